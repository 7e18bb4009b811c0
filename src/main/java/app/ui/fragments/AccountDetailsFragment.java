/*
 * Shows one linked account's URL, username and status, and lets the user re-enter its password or
 * remove it. The account field must be set before the view is built; when the status is "N", a
 * separator line and a password area stay visible. The update button sends the new password
 * through an authenticated call and, on success, switches the screen to the same state an active
 * account shows at load time. The remove button logs an analytics event and opens a confirmation
 * dialog; confirming sends a remove call and goes back on success. That dialog is kept in a field
 * so onStop can dismiss it.
 */
package app.ui.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.AccountsPojo;
import com.zalvibex.parentof.parent.utils.ApiResponse;

import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailsFragment extends BaseFragment {

    /**
     * Account shown and acted on. When it is null, onCreateView returns the bare inflated layout
     * with no text filled and no click listeners attached.
     */
    AccountsPojo account;
    private FirebaseAnalytics analytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so the host calls onCreateOptionsMenu, which hides the navigation items on this
        // screen.
        setHasOptionsMenu(true);
        View accountDetails = inflater.inflate(R.layout.fragment_accounts_details, container, false);
        // Kept in a field because the remove-account listeners and the dialog buttons log through
        // it later.
        analytics = FirebaseAnalytics.getInstance(getActivity());
        if (account == null) {
            return accountDetails;
        }
        final TextInputEditText passwordField = (TextInputEditText) accountDetails.findViewById(R.id.updatePassword);
        TextView acc_URL = (TextView) accountDetails.findViewById(R.id.acc_url);
        acc_URL.setText(account.getAccount_url());
        TextView acc_username = (TextView) accountDetails.findViewById(R.id.acc_username);
        acc_username.setText(account.getAccount_username());
        final TextView acc_status = (TextView) accountDetails.findViewById(R.id.acc_status);
        String status = account.getAccount_status();
        final View firstLine = accountDetails.findViewById(R.id.firstLine);
        final LinearLayout passwordLayout = (LinearLayout) accountDetails.findViewById(R.id.vbPassword);
        // Only the exact value "N" counts as an authentication error, which keeps the separator
        // and password area on screen. Any other value, including an empty string, is shown as
        // Active with both views hidden.
        if (status.equals("N")) {
            acc_status.setText("Authentication Error");
            acc_status.setTextColor(Color.parseColor("#ffb200"));
        } else {
            acc_status.setText("Active");
            firstLine.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
        }
        Button btnUpdatePassword = (Button) accountDetails.findViewById(R.id.btnUpdatePassword);
        btnUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read when the button is clicked, not when the view is built, so it
                // holds whatever the user has typed so far.
                final String password = passwordField.getText().toString();
                // An empty field only shows a toast; no request is sent.
                if (password != null && password.length() != 0) {
                    try {
                        // The update request holds the account's instance URL, its username, the
                        // new password, the app user name from preferences and the account's
                        // database value.
                        JSONObject requestData = new JSONObject();
                        requestData.put("ppodInstanceUrl", account.getAccount_url());
                        requestData.put("ppodusername", account.getAccount_username());
                        requestData.put("password", password);
                        requestData.put("user_name", AppUtils.getPreference(getParentActivity(), "user_name"));
                        requestData.put("ppod_db", account.getPpod_db());
                        // The callback runs after the server answers and reuses the views captured
                        // above, so it updates this fragment's layout directly.
                        ApiCaller.enqueueAuthenticatedCall(getActivity(), requestData, "SecuredCalls", "doUpdatePKUserPassword", new ApiCallback() {
                            @Override
                            public void onApiResponse(ApiResponse apiResponse) {
                                if (apiResponse.getStatus().equals("SUCCESS")) {
                                    acc_status.setText("Active");
                                    // Success also resets the status color that the error state
                                    // changed, then hides the same two views as the Active case at
                                    // load time.
                                    acc_status.setTextColor(Color.parseColor("#4E5F6F"));
                                    firstLine.setVisibility(View.GONE);
                                    passwordLayout.setVisibility(View.GONE);
                                    AppUtils.showToast("Password updated successfully");
                                } else {
                                    // Every non-SUCCESS status shows this fixed message; the
                                    // server's own message is not shown.
                                    AppUtils.showToast("Password entered do not match");
                                }
                            }
                        });
                    } catch (JSONException ignored) {
                    }
                } else {
                    Toast.makeText(getActivity(), "Please enter Password", Toast.LENGTH_LONG).show();
                }
            }
        });
        Button btnRemoveAccount = (Button) accountDetails.findViewById(R.id.btnRemoveAccount);
        btnRemoveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is logged before the dialog opens, so it is counted even if the user
                // then cancels.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Accounts");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Remove Account");
                analytics.logEvent("AccountDetails", bundle);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Confirm");
                builder.setMessage("Do you want to remove the Account ?");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed only while the activity is alive; the request
                        // below is sent either way.
                        if (AppUtils.isActivityAlive(getActivity()) && dialog != null) {
                            dialog.dismiss();
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Accounts");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Confirm Remove Account");
                        analytics.logEvent("AccountDetails", bundle);

                        try {
                            // Unlike the update request, the remove request carries no password or
                            // database value.
                            JSONObject requestData = new JSONObject();
                            requestData.put("ppodInstanceUrl", account.getAccount_url());
                            requestData.put("ppodusername", account.getAccount_username());
                            requestData.put("user_name", AppUtils.getPreference(getParentActivity(), "user_name"));
                            ApiCaller.enqueueAuthenticatedCall(getActivity(), requestData, "SecuredCalls", "doRemovePKUserAccount", new ApiCallback() {
                                @Override
                                public void onApiResponse(ApiResponse apiResponse) {
                                    // The activity may be gone by the time the response arrives,
                                    // hence the null check before going back.
                                    if (apiResponse.getStatus().equals("SUCCESS")) {
                                        // Once the screen is gone there is nothing to leave.
                                        if (getActivity() != null) getActivity().onBackPressed();
                                    } else {
                                        AppUtils.showToast("Error");
                                    }
                                }
                            });
                        } catch (JSONException ignored) {
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Accounts");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Cancel Remove Account");
                        analytics.logEvent("AccountDetails", bundle);

                        if (AppUtils.isActivityAlive(getActivity()) && dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                // Stored in the field so onStop can close it. A later tap on remove replaces it
                // with a new dialog.
                setCurrentDialog(builder.create());
                // The dialog is shown only while the activity is alive. The buttons are looked up
                // after show() because the dialog builds its views then; each null check skips
                // coloring a button that is missing.
                if (AppUtils.isActivityAlive(getActivity()) &&
                        getCurrentDialog() != null) {
                    getCurrentDialog().show();
                    Button btnPositive = getCurrentDialog().getButton(DialogInterface.BUTTON_POSITIVE);
                    Button btnNegative = getCurrentDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (btnPositive != null) {
                        btnPositive.setTextColor(getActivity().getResources().getColor(R.color.light_blue));
                    }
                    if (btnNegative != null) {
                        btnNegative.setTextColor(getActivity().getResources().getColor(R.color.black_color_fifty_four));
                    }
                }
            }
        });
        return accountDetails;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The three navigation items are hidden before the superclass handles the menu.
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_mywards).setVisible(false);
        menu.findItem(R.id.action_feedback).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private AlertDialog getCurrentDialog() {
        return currentDialog;
    }

    private void setCurrentDialog(AlertDialog currentDialog) {
        this.currentDialog = currentDialog;
    }

    /**
     * Latest dialog built by the remove button; null until the button is first tapped.
     */
    private AlertDialog currentDialog;

    @Override
    public void onStop() {
        super.onStop();
        // Closes the dialog when the fragment stops, so it is not left open over a screen that is
        // no longer shown.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }
}
