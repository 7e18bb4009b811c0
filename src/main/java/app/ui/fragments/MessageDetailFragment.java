/*
 * Shows one message chosen elsewhere. It reads the message and student from GlobalData, fills the
 * header, renders the body as HTML in a WebView, lists any attachments as tappable rows and
 * reports the message as read to the server. Downloading an attachment needs write-storage
 * permission. When that is missing, the tapped row's name and path stay in fields so that
 * onRequestPermissionsResult can start the download once permission is granted.
 */
package app.ui.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.MessagePojo;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import de.hdodenhof.circleimageview.CircleImageView;

import com.zalvibex.parentof.parent.GlideApp;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.FileDownloadTask;
import app.util.FontHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailFragment extends BaseFragment {

	/**
	 * Cached so the layout is inflated and filled only once per fragment instance.
	 */
	public View rootView;
	public TextView titleView;
	public TextView heading;
	public TextView timeView;
	public WebView messageWebView;
	public TextView attachmentTitle;
	public MessagePojo message;
	public StudentPojo student;
	/**
	 * The most recent download, kept so onStop can dismiss its progress dialog.
	 */
	public FileDownloadTask downloadTask;
	/**
	 * Name and path of the attachment to download; set when a row is tapped and read after a
	 * permission grant.
	 */
	public String attachmentName;
	public String attachmentPath;
	public FirebaseAnalytics analytics;


	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.message_detail_layout, container, false);
			titleView = (TextView) rootView.findViewById(R.id.title);
			heading = (TextView) rootView.findViewById(R.id.heading);
			timeView = (TextView) rootView.findViewById(R.id.message_time);
			messageWebView = (WebView) rootView.findViewById(R.id.webView);
			attachmentTitle = (TextView) rootView.findViewById(R.id.attachment_title);
			TextView studentName = (TextView) rootView.findViewById(R.id.student_name);
			CircleImageView imageView = (CircleImageView) rootView.findViewById(R.id.studentImage);

			FontHelper.setSeguiSemiBoldFont(getActivity(), studentName);
			FontHelper.setSeguiSemiBoldFont(getActivity(), heading);
			FontHelper.setSegoeSemiLightFont(getActivity(), timeView);
			FontHelper.setSegoeBoldFont(getActivity(), titleView);
			FontHelper.setSegoeBoldFont(getActivity(), attachmentTitle);

			analytics = FirebaseAnalytics.getInstance(getActivity());

			message = GlobalData.getInstance().getMessage();
			// Runs before the student is read from GlobalData and dereferenced just below.
			AppUtils.restartIfNoStudent(getActivity());
			student = GlobalData.getInstance().getStudent();

			studentName.setText(student.getStudent_name());
			GlideApp.with(this).load(student.getStudent_photo())
					.placeholder(R.drawable.ic_child_placeholder)
					.centerCrop().into(imageView);
			showMessage();
			markAsRead();
		}
		return rootView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions,
										   final int[] grantResults) {
		switch (requestCode) {
			// 100 is the request code used in requestStoragePermissions.
			case 100: {
				if (grantResults.length > 0) {
					// Only the first result, which is the read-storage permission, is checked
					// before downloading the attachment held in attachmentName and attachmentPath.
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						downloadTask = new FileDownloadTask(getParentActivity(), attachmentName, attachmentPath);
						downloadTask.execute();
					}
				}
				break;
			}
		}
	}

	@Override
	public void onStop(){
		super.onStop();
		if(downloadTask != null) downloadTask.dismissProgressDialog(getParentActivity());
	}

	public void requestStoragePermissions() {
		ActivityCompat.requestPermissions(getActivity(),
				new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,


				},
				100);
	}
	public void showMessage() {
		if (message != null) {
			// Only EMAIL messages show their subject; every other type is titled SMS.
			if ("EMAIL".equals(message.getMessage_type())) {
				titleView.setText("" + message.getMessage_subject());
			} else {
				titleView.setText("SMS");
			}

			if(!AppUtils.isBlank(message.getDate_time())) {
				timeView.setText(message.getDate_time());
			}

			if(!AppUtils.isBlank(message.getMessage_content())) {
				// The body is wrapped in a div that sets line height, colour and alignment before
				// it is loaded as HTML.
				messageWebView.loadDataWithBaseURL(null, "<div style=\"line-height:25px; color:#4e5f6f; align: justify\">" + message.
						getMessage_content() + "</div>", "text/html", "UTF-8", null);
			}

			// The attachment header is hidden if either the names or the paths are blank; rows are
			// built only when both are present.
			if (AppUtils.isBlank(message.getAttachment_file_names())) {
				attachmentTitle.setVisibility(View.GONE);
			}
			if (AppUtils.isBlank(message.getAttachment_file_path())) {
				attachmentTitle.setVisibility(View.GONE);
			}

			if (!AppUtils.isBlank(message.getAttachment_file_names()) && !AppUtils.isBlank(message.getAttachment_file_path())) {
				LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.attachment_list);
				// Names and paths are paired by index after splitting on commas, so "a.pdf,b.jpg"
				// with "p1,p2" gives the rows a.pdf→p1 and b.jpg→p2. The loop count comes from
				// paths.
				String paths[] = message.getAttachment_file_path().split(",");
				String names[] = message.getAttachment_file_names().split(",");

				for (int i = 0; i < paths.length; i++) {

					LayoutInflater linflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View row = linflater.inflate(R.layout.attachment_row, null);

					TextView textView = (TextView) row.findViewById(R.id.name);
					textView.setText(names[i]);
					// After the loop, these fields hold the last row's values until a row is
					// tapped.
					attachmentPath = paths[i];
					attachmentName = names[i];
					// Each row downloads its own attachment.
					final String rowPath = paths[i];
					final String rowName = names[i];

					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Pointing the shared fields at this row means a later permission
							// grant downloads the row that was tapped.
							attachmentPath = rowPath;
							attachmentName = rowName;
							if(hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								Bundle b = new Bundle();
								b.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Messages");
								b.putString(FirebaseAnalytics.Param.ITEM_NAME, "View Message/Email");
								analytics.logEvent("Messages", b);
								downloadTask = new FileDownloadTask(getParentActivity(), attachmentName, attachmentPath);
								downloadTask.execute();
							}else{
								requestStoragePermissions();
							}
						}
					});
					layout.addView(row);

					// A spacer view with a minimum height of 25 pixels separates consecutive rows.
					View space = new View(getParentActivity());
					space.setMinimumHeight(25);
					layout.addView(space);
				}

			}
		}
	}

	/**
	 * Posts the message guid, together with the student's school URL and guid and the saved user
	 * name, to updateRead; the success branch does no local work.
	 */
	public void markAsRead() {

		if (student == null || message == null) {
			AppUtils.restartApp(getActivity());
		}

		try {
			JSONObject params = new JSONObject();
			params.put("user_name", AppUtils.getPreference(getParentActivity(), "user_name"));
			params.put("msg_id", message.getMessage_guid());
			params.put("school_url", student.getSchool_url());
			params.put("publications_guid", "");
			params.put("source", "android");
			params.put("student_guid", student.getStudent_guid());

			ApiCaller.enqueueAuthenticatedCall(getActivity(), params, "SecuredCalls", "updateRead", new ApiCallback() {
				@Override
				public void onApiResponse(ApiResponse resp) {
					if (resp.getStatus().equals("SUCCESS")) {
						// Nothing more to do: the lists show the read state when they reload.
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@TargetApi(Build.VERSION_CODES.M)
	public boolean hasStoragePermission(String permission) {
		// Below API 23, permissions are granted at install time, so the check returns true without
		// asking.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getActivity(), permission)
				== PackageManager.PERMISSION_GRANTED;
	}

}
