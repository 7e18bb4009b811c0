/*
 * Shows a login form where the user enters a user name and password and picks a school from a
 * searchable dialog, then sends those values to the login API. onCreateView builds and wires the
 * view once and starts loading the school list in the background. Tapping the school field, or
 * focusing it while blank, opens the dialog, fetching the list first if it is still empty. The
 * dialog stores the chosen school's URL and name, which both the login request and the
 * forgot-password screen read.
 */
package app.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.zalvibex.parentof.parent.GenericFragmentActivity;
import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.ApiResponseBeen;
import com.zalvibex.parentof.parent.pojo.LoginUserPojo;
import com.zalvibex.parentof.parent.pojo.School;
import com.zalvibex.parentof.parent.pojo.ZalviBexUser;
import com.zalvibex.parentof.parent.utils.ApiResponse;
import com.zalvibex.parentof.parent.utils.GlobalData;

import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.AuthCallback;
import app.util.FontHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE =1;
    public Dialog schoolDialog;
    public EditText usernameField;
    public EditText passwordField;
    public EditText schoolSearchField;
    /**
     * Empty until a row is picked in the school dialog; it is sent as school_url at login and
     * passed to the forgot-password screen.
     */
    public String schoolUrl = "";
    public String schoolName = "";
    public TextView label;
    /**
     * Tracks the eye-icon state so each tap flips between masked and plain input; starting true
     * means the first tap reveals the password.
     */
    public boolean passwordHidden = true;
    /**
     * Carries the trimmed credentials from validateAndLogin to performLogin.
     */
    public ZalviBexUser user = new ZalviBexUser();
    /**
     * Null until the first successful school load; the click and focus handlers treat null or
     * empty as a reason to fetch again.
     */
    public ArrayList<School> schools;
    /**
     * Kept across view recreation so the layout is inflated and wired only once per fragment
     * instance.
     */
    public View rootView;


    @Override
    public void onClick(View view) {
        // Both the forgot-password link and the login button reach this method through
        // setOnClickListener(this).
        switch (view.getId()) {
            case R.id.forgot_password:
                ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
                Bundle args = new Bundle();
                // The forgot-password screen receives the current school and typed user name, so
                // the user need not enter them again; any of them may still be empty here.
                args.putString("selectedSchool", schoolUrl);
                args.putString("selectedSchoolName", schoolName);
                args.putString("selectedUserName", usernameField.getText().toString());
                forgotPasswordFragment.setArguments(args);
                getParentActivity().showFragment(forgotPasswordFragment, R.id.fragmentHolder, true);
                break;
            case R.id.loginBtn:
                validateAndLogin(view);
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Later calls return the cached view, skipping re-inflation and keeping the entered text
        // and listeners.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
            // Permissions are requested as soon as the view is first built, before the user does
            // anything.
            requestStoragePermissions();

            usernameField = (EditText) rootView.findViewById(R.id.username);
            passwordField = (EditText) rootView.findViewById(R.id.password);
            label = (TextView) rootView.findViewById(R.id.lable);
            schoolSearchField = (EditText) rootView.findViewById(R.id.search_text);
            Button loginBtn = (Button) rootView.findViewById(R.id.loginBtn);
            TextView forgotPassword = (TextView) rootView.findViewById(R.id.forgot_password);

            FontHelper.setSofiaProMediumFont(getActivity(), label);
            FontHelper.setButtonFont(getActivity(), loginBtn);

            forgotPassword.setPaintFlags(forgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            setupPasswordToggle();
            // Fetches the schools without opening the dialog, so a later tap can show the list at
            // once.
            loadSchools(false);

            loginBtn.setOnClickListener(this);
            forgotPassword.setOnClickListener(this);

            schoolSearchField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing list means the first load failed or has not returned, so fetch
                    // again and open the dialog when it arrives.
                    if (schools == null || schools.isEmpty()) {
                        loadSchools(true);
                    } else {
                        showSchoolDialog();
                    }
                }
            });
            schoolSearchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Checking the field's own focus and emptiness means the dialog opens only
                    // when focus arrives on a blank field, not when focus leaves or once a school
                    // is shown.
                    if (schoolSearchField.hasFocus() && schoolSearchField.getText().toString().trim().isEmpty()) {
                        if (schools == null || schools.isEmpty()) {
                            loadSchools(true);
                        } else {
                            showSchoolDialog();
                        }
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0) {
                }
                break;
            }
        }
    }


    @Override
    public void onStop(){
        super.onStop();
        // Cancelling here keeps the dialog from outliving the visible fragment.
        if(schoolDialog != null) {
            schoolDialog.cancel();
        }
    }

    /**
     * Builds a new dialog on each call, listing the current schools through an ArrayAdapter whose
     * filter narrows the rows as the user types. Picking a row writes its text into the search
     * field, records the school's URL and name, and closes the dialog.
     */
    public void showSchoolDialog() {
        // With no activity the fragment is detached, and there is no context to build the dialog
        // in.
        if (getActivity() == null) return;
        schoolDialog = new Dialog(getActivity());
        schoolDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        schoolDialog.setContentView(R.layout.custom_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = schoolDialog.getWindow();
        if (window == null) return;
        // Starts from the window's current attributes so that only the width and height change.
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        Button btnCancel = (Button) schoolDialog.findViewById(R.id.dialog_cancel_btn);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Does not cancel once the host activity is destroyed.
                if (getActivity().isDestroyed()) {
                    return;
                }
                if (schoolDialog != null) schoolDialog.cancel();
            }
        });


        EditText filter = (EditText) schoolDialog.findViewById(R.id.alertdialog_edittext);
        final ListView schoolList = (ListView) schoolDialog.findViewById(R.id.alertdialog_Listview);
        final ArrayAdapter<School> adapter = new ArrayAdapter<>
                (getActivity(), android.R.layout.simple_list_item_1, schools);

        schoolList.setAdapter(adapter);
        FontHelper.setEditTextFont(getActivity(), filter);

        schoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                AppUtils.hideKeyboard(getActivity());
                // The field shows the item's string form, which is School.toString().
                schoolSearchField.setText(String.valueOf(parent.getItemAtPosition(position)));
                // The school is read from the adapter because position counts filtered rows: with
                // the filter "ab", row 0 is the first match, not schools.get(0).
                School selectedSchool = adapter.getItem(position);
                if (selectedSchool != null) {
                    schoolUrl = selectedSchool.getSchool_url();
                    schoolName = selectedSchool.getSchool_name();
                }
                if (getActivity().isDestroyed()) {
                    return;
                }
                if (schoolDialog != null) schoolDialog.cancel();

            }

        });

        filter.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                // The adapter filters its own copy of the list asynchronously and refreshes the
                // list view when done.
                adapter.getFilter().filter(arg0);
            }
        });

        // The dialog is shown only while AppUtils reports the activity as alive.
        if (AppUtils.isActivityAlive(getActivity())) {
            if (schoolDialog != null) schoolDialog.show();
        }
    }

    /**
     * Sends the stored credentials and selected school to the login endpoint, with the saved
     * fcm_token as app_key and a fixed source tag. On SUCCESS it saves the user name, guid, token
     * and app key to preferences and to the GlobalData session, then opens the wards screen. Any
     * other status toasts the server's message.
     */
    public final void performLogin() {
        try {
            JSONObject loginParams = new JSONObject();
            loginParams.put("user_name", user.getEmail_id());
            loginParams.put("password", user.getPassword());
            loginParams.put("school_url", schoolUrl);
            loginParams.put("app_key", AppUtils.getPreference(getParentActivity(), "fcm_token"));
            loginParams.put("source", "android");

            ApiCaller.enqueueLoginCall(getActivity(), loginParams, "AnonymousCalls", "appDirectLogin", new AuthCallback() {
                @Override
                public void onAuthResponse(ApiResponseBeen user) {


                }


                @Override
                public void onLoginResponse(LoginUserPojo login) {
                    if (login.getStatus().equals("SUCCESS")) {
                        try {
                            AppUtils.setPreference(getParentActivity(), "user_name", login.getUserName());
                            AppUtils.setPreference(getParentActivity(), "user_guid", login.getUserGuid());
                            AppUtils.setPreference(getParentActivity(), "token", login.getToken());
                            AppUtils.setPreference(getParentActivity(), "app_key", AppUtils.getPreference(getParentActivity(), "fcm_token"));
                            GlobalData.getInstance().setUser_name(login.getUserName());
                            GlobalData.getInstance().setMain_user_token(login.getToken());

                            Intent intent = new Intent(getParentActivity(), GenericFragmentActivity.class);
                            WardsFragment dash = new WardsFragment();
                            // The generic host activity receives the fragment it should show
                            // through the FRAGMENT extra.
                            intent.putExtra("FRAGMENT", dash);
                            getParentActivity().startActivity(intent);
                            // Finishing this activity means back from the wards screen does not
                            // return to login.
                            getParentActivity().finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showToast(login.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public void requestStoragePermissions() {
        Activity activity;
        // When getActivity() is null, getParentActivity() supplies the Activity that the
        // permission request needs.
        if (getActivity() != null) activity = getActivity();
        else activity = getParentActivity();
        // Ask for storage, network state and account permissions.
        String[] PERMISSIONS = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.GET_ACCOUNTS,


        };
        ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    /**
     * Checks the fields in the order user name, password, school, toasting and stopping at the
     * first blank one. User name and password are trimmed both for the check and for storage, so "
     * " counts as empty. The school field is checked untrimmed.
     */
    public void validateAndLogin(View v) {
        if (usernameField.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter user name", Toast.LENGTH_SHORT).show();
            return;
        }
        if (passwordField.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter password", Toast.LENGTH_SHORT).show();
            return;
        }

        if (schoolSearchField.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Please select school", Toast.LENGTH_SHORT).show();
            return;
        }

        user.setEmail_id(usernameField.getText().toString().trim());
        user.setPassword(passwordField.getText().toString().trim());
        performLogin();
    }

    public final void setupPasswordToggle() {
        passwordField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables() is the right-hand drawable, from the order
                // left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch-up counts as an eye tap only if its x lies within the right
                    // drawable's width of the field's right edge; with a width of 600 and a
                    // 48-wide icon, x must be at least 552.
                    if (event.getX() >= (passwordField.getWidth() - passwordField.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        if (passwordHidden) {
                            // Plain text class without the password variation unmasks the text,
                            // and both icons are set again so the right-hand one matches the new
                            // state.
                            passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
                            passwordField.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.password_material, 0, R.mipmap.show_icon, 0);
                            passwordHidden = false;
                        } else {
                            passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            passwordField.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.password_material, 0, R.mipmap.hide_icon, 0);
                            passwordHidden = true;
                        }
                        // Changing the input type moves the cursor, so it is put back at the end
                        // of the text.
                        passwordField.setSelection(passwordField.length());
                        // Consuming the event keeps a tap on the icon from also being handled as
                        // an ordinary touch on the text.
                        return true;
                    }
                }
                // All other touches go through normal EditText handling.
                return false;
            }
        });
    }

    public final void loadSchools(final boolean showDialog) {
        // Before the new fetch starts, it cancels any requests ApiCaller is tracking for this
        // activity.
        ApiCaller.cancelRequests(getActivity());
        try {
            JSONObject params = new JSONObject();
            params.put("source", "android");
            ApiCaller.enqueueAnonymousCall(getActivity(), params, "AnonymousCalls", "getschoolUrls", new ApiCallback() {
                @Override
                public void onApiResponse(ApiResponse resp) {
                    if (resp.getStatus().equals("SUCCESS")) {
                        try {
                            List<Object> schools = resp.getObjectListData(School.class.getName());
                            // The list is replaced rather than appended to, so repeated loads
                            // never duplicate schools.
                            LoginFragment.this.schools = new ArrayList<>();
                            if (!schools.isEmpty()) {
                                for (Object school : schools) {
                                    LoginFragment.this.schools.add((School) school);
                                }
                                if (showDialog) {
                                    showSchoolDialog();
                                }
                            } else {
                                // An empty result shows an error alert and leaves schools empty,
                                // so the next tap on the field fetches again.
                                AppUtils.showAlertDialog(getParentActivity(), "No School found!", "Error");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
