/*
 * Walks the login screen through its input checks, the school picker dialog, a refused password
 * and a successful sign-in. It then checks what the app stored and which screen it opens. Fields
 * are filled directly and buttons clicked, and the portal's replies are awaited before anything is
 * asserted.
 */
package com.zalvibex.parentof.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import app.ui.fragments.LoginFragment;
import app.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Signing in from the login screen against the portal stand-in. */
public class SignInTest extends PortalTest {

    @Test
    public void schoolDialogValidationRefusalAndSuccess() {
        LoginFragmentActivity activity = Robolectric.buildActivity(LoginFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginFragment login = (LoginFragment) StartTest.holder(activity);
        await("schools", () -> login.schools != null);
        assertEquals(13, login.schools.size());

        // Each click shows one toast for the first missing input, in a fixed order: user name,
        // then password, then school.
        login.rootView.findViewById(R.id.loginBtn).performClick();
        assertEquals("Please enter user name", ShadowToast.getTextOfLatestToast());
        login.usernameField.setText("anita");
        login.rootView.findViewById(R.id.loginBtn).performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        login.passwordField.setText("wrong-password");
        login.rootView.findViewById(R.id.loginBtn).performClick();
        assertEquals("Please select school", ShadowToast.getTextOfLatestToast());

        login.schoolSearchField.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.alertdialog_Listview);
        ((EditText) dialog.findViewById(R.id.alertdialog_edittext)).setText("green");
        await("filtered list", () -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertEquals("Green Valley School", login.schoolSearchField.getText().toString());
        assertEquals(portal.host() + "/gvs", login.schoolUrl);

        login.rootView.findViewById(R.id.loginBtn).performClick();
        await("refusal", () -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login stores no token and keeps the login activity open.
        assertNull(AppUtils.getPreference(activity, "token"));
        assertTrue(!activity.isFinishing());

        // The fcm_token saved here is expected to be copied into the app_key preference once
        // sign-in succeeds.
        AppUtils.setPreference(activity, "fcm_token", "fcm-1");
        // The correct password padded with spaces is expected to sign in.
        login.passwordField.setText(" secret1 ");
        login.rootView.findViewById(R.id.loginBtn).performClick();
        // Success finishes the login activity and stores the user name, the user guid and a token
        // the portal has on record. It then starts GenericFragmentActivity with a FRAGMENT extra.
        await("sign-in", activity::isFinishing);
        assertEquals("anita", AppUtils.getPreference(activity, "user_name"));
        assertEquals("PG-ANITA", AppUtils.getPreference(activity, "user_guid"));
        assertTrue(portal.tokens.containsKey(AppUtils.getPreference(activity, "token")));
        assertEquals("fcm-1", AppUtils.getPreference(activity, "app_key"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GenericFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra("FRAGMENT"));
    }
}
