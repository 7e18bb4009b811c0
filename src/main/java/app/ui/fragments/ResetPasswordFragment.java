/*
 * Final step of the password reset: validates a new password typed twice, sends it with the uid
 * and school URL stored by the earlier steps, and on success shows a dialog whose OK button
 * returns to the login screen. resetPassword reads its fields from rootView, so it works only
 * after onCreateView has inflated the layout.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.ApiResponseBeen;
import com.zalvibex.parentof.parent.pojo.LoginUserPojo;
import com.zalvibex.parentof.parent.pojo.ZalviBexUser;

import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.AuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener {


	/**
	 * The success dialog, kept so that onStop and its OK button can cancel it.
	 */
	public AlertDialog dialog;

	public View rootView;

	public static AlertDialog getDialog(ResetPasswordFragment ref){
		return ref.dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reset_password_submit:
				resetPassword();
				break;
			default:
				break;
		}
	}

	public final void resetPassword() {
		EditText newPassword, confirmPassword;
		AppUtils.hideKeyboard(getActivity());
		newPassword = ((EditText) rootView.findViewById(R.id.new_password));
		confirmPassword = ((EditText) rootView.findViewById(R.id.confirm_new_password));


		String pass = newPassword.getText().toString();
		String con_pass = confirmPassword.getText().toString();


		// Checks run in order and stop at the first failure: empty new password, new password
		// under 6 characters, confirmation under 6, then equality. For example, "abcdef" with
		// "abcdeg" passes the length checks and fails on the mismatch, while "abc" stops at the
		// second check.
		if (pass == null || pass.length() == 0) {
			AppUtils.showAlertDialog(getParentActivity(), "Password is required", "Input Required");
			return;
		} else if (pass == null || pass.length() < 6) {
			AppUtils.showAlertDialog(getParentActivity(), "Min.6 charecters required", "Input Required");
			return;
		} else if (con_pass == null || con_pass.length() < 6) {
			AppUtils.showAlertDialog(getParentActivity(), "Min.6 charecters required", "Input Required");
			return;
		} else if (con_pass == null || con_pass.length() == 0) {
			AppUtils.showAlertDialog(getParentActivity(), "Passwords don't match", "Input Required");
			return;
		} else if (!con_pass.equals(pass)) {
			AppUtils.showAlertDialog(getParentActivity(), "Password " +
					" and confirm password mismatch", "Input Required");

			return;
		}



		// Only the password is read back from the user object; uid and school URL come straight
		// from preferences set by ForgotPasswordFragment.
		ZalviBexUser user = new ZalviBexUser();
		user.setEmail_id(AppUtils.getPreference(getParentActivity(), "user_name"));
		user.setPassword(pass);




		try {
			JSONObject params = new JSONObject();

			params.put("uid", AppUtils.getPreference(getParentActivity(), "uid"));
			params.put("password", user.getPassword());
			params.put("school_url", AppUtils.getPreference(getParentActivity(), "schoolUrl"));
			params.put("source","android");


			AuthCallback loginCallback = new AuthCallback() {

				@Override
				public void onAuthResponse(ApiResponseBeen response) {

					// Success opens the confirmation dialog; any other status only toasts the
					// server message, leaving the fields filled for another try.
					if (response.getStatus().equals("SUCCESS")) {
						try {


								showSuccessDialog(response.getMessage());

						} catch (Exception e) {

						}
					} else {

						AppUtils.showToast(response.getMessage());

					}

				}

				@Override
				public void onLoginResponse(LoginUserPojo response) {

				}
			};

			ApiCaller.enqueueCall(getActivity(), params, "AnonymousCalls", "resetUserPassword",
					loginCallback);

		}catch(JSONException e){

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_reset_password, container, false);
		((Button) rootView.findViewById(R.id.reset_password_submit)).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels a showing success dialog when the screen stops, so the dialog does not outlive
		// the visible fragment.
		if (dialog != null)
			dialog.cancel();
	}

	public void showSuccessDialog(String message) {

		AlertDialog.Builder builder =
				new AlertDialog.Builder(getActivity());

		builder.setTitle("Password changed");
		builder.setMessage(message);
		// The null listener is replaced after show, because AlertDialog creates its buttons only
		// when shown and getButton returns null before that.
		builder.setPositiveButton("OK", null);

		dialog = builder.create();
		if (AppUtils.isActivityAlive(getActivity())) {
			if (dialog != null) {
				dialog.show();

				Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				if (b != null) {
					b.setTextColor(getActivity().getResources().getColor(com.google.android.material.R.color.abc_input_method_navigation_guard));
					// This listener replaces the default dismiss, so OK both cancels the dialog
					// and shows LoginFragment in the same holder.
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							getDialog(ResetPasswordFragment.this).cancel();
							getParentActivity().showFragment(new LoginFragment(), R.id.fragmentHolder);
						}
					});
				}
			}
		}
	}
}
