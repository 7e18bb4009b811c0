/*
 * Drives three end-to-end flows against the portal inherited from PortalTest. The first is forgot
 * password, from the login screen through OTP entry to a new password. The second is a refused
 * token that forces a logout and leaves one logout toast for the next launch. The third is a
 * higher portal app version that diverts login to the version screen. Each flow builds real
 * activities under Robolectric, advances the main looper by hand and reads the current screen
 * through StartTest.holder, with await used wherever the screen only changes after the portal
 * answers.
 */
package com.zalvibex.parentof.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.fragments.ForgotPasswordFragment;
import app.ui.fragments.LoginFragment;
import app.ui.fragments.OtpVerifyFragment;
import app.ui.fragments.ResetPasswordFragment;
import app.util.AppUtils;

import com.zalvibex.parentof.parent.utils.GlobalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.Map;

/** Forgot password, session end and the version screen. */
public class SessionTest extends PortalTest {

    @Test
    public void forgotPasswordVerifiesTheOtpAndResetsThePassword() throws Exception {
        LoginFragmentActivity activity = Robolectric.buildActivity(LoginFragmentActivity.class).setup().get();
        // Advancing three seconds of looper time gets past the splash fragment, so the holder then
        // contains the login fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginFragment login = (LoginFragment) StartTest.holder(activity);
        await("schools", () -> login.schools != null);
        // The school fields are set directly, which skips the school dialog that SignInTest
        // covers.
        login.schoolUrl = portal.host() + "/gvs";
        login.schoolName = "Green Valley School";
        login.usernameField.setText("anita");
        // The forgot-password screen is expected to carry over the typed user name and the chosen
        // school name, as the next two assertions check.
        login.rootView.findViewById(R.id.forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ForgotPasswordFragment forgot = (ForgotPasswordFragment) StartTest.holder(activity);
        assertEquals("anita", forgot.usernameInput.getText().toString());
        assertEquals("Green Valley School", forgot.schoolInput.getText().toString());
        // On this screen the loginBtn id is the send-OTP button, and the switch to the OTP screen
        // has to be awaited.
        forgot.getView().findViewById(R.id.loginBtn).performClick();
        await("otp screen", () -> StartTest.holder(activity) instanceof OtpVerifyFragment);
        OtpVerifyFragment otp = (OtpVerifyFragment) StartTest.holder(activity);
        assertEquals("An OTP has been sent to ******3210",
                ((TextView) otp.rootView.findViewById(R.id.verify_text)).getText().toString());

        // An empty OTP is caught before any request, with an alert dialog rather than a toast.
        otp.submitButton.performClick();
        assertEquals("Please Enter OTP", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        otp.otpInput.setText("not-it");
        otp.submitButton.performClick();
        // A wrong code gives a toast and leaves the OTP fragment in the holder.
        await("wrong otp", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StartTest.holder(activity) instanceof OtpVerifyFragment);
        // The code the portal issued for this user's guid is kept, so that the resend can be shown
        // to replace it; the replacement is what gets typed next.
        String first = portal.otps.get("PG-ANITA");
        otp.resendView.performClick();
        await("resent", () -> "A new OTP has been sent to ******3210".equals(ShadowToast.getTextOfLatestToast()));
        org.junit.Assert.assertNotEquals(first, portal.otps.get("PG-ANITA"));
        otp.otpInput.setText(portal.otps.get("PG-ANITA"));
        otp.submitButton.performClick();
        await("reset screen", () -> StartTest.holder(activity) instanceof ResetPasswordFragment);

        ResetPasswordFragment reset = (ResetPasswordFragment) StartTest.holder(activity);
        // The four failing pairs show the order of checks: empty first, then fewer than six
        // characters in either field. So abcdef with confirm abc reports length, and only two
        // six-character values that differ reach the mismatch message.
        assertEquals("Password is required", resetAlert(reset, "", ""));
        assertEquals("Min.6 charecters required", resetAlert(reset, "abc12", "abc12"));
        assertEquals("Min.6 charecters required", resetAlert(reset, "abcdef", "abc"));
        assertEquals("Password  and confirm password mismatch", resetAlert(reset, "abcdef", "abcdeg"));
        setPasswords(reset, "newpass9", "newpass9");
        reset.rootView.findViewById(R.id.reset_password_submit).performClick();
        // The success dialog is held in reset.dialog, and its positive button puts the login
        // fragment back in the holder.
        await("changed", () -> reset.dialog != null && reset.dialog.isShowing());
        assertEquals("Password changed", shadowOf(reset.dialog).getTitle().toString());
        reset.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.holder(activity) instanceof LoginFragment);

        // Direct logins at the portal prove the reset took effect: the old password secret1 now
        // gets FAILURE and newpass9 gets SUCCESS.
        String gvs = portal.host() + "/gvs";
        assertEquals("FAILURE", post("/mobile/app/AnonymousCalls/appDirectLogin",
                "{\"user_name\":\"anita\",\"password\":\"secret1\",\"school_url\":\"" + gvs + "\"}").get("status"));
        assertEquals("SUCCESS", post("/mobile/app/AnonymousCalls/appDirectLogin",
                "{\"user_name\":\"anita\",\"password\":\"newpass9\",\"school_url\":\"" + gvs + "\"}").get("status"));
    }

    @Test
    public void tokenFailureLogsTheEventAndLogsOutThenStartToastsOnce() throws Exception {
        // A second direct login for the same user follows signIn. The test then expects a
        // Token_Failure event for getWardsDirect, so the token the app holds is refused.
        signIn("anita", "secret1", "gvs");
        post("/mobile/app/AnonymousCalls/appDirectLogin", "{\"user_name\":\"anita\",\"password\":\"secret1\",\"school_url\":\""
                + portal.host() + "/gvs\"}");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // checkExit throws, so a System.exit during the logout surfaces as an exception instead of
        // ending the test JVM. The empty checkPermission lets every other check pass, including
        // setting the manager back to null.
        SecurityManager exitStopper = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit stopped by the test");
            }
        };
        System.setSecurityManager(exitStopper);
        // The finally block removes the manager even when the await fails, so later tests run
        // without it.
        try {
            Robolectric.buildActivity(GenericFragmentActivity.class).setup();
            await("logged out", () -> "true".equals(AppUtils.getPreference(app, "logout_successful")));
        } finally {
            System.setSecurityManager(null);
        }
        // The logout clears the stored token and user guid and drops the cached ward list.
        assertNull(AppUtils.getPreference(app, "token"));
        assertNull(AppUtils.getPreference(app, "user_guid"));
        assertNull(GlobalData.getInstance().getStudentPojoList());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("Token_Failure") && log.msg.contains("api_name=getWardsDirect")));
        // After logout the app starts LaunchActivity, and that intent is reused for both launches
        // below.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());

        // Resetting toasts isolates the count: the first launch shows the logout toast and
        // consumes the flag, so the second adds none and the total stays one.
        ShadowToast.reset();
        Robolectric.buildActivity(LaunchActivity.class, restart).setup();
        assertEquals("Logged out successfully!", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(LaunchActivity.class, restart).setup();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void newerAppVersionOpensTheVersionScreenWithItsMessageAndStoreLink() {
        // A portal version of 18 makes the login activity finish and start VersionActivity with
        // EXIT set to true.
        portal.appVersion = "18";
        LoginFragmentActivity activity = Robolectric.buildActivity(LoginFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await("diverted", activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VersionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("EXIT", false));

        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, next).setup().get();
        WebView message = version.findViewById(R.id.message);
        // The message reaches the WebView as loaded data, so its last loaded data is searched for
        // the update text.
        await("message", () -> shadowOf(message).getLastLoadData() != null);
        assertTrue(shadowOf(message).getLastLoadData().data.contains("A new version of the app is available"));
        // The update button starts an ACTION_VIEW intent for the market details URI of the app's
        // package.
        version.findViewById(R.id.update).performClick();
        Intent store = shadowOf(version).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zalvibex.parentof.parent", store.getDataString());
    }

    /**
     * Fills both password fields of the reset screen without submitting.
     */
    private static void setPasswords(ResetPasswordFragment reset, String password, String confirm) {
        ((EditText) reset.rootView.findViewById(R.id.new_password)).setText(password);
        ((EditText) reset.rootView.findViewById(R.id.confirm_new_password)).setText(confirm);
    }

    /**
     * Submits the pair and returns the message of the most recent alert dialog. It only reports
     * something useful for pairs that fail validation; a passing pair would leave an older dialog
     * as the latest.
     */
    private static String resetAlert(ResetPasswordFragment reset, String password, String confirm) {
        setPasswords(reset, password, confirm);
        reset.rootView.findViewById(R.id.reset_password_submit).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
