/*
 * Dialog where the user enters username and password for a school's account. onCreate reads the
 * school's id, URL and name from the arguments and keeps the host activity as a
 * NavigationActivity. onCreateView builds the view once and routes the verify and cancel taps to
 * onClick. submitLogin checks the input and sends an authenticated login call; on success it
 * dismisses itself, starts GenericFragmentActivity with a WardsFragment and finishes the host. A
 * touch listener on the password field's right icon switches the password between hidden and
 * visible.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.GenericFragmentActivity;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.ZalviBexUser;
import com.zalvibex.parentof.parent.utils.ApiResponse;

import app.ui.NavigationActivity;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Starts true to match the hidden input the field is given at first.
     */
    private boolean isPasswordHidden = true;
    private View view;
    /**
     * Set once in onCreate. The host must be a NavigationActivity, or the cast there throws.
     */
    private NavigationActivity activity;
    private String schoolId, schoolUrl, schoolName;
    private EditText passwordField;
    private FirebaseAnalytics analytics;

    @Override
    public void onClick(View view) {
        // The fragment is the click listener for both controls, so the view id picks the action.
        switch (view.getId()) {
            case R.id.verifyBtn: {
                submitLogin();
                break;
            }
            case R.id.cancel_action: {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Add ward");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Cancelled Zalvibex Credentials");
                // The cancel is logged before the dialog closes.
                analytics.logEvent("AddWord", bundle);
                dismiss();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ((NavigationActivity) getActivity());
        Bundle bundle = getArguments();
        // Without arguments the three school fields stay null, and the request then has no
        // instance URL.
        if (bundle != null) {
            schoolId = bundle.getString("school_guid");
            schoolUrl = bundle.getString("school_url");
            schoolName = bundle.getString("school_name");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Removing the title must happen before content is added to the window, so it is done here
        // on the freshly created dialog.
        Dialog d = super.onCreateDialog(bundle);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached view. Listeners and the password toggle are attached only on the first pass.
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_add_account_fragment, container, false);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(schoolName);
            passwordField = (EditText) view.findViewById(R.id.password);
            Button verifyButton = (Button) view.findViewById(R.id.verifyBtn);
            TextView cancel = (TextView) view.findViewById(R.id.cancel_action);
            // Set here, so the cancel branch in onClick relies on this method having run, which it
            // has once the buttons exist.
            analytics = FirebaseAnalytics.getInstance(getActivity());
            verifyButton.setOnClickListener(this);
            cancel.setOnClickListener(this);
            setupPasswordToggle();
        }
        return view;
    }

    private void submitLogin() {
        // Both values are trimmed, so input made only of spaces counts as blank.
        String username = ((EditText) view.findViewById(R.id.username)).getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        boolean cancel = false;

        if (AppUtils.isBlank(username) || AppUtils.isBlank(password)) {
            cancel = true;
        }
        if (cancel) {
            Toast.makeText(getHostActivity(), "Please enter username and password", Toast.LENGTH_SHORT).show();
        } else {
            // This object only supplies the school URL for the request; the other values set on it
            // are not read here.
            ZalviBexUser zalviBexUser = new ZalviBexUser();
            zalviBexUser.setEmail_id(username);
            zalviBexUser.setPassword(password);
            zalviBexUser.setSchool_id(schoolId);
            zalviBexUser.setSchool_url(schoolUrl);
            try {
                JSONObject requestData = new JSONObject();
                requestData.put("ppodInstanceUrl", zalviBexUser.getSchool_url());
                requestData.put("ppodusername", username);
                requestData.put("password", password);
                // The request also marks the platform as "android" and adds the app user name from
                // preferences.
                requestData.put("source", "android");
                requestData.put("user_name",
                        AppUtils.getPreference(getHostActivity(), "user_name"));
                ApiCaller.enqueueAuthenticatedCall(getActivity(), requestData, "SecuredCalls", "zalvibexLoginDirect", new ApiCallback() {
                    @Override
                    public void onApiResponse(ApiResponse apiResponse) {
                        if (apiResponse.getStatus().equals("SUCCESS")) {
                            try {
                                // The response can arrive after the activity is gone. Dismissing
                                // while allowing state loss avoids an exception when the state has
                                // already been saved.
                                if (AppUtils.isActivityAlive(getActivity()) && LoginDialogFragment.this != null) {
                                    LoginDialogFragment.this.dismissAllowingStateLoss();
                                    Intent i = new Intent(getHostActivity(), GenericFragmentActivity.class);
                                    // The new activity gets a WardsFragment in the "FRAGMENT"
                                    // extra. Finishing the host removes it from the back stack.
                                    i.putExtra("FRAGMENT", new WardsFragment());
                                    getHostActivity().startActivity(i);
                                    getHostActivity().finish();
                                }
                            } catch (Exception e) {
                                //do nothing
                            }
                        } else {
                            // On failure, the server's own message is shown and the dialog stays
                            // open for another try.
                            AppUtils.showToast(apiResponse.getMessage());
                        }
                    }
                });
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Returns the activity cached in onCreate rather than getActivity(), so it is null before
     * onCreate runs.
     */
    public NavigationActivity getHostActivity() {
        return activity;
    }

    /**
     * ACTION_UP on the right drawable switches between visible and hidden password input, moves
     * the cursor to the end and consumes the touch. Other touches return false so normal editing
     * still works. The field must have a right drawable, or the bounds lookup throws.
     */
    private void setupPasswordToggle() {
        passwordField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom, so index 2 is the
                // right icon.
                final int DRAWABLE_RIGHT = 2;
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch counts when it lands over the right icon. For example, a field 600
                    // px wide with a 48 px icon reacts to x from 552 onward.
                    if(event.getX() >= (getPasswordField().getWidth() - getPasswordField().getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        if (isPasswordHidden()) {

                            //show password
                            getPasswordField().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            isPasswordHidden = false;
                        } else {
                            getPasswordField().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            isPasswordHidden = true;
                        }
                        getPasswordField().setSelection(getPasswordField().length());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private boolean isPasswordHidden() {
        return isPasswordHidden;
    }

    private EditText getPasswordField() {
        return passwordField;
    }
}
