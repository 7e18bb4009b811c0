/*
 * Shows one circular for the student held in GlobalData: its title, time, HTML body in a WebView
 * and a list of attachment rows. It also reports the circular as read to the server. onCreateView
 * builds the view once and caches rootView, then runs populateView and markAsRead. Tapping an
 * attachment row stores its index in pendingPosition. With storage write permission the tap logs
 * an analytics event and starts a FileDownloadTask; otherwise it requests permissions, and
 * onRequestPermissionsResult resumes the download for the stored index. onStop asks any started
 * download task to dismiss its progress dialog.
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

import com.zalvibex.parentof.parent.GlideApp;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.FileDownloadTask;
import app.util.FontHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.internal.LinkedTreeMap;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.PublicationPojo;
import com.zalvibex.parentof.parent.pojo.StudentPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CircularDetailFragment extends BaseFragment {
    public TextView titleView;
    public TextView messageTime;
    public WebView contentWebView;
    /**
     * Attachment maps taken from the publication, each read with the keys attachment_name and
     * attachment; indexes here match the rows built in populateView.
     */
    public ArrayList<LinkedTreeMap<String,String>> attachments;
    public StudentPojo student;
    public PublicationPojo publication;
    /**
     * Index of the last tapped attachment row, kept so the permission callback knows which file to
     * download.
     */
    public int pendingPosition;
    /**
     * Created on the first onCreateView and returned on later calls, so the fields bound to its
     * children stay valid.
     */
    public View rootView;
    public TextView attachmentTitle;
    /**
     * Most recent download started from a row tap; onStop uses it to dismiss its progress dialog.
     */
    public FileDownloadTask downloadTask;
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Sends an updateRead call with the user name, school URL and the publication and student
     * GUIDs, with msg_id empty and source fixed to android. Needs student and publication to be
     * set first, which onCreateView does before calling it.
     */
    public void markAsRead() {
        AppUtils.restartIfNoStudent(getActivity());

            try {
                JSONObject payload = new JSONObject();
                payload.put("user_name",AppUtils.getPreference(getParentActivity(), "user_name"));
                payload.put("msg_id","");
                payload.put("school_url",student.getSchool_url());

                payload.put("publications_guid",publication.getPublications_guid());
                payload.put("student_guid",student.getStudent_guid());
                payload.put("source","android");
                ApiCaller.enqueueAuthenticatedCall(getActivity(),payload,"SecuredCalls","updateRead",new ApiCallback() {
                    @Override
                    public void onApiResponse(ApiResponse response) {
                        if(response.getStatus().equals("SUCCESS")){
                            // Nothing more to do: the lists show the read state when they reload.
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and filled only on the first call; if the fragment's view is created
        // again, the cached tree is returned as it is.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.circular_detail_layout, container, false);
            TextView studentNameView = (TextView) rootView.findViewById(R.id.student_name);
            TextView heading=rootView.findViewById(R.id.heading);
            CircleImageView studentImage = rootView.findViewById(R.id.studentImage);
            titleView = rootView.findViewById(R.id.title);
            messageTime=rootView.findViewById(R.id.message_time);
            contentWebView =rootView.findViewById(R.id.webView);
            attachmentTitle=rootView.findViewById(R.id.attachment_title);
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            // Checked before the student is read, because the following lines dereference it.
            AppUtils.restartIfNoStudent(getActivity());
            student = GlobalData.getInstance().getStudent();
            publication=GlobalData.getInstance().getPublication();
            studentNameView.setText(student.getStudent_name());

            GlideApp.with(this).load(student.getStudent_photo())
                    .placeholder(R.drawable.ic_child_placeholder).dontAnimate().into(studentImage);

            // populateView runs before markAsRead, and both read the student and publication
            // fields set just above.
            populateView();
            markAsRead();


            FontHelper.setSegoeBoldFont(getActivity(),titleView);
            FontHelper.setSegoeBoldFont(getActivity(),messageTime);

            FontHelper.setSeguiSemiBoldFont(getActivity(),studentNameView);
            FontHelper.setSeguiSemiBoldFont(getActivity(),heading);

            }



        return rootView;
    }
    /**
     * Fills the title, time, body and attachment rows from publication. It uses titleView,
     * attachmentTitle and rootView, so it must run after onCreateView binds them.
     */
    public void populateView(){
        if(publication==null || GlobalData.getInstance().getStudent()==null){
            AppUtils.restartApp(getActivity());
        }
        titleView.setText(publication.getPublication_title());
        titleView.setSelected(true);
       messageTime.setText(publication.getDate_time());
        // The body is loaded only when the content is not blank; otherwise the WebView keeps
        // whatever it showed before.
        if(!AppUtils.isBlank(publication.getPublication_content())) {
            // Server HTML is wrapped in a styled div to get the app's line height and text colour.
            // Loaded with a base URL, so the '#' of the colour is not read as a URL fragment.
            String theme = "<div style=\"line-height:25px; color:#4e5f6f; align: justify\">";
            String themeEnd = "</div>";
            String content = theme + publication.getPublication_content() + themeEnd;
            contentWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }

        if("Yes".equals(publication.getHas_attachments())){
            if("Yes".equals(publication.getHas_attachments())) {
                // Kept in a field so that downloadAttachment can look up the tapped entry by
                // index.
                attachments=publication.getMultiple_attachements_details();

                LinearLayout attachmentView=rootView.findViewById(R.id.attachment_list);
                for(int i=0; i< publication.getMultiple_attachements_details().size(); i++){
                    LayoutInflater inflater = (LayoutInflater) getParentActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent, so the row gets default layout params when it is
                    // added to the list below.
                    View view=inflater.inflate(R.layout.attachment_row, null);
                    LinkedTreeMap<String,String> attachment=attachments.get(i);
                    TextView attachmentName=view.findViewById(R.id.name);
                    attachmentName.setText(attachment.get("attachment_name"));
                    student = GlobalData.getInstance().getStudent();
                    // Copied into a final local so each click listener captures its own index;
                    // with three attachments the rows get 0, 1 and 2.
                    final int position=i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pendingPosition=position;
                            // Only the write permission is checked here, although the request
                            // below asks for both read and write.
                            if(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Bundle params = new Bundle();
                                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Circulars");
                                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Download Attachment ");
                                firebaseAnalytics.logEvent("Circulars", params);
                                downloadAttachment(position);
                            }
                            else{
                                requestPermissions();
                            }
                        }
                    });
                    attachmentView.addView(view);

                    // A blank view at least 25 pixels high follows each row as spacing, so the
                    // container holds two children for each attachment.
                    View spacer=new View(getParentActivity());
                    spacer.setMinimumHeight(25);
                    attachmentView.addView(spacer);
                }
            }



        }
        else{
            // With no attachments, the attachments header is hidden.
            attachmentTitle.setVisibility(View.GONE);
        }

    }
    /**
     * Starts a FileDownloadTask with the attachment_name and attachment values of the entry at
     * position; position must be a valid index into attachments.
     */
    public final void downloadAttachment(int position) {
        LinkedTreeMap<String,String> attachment=attachments.get(position);
        downloadTask=new FileDownloadTask(getParentActivity(),attachment.get("attachment_name"),attachment.get("attachment"));
        downloadTask.execute();
    }
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasPermission(String permission){
        // Before Android M, permissions are granted at install time, so no runtime check is
        // needed.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // this will be called on lower api versions
            return true;
        } else {
            // this will be called on Marshmallow to skip if the permission is granted
            return (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED);
        }
    }
    public void requestPermissions(){
       // Request code 100 is the case that onRequestPermissionsResult handles.
       ActivityCompat.requestPermissions(getActivity(), new String[]
                {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},100);

    }


    /**
     * Only grantResults[0] is checked, and it belongs to READ_EXTERNAL_STORAGE, the first
     * permission in the request. On a grant, the attachment whose index was saved in
     * pendingPosition is downloaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                   downloadAttachment(pendingPosition);
                }
            }
        }


        @Override
        public void onStop() {
            super.onStop();
            // downloadTask stays null until the first attachment download starts.
            if (downloadTask!= null) {
                downloadTask.dismissProgressDialog(getParentActivity());
            }
        }

}
