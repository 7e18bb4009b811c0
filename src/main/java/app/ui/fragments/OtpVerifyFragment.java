/*
 * Second step of the password reset: shows the message sent with the OTP, submits the typed code,
 * and can ask for a new one. Every request takes its uid, school URL and mobile number from
 * preferences saved by ForgotPasswordFragment, so this screen relies on that step having succeeded
 * first. A verified code opens ResetPasswordFragment and passes the server message along.
 */
package app.ui.fragments;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.ApiResponseBeen;
import com.zalvibex.parentof.parent.pojo.LoginUserPojo;
import com.zalvibex.parentof.parent.pojo.ZalviBexUser;

import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.AuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpVerifyFragment extends BaseFragment implements OnClickListener {

	/**
	 * Text from the otp_message argument, shown above the input; it stays null if no arguments
	 * were given.
	 */
	public String otpMessage;
	public EditText otpInput;
	public Button submitButton;
	public TextView resendView;
	public View rootView;

	public OtpVerifyFragment() {
		// Validator for the OTP field; created but never attached
		new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// count is the number of characters just inserted, not the field length, so a
				// single keystroke gives 1 and only a five-character insertion reaches the enable
				// branch.
				if (count == 0) {
					getSubmitButton(OtpVerifyFragment.this).setEnabled(false);
				} else if (count == 5) {
					getSubmitButton(OtpVerifyFragment.this).setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void afterTextChanged(Editable s) {
				// Looks at the whole field instead and enables submit once it holds six
				// characters.
				if (getOtpInput(OtpVerifyFragment.this).getText().toString().length() == 6) {
					getSubmitButton(OtpVerifyFragment.this).setEnabled(true);
				}
			}
		};
	}

	/**
	 * Static accessors give the anonymous watcher an explicit path to this fragment's views.
	 */
	public static Button getSubmitButton(OtpVerifyFragment ref){
		return ref.submitButton;
	}

	public static EditText getOtpInput(OtpVerifyFragment ref){
		return ref.otpInput;
	}

	public final void submitOtp(){
		String otp = otpInput.getText().toString();

		// Only an empty code is rejected here; its length and content are left to the server.
		if (otp.length() == 0) {
			AppUtils.showAlertDialog(getParentActivity(),
					"Please Enter OTP",
					"Input Required");
			return;
		}

		// The code passes through the user object's password field and is read back for the
		// request; the email is set from preferences but is not sent.
		ZalviBexUser user = new ZalviBexUser();
		user.setEmail_id(AppUtils.getPreference(getParentActivity(), "user_name"));
		user.setPassword(otp);

		try {
			JSONObject params = new JSONObject();

			// uid and schoolUrl were stored by ForgotPasswordFragment after a successful user
			// check.
			params.put("uid", AppUtils.getPreference(getParentActivity(), "uid"));
			params.put("otp", user.getPassword());
			params.put("school_url", AppUtils.getPreference(getParentActivity(), "schoolUrl"));
			params.put("source","android");


			AuthCallback loginCallback = new AuthCallback() {

				@Override
				public void onAuthResponse(ApiResponseBeen response) {

					// On SUCCESS the reset screen replaces this one with verify_message in its
					// arguments; otherwise the server message appears as a toast and the user can
					// retry.
					if (response.getStatus().equals("SUCCESS")) {
						try {


							Fragment resetPassword = new ResetPasswordFragment();
							Bundle args = new Bundle();
							args.putString("verify_message", response.getMessage());
							resetPassword.setArguments(args);
							getParentActivity().replaceFragment(resetPassword, R.id.fragmentHolder, true);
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

			ApiCaller.enqueueCall(getActivity(), params, "AnonymousCalls", "verifyOTP",
					loginCallback);

		}catch(JSONException e){

		}
	}

	@Override
	public void onClick(View v) {
		// Submit and resend share this listener and are told apart by view id; any other view
		// falls through.
		switch (v.getId()) {
			case R.id.token_submit:
				submitOtp();
				break;

			case R.id.token_resend:

				resendOtp();

				break;

			default:
				break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_forgot_password_otp_verify, container, false);
		otpInput = (EditText) rootView.findViewById(R.id.otp);
		submitButton = ((Button) rootView.findViewById(R.id.token_submit));
		resendView = (TextView) rootView.findViewById(R.id.token_resend);

		submitButton.setOnClickListener(this);
		resendView.setOnClickListener(this);
		Bundle args = getArguments();

		if(args!=null){
			otpMessage = args.getString("otp_message");
		}
		TextView otpSentMessage = (TextView) rootView.findViewById(R.id.verify_text);
		// A missing argument leaves otpMessage null, so the label shows empty text.
		otpSentMessage.setText(otpMessage);


		return rootView;
	}

	public final void resendOtp(){

		ZalviBexUser user = new ZalviBexUser();
		user.setEmail_id(AppUtils.getPreference(getParentActivity(), "user_name"));

		try {
			JSONObject params = new JSONObject();
			// Resend identifies the user by the stored mobile number and uid rather than by the
			// user name.
			params.put("mobile_number",AppUtils.getPreference(getParentActivity(), "mobileNumber"));
			params.put("uid",AppUtils.getPreference(getParentActivity(), "uid"));
			params.put("school_url", AppUtils.getPreference(getParentActivity(), "schoolUrl"));
			params.put("source","android");


			AuthCallback loginCallback = new AuthCallback() {

				@Override
				public void onAuthResponse(ApiResponseBeen response) {

					// Both outcomes only toast the server message, so the screen stays in place
					// and the new code can be typed.
					if (response.getStatus().equals("SUCCESS")) {
						try {
							AppUtils.showToast(response.getMessage());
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

			ApiCaller.enqueueCall(getActivity(), params, "AnonymousCalls", "resendOTP",
					loginCallback);

		}catch(JSONException e){

		}
	}
}
