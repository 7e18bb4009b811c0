/*
 * Lets a user start a password reset by choosing a school and entering a user name. The view
 * prefetches the school list, and tapping or focusing the empty school field opens a searchable
 * dialog over it. If the list is still missing, it fetches the list first. Picking a school fills
 * the field and sets schoolUrl, which the submit button sends with the user name through
 * checkUserExists. On success the user name, uid, school URL and mobile number are saved as
 * preferences, which the OTP and reset screens read back, and the OTP screen then replaces this
 * one.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.ApiResponseBeen;
import com.zalvibex.parentof.parent.pojo.LoginUserPojo;
import com.zalvibex.parentof.parent.pojo.School;
import com.zalvibex.parentof.parent.pojo.ZalviBexUser;
import com.zalvibex.parentof.parent.utils.ApiResponse;

import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.AuthCallback;
import app.util.FontHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Filled by loadSchools on a successful response and null until then, which is how the click
	 * and focus handlers know to fetch before opening the dialog.
	 */
	public ArrayList<School> schools;
	public EditText schoolInput, usernameInput;
	/**
	 * Holds the most recently built dialog so onStop, the cancel button and a list pick can close
	 * it.
	 */
	public Dialog schoolDialog;
	/**
	 * School URL sent as school_url; starts empty and is set from the selectedSchool argument or
	 * from a pick in the dialog.
	 */
	public String schoolUrl = "";
	/**
	 * Only its email field is used, carrying the trimmed user name from checkUserExists into the
	 * success callback.
	 */
	public ZalviBexUser user = new ZalviBexUser();

	public ForgotPasswordFragment() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			checkUserExists();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_forgot_password, container, false);

		Button loginBtn = (Button) rootView.findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);
		schoolInput = (EditText) rootView.findViewById(R.id.search_text);
		usernameInput = (EditText) rootView.findViewById(R.id.username);


		// Prefetches the list without a dialog so a later tap can open it at once; a tap before
		// the response arrives triggers a second fetch that does show it.
		loadSchools(false);

		//Retrieving saved values from the arguments
		Bundle bundle = getArguments();
		// Arguments let a caller pre-fill the form; each value is applied only when present and
		// non-empty, so an absent key leaves the field, or the empty schoolUrl, unchanged.
		if(bundle!=null){
			String selectedSchool = bundle.getString("selectedSchool");
			String schoolName = bundle.getString("selectedSchoolName");
			String username = bundle.getString("selectedUserName");
			if(username!=null && !username.isEmpty())
				usernameInput.setText(username);
			if(schoolName!=null && !schoolName.isEmpty())
				schoolInput.setText(schoolName);
			if(selectedSchool!=null && !selectedSchool.isEmpty())
				schoolUrl = selectedSchool;
		}

		schoolInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				schoolInput.setEnabled(true);
				schoolInput.setClickable(true);
				// An empty list counts as not loaded, so the tap fetches again and shows the
				// dialog only if the new response has schools.
				if(schools !=null && !schools.isEmpty()) {
					showSchoolDialog();
				}
				else{
					requestSchools(ForgotPasswordFragment.this, true);
				}
			}
		});

		schoolInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Opens the picker only when the field has focus while blank, so refocusing a
				// field that already names a school does nothing.
				if(schoolInput.hasFocus() && schoolInput.getText().toString().trim().isEmpty()) {
					if(schools !=null && !schools.isEmpty()) {
						showSchoolDialog();
					}
					else{
						requestSchools(ForgotPasswordFragment.this, true);
					}
				}
			}
		});
		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (schoolDialog != null)
			schoolDialog.cancel();
	}
	/**
	 * Static entry that routes to loadSchools on the given instance; the anonymous listeners call
	 * it with an explicit reference.
	 */
	public static void requestSchools(ForgotPasswordFragment ref, boolean showDialog) {
		ref.loadSchools(showDialog);
	}

	public void showSchoolDialog() {

		// A detached fragment has no activity to host the dialog, so nothing is built or shown.
		if(getActivity() ==null)
			return;
		// custom dialog
		schoolDialog = new Dialog(getActivity());
		schoolDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		schoolDialog.setContentView(R.layout.custom_dialog);

		LayoutParams layoutParams = new LayoutParams();

		Window window = schoolDialog.getWindow();
		if (window == null)
			return;
		// Starts from the window's current attributes and overrides only the size, so the dialog
		// spans the screen width and grows to fit its content.
		layoutParams.copyFrom(window.getAttributes());
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;

		window.setGravity(Gravity.CENTER);
		window.setAttributes(layoutParams);

		Button dialogCancelBtn = (Button) schoolDialog.findViewById(R.id.dialog_cancel_btn);

		dialogCancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!getActivity().isDestroyed() && getSchoolDialog(ForgotPasswordFragment.this) !=null)
					getSchoolDialog(ForgotPasswordFragment.this).cancel();
			}
		});

		// Alert Dialog Text View
		final EditText dialogEditText = (EditText) schoolDialog.findViewById(R.id.alertdialog_edittext);

		// Alert Dialog ListView
		ListView alertDialogListView = (ListView) schoolDialog.findViewById(R.id.alertdialog_Listview);

		// Alert Dialog Listview Adapter
		final ArrayAdapter<School> alertDialogListViewAdapter = new ArrayAdapter<School>(getActivity(), android.R.layout.simple_list_item_1, this.schools);

		// The adapter wraps the schools list itself and shows each School through its toString,
		// which is also the text the search filter matches.
		alertDialogListView.setAdapter(alertDialogListViewAdapter);

		FontHelper.setEditTextFont(getActivity(), dialogEditText);

		alertDialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				AppUtils.hideKeyboard(getActivity());
				// The field receives the same string the list row displays.
				getSchoolInput(ForgotPasswordFragment.this).setText(String.valueOf(parent.getItemAtPosition(position)));

				// Reading from the adapter rather than the schools list keeps the position correct
				// after the search has narrowed the rows; for example, row 0 of a filtered list
				// can be entry 7 of the full one.
				School selectedSchool = alertDialogListViewAdapter.getItem(position);
				if(selectedSchool!=null){
					schoolUrl = selectedSchool.getSchool_url();
				}
				if (!getActivity().isDestroyed() && getSchoolDialog(ForgotPasswordFragment.this) !=null)
					getSchoolDialog(ForgotPasswordFragment.this).cancel();

			}
		});

		dialogEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
			@Override
			public void afterTextChanged(Editable arg0) {
				// Every edit reruns the adapter's filter, which narrows the rows asynchronously.
				alertDialogListViewAdapter.getFilter().filter(arg0);
			}
		});

		// The dialog is shown only while the activity is alive; otherwise it is built but never
		// displayed.
		if (AppUtils.isActivityAlive(getActivity()))
			if (schoolDialog != null)
				schoolDialog.show();
	}


	public final void checkUserExists(){
		// The user name is checked after trimming, but the school field only for being empty; the
		// request then sends schoolUrl, not the field text.
		if(usernameInput.getText().toString().trim().isEmpty()){
			Toast.makeText(getActivity(), "Please enter user name", Toast.LENGTH_SHORT).show();
			return;
		}
		if(schoolInput.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), "Please select school", Toast.LENGTH_SHORT).show();
			return;
		}
		user.setEmail_id(usernameInput.getText().toString().trim());
		try {
			JSONObject params = new JSONObject();
			params.put("user_id", user.getEmail_id());
			params.put("school_url", schoolUrl);
			params.put("source","android");


			AuthCallback loginCallback = new AuthCallback() {

				@Override
				public void onAuthResponse(ApiResponseBeen response) {

					// The preferences written here are what OtpVerifyFragment and
					// ResetPasswordFragment later read for uid, user name, school URL and mobile
					// number; status marks the flow as forgot_password.
					if (response.getStatus().equals("SUCCESS")) {
						try {

							Fragment otpVerify = new OtpVerifyFragment();
							Bundle args = new Bundle();
							AppUtils.setPreference(getParentActivity(), "status", "forgot_password");
							AppUtils.setPreference(getParentActivity(), "user_name", getUser(ForgotPasswordFragment.this).getEmail_id());
							AppUtils.setPreference(getParentActivity(), "uid", response.getUid());
							AppUtils.setPreference(getParentActivity(), "schoolUrl", schoolUrl);
							AppUtils.setPreference(getParentActivity(), "mobileNumber", response.getMobile_number());
							args.putString("otp_message", response.getMessage());
							otpVerify.setArguments(args);
							getParentActivity().replaceFragment(otpVerify, R.id.fragmentHolder, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else {
							// Any other status shows the server message in an error alert and
							// leaves the form filled for another try.
							AppUtils.showAlertDialog(getActivity(), response.getMessage(), "ERROR");
						}
				}

				@Override
				public void onLoginResponse(LoginUserPojo response) {

				}
			};

			ApiCaller.enqueueCall(getActivity(), params, "AnonymousCalls", "checkUserExists",
					loginCallback);

		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	public final void loadSchools(final boolean showSchoolDialog){

		// Requests pending for the activity are cancelled before this one is queued.
		ApiCaller.cancelRequests(getActivity());
		try {
			JSONObject params = new JSONObject();
			params.put("source", "android");
			ApiCallback callback = new ApiCallback() {

				@Override
				public void onApiResponse(ApiResponse response) {
					// Responses with any status other than SUCCESS are ignored, leaving schools as
					// it was.
					if (response.getStatus().equals("SUCCESS")) {

						try {
							List schoolsList = response.getObjectListData(School.class.getName());
							// The list is replaced on every successful response, so a repeated
							// fetch never duplicates entries.
							schools = new ArrayList<>();
							if(!schoolsList.isEmpty()) {
								for (Object eachSchool : schoolsList) {

									School schoolObj = (School) eachSchool;
									schools.add(schoolObj);
								}
								// The dialog opens only for a fetch started by a tap or focus, and
								// only when at least one school came back.
								if(showSchoolDialog)
									showSchoolDialog();
							}
							else{
								// An empty result raises this alert even on the silent prefetch
								// from onCreateView.
								AppUtils.showAlertDialog(getParentActivity(),
										"No School found!", "Error");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			ApiCaller.enqueueAnonymousCall(getActivity(), params, "AnonymousCalls", "getschoolUrls",
					callback);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Static accessors let the anonymous listeners read this fragment's fields through an explicit
	 * reference.
	 */
	public static Dialog getSchoolDialog(ForgotPasswordFragment ref){
		return ref.schoolDialog;
	}

	public static EditText getSchoolInput(ForgotPasswordFragment ref){
		return ref.schoolInput;
	}

	public static ZalviBexUser getUser(ForgotPasswordFragment ref){
		return ref.user;
	}

}
