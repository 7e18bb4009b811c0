/*
 * Checks where the launcher leads. Without a stored token it opens the login activity, whose
 * splash fragment gives way to exactly one login fragment, even when the activity is recreated
 * during the splash. With a token it sends the CLEARSCREEN action, which MainActivity answers by
 * opening the wards. A logout_successful preference makes the launch show one toast and remove the
 * flag. The holder helper is reused by the other test classes to read the fragment in the
 * fragmentHolder container.
 */
package com.zalvibex.parentof.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import app.ui.fragments.LoginFragment;
import app.ui.fragments.SplashFragment;
import app.ui.fragments.WardsFragment;
import app.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The launcher leads to the login screen, or with a stored token to the wards screen. */
public class StartTest extends PortalTest {

    @Test
    public void withoutTokenLaunchShowsSplashThenLoginAndTheLogoutToastOnce() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // This is the flag a logout leaves behind; the launch must toast once and delete it.
        AppUtils.setPreference(app, "logout_successful", "true");

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals("Logged out successfully!", ShadowToast.getTextOfLatestToast());
        assertNull(AppUtils.getPreference(app, "logout_successful"));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(LoginFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        ActivityController<LoginFragmentActivity> login = Robolectric.buildActivity(LoginFragmentActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // idle runs only work that is already due, so the splash fragment is still showing because
        // its three seconds have not been advanced.
        assertTrue(holder(login.get()) instanceof SplashFragment);
        // turned within the splash's three seconds, the screen still opens one login
        login.recreate();
        // The callbacks are registered after recreate, so they count only login fragments created
        // in the following three seconds. Exactly one is expected, not one for each run of the
        // splash. The false flag leaves out child fragments.
        java.util.List<Fragment> logins = new java.util.ArrayList<>();
        login.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(androidx.fragment.app.FragmentManager manager, Fragment fragment, android.os.Bundle state) {
                if (fragment instanceof LoginFragment) {
                    logins.add(fragment);
                }
            }
        }, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, logins.size());
        Fragment shown = holder(login.get());
        assertTrue(shown instanceof LoginFragment);
        assertNotNull(shown.getView().findViewById(R.id.username));
        assertTrue(shown.getView().findViewById(R.id.password) instanceof EditText);

        // With the flag already consumed, a fresh launch shows no toast.
        ShadowToast.reset();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void withTokenClearScreenIsAnsweredByMainActivityWhichOpensTheWards() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        AppUtils.setPreference(app, "token", "stored-token");

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // With a token nothing starts at once; the next activity starts only after splashDelayMs
        // of looper time.
        assertNull(shadowOf(launch).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LaunchActivity.splashDelayMs));
        Intent clear = shadowOf(launch).getNextStartedActivity();
        assertEquals("com.zalvibex.parentof.parent.CLEARSCREEN", clear.getAction());
        // The action is resolved through the package manager, so MainActivity answers it through
        // its manifest intent filter.
        ResolveInfo answer = app.getPackageManager().resolveActivity(clear, 0);
        assertEquals(MainActivity.class.getName(), answer.activityInfo.name);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, clear).setup().get();
        // MainActivity's first analytics log is a Splash event, and it then opens the wards.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("Splash"));
        Intent wards = shadowOf(main).getNextStartedActivity();
        assertEquals(GenericFragmentActivity.class.getName(), wards.getComponent().getClassName());
        assertTrue(wards.getSerializableExtra("FRAGMENT") instanceof WardsFragment);
    }

    /**
     * Returns the fragment now in the fragmentHolder container, or null when none is attached
     * there. It is package-visible so the other test classes can share it.
     */
    static Fragment holder(androidx.fragment.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }
}
