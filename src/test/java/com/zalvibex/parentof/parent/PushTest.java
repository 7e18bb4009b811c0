/*
 * Checks how the FCM messaging service, the notification helper and the network receiver react to
 * new tokens, pushed messages and connectivity changes. A local-broadcast receiver is registered
 * before each test and collects every pushNotification and registrationComplete intent into a
 * list. delivered() drains the main looper before returning that list, so broadcasts still pending
 * are counted. Tests decide whether the app is in front or behind by faking the running process
 * list, and they build RemoteMessage objects from plain bundles.
 */
package com.zalvibex.parentof.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.notification.NotificationHelper;
import app.util.ApiCaller;
import app.util.AppUtils;
import app.util.NetworkReceiver;

import com.google.firebase.messaging.RemoteMessage;
import com.zalvibex.parentof.parent.fcm.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Push messages and the network receiver. */
public class PushTest extends PortalTest {

    /**
     * The receiver in listen() fills this list, and it starts empty for each test because JUnit
     * makes a new instance per test.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private Context app;

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        // It is registered with LocalBroadcastManager, so it sees only intents sent through that
        // manager, not system broadcasts.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("pushNotification");
        filter.addAction("registrationComplete");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @Test
    public void newTokenIsSavedSentForASignedInParentAndBroadcast() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Before sign-in the token is stored and broadcast, but app_key stays unset.
        service.onNewToken("tok-1");
        assertEquals("tok-1", AppUtils.getPreference(app, "fcm_token"));
        assertEquals("tok-1", delivered().get(0).getStringExtra("token"));
        assertNull(AppUtils.getPreference(app, "app_key"));

        signIn("anita", "secret1", "gvs");
        // After signIn has stored a session, the new token must reach the portal as the parent's
        // app_key and be copied into the local app_key preference.
        service.onNewToken("tok-2");
        // a screen's call started while the update is in flight keeps its own answer
        List<String> screen = new ArrayList<>();
        ApiCaller.enqueueAnonymousCall(null, new org.json.JSONObject(), "AnonymousCalls", "getschoolUrls",
                answer -> screen.add(answer.getMessage()));
        // Both conditions are awaited together because the token update and the screen's call can
        // finish in either order.
        await("app key", () -> "tok-2".equals(AppUtils.getPreference(app, "app_key")) && !screen.isEmpty());
        assertEquals(List.of("Schools"), screen);
        assertEquals("tok-2", parent(0).get("app_key"));
        // Index 1 is checked because the first broadcast came from the token given before sign-in.
        assertEquals("registrationComplete", delivered().get(1).getAction());
    }

    @Test
    public void dataMessageBroadcastsInFrontAndNotifiesBehind() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Before inBackground() runs, the message goes out as a broadcast and no notification is
        // posted.
        service.onMessageReceived(message("title", "Fees", "message", "Term 3 fees are due"));
        assertEquals("Term 3 fees are due", delivered().get(0).getStringExtra("message"));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // The app's own process is marked IMPORTANCE_CACHED, so from here on the service sees the
        // app as behind.
        inBackground();
        service.onMessageReceived(message("title", "Fees", "message", "Pay by Friday"));
        // The broadcast count is still one, because the second message became a notification only.
        assertEquals(1, delivered().size());
        // The notification is read by id 100 on the default channel, and its tap intent opens
        // LaunchActivity with the message text as an extra.
        Notification posted = shadowOf(notifications()).getNotification(100);
        assertEquals("default", posted.getChannelId());
        assertEquals("Fees", shadowOf(posted).getContentTitle().toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Pay by Friday", opens.getStringExtra("message"));

        notifications().cancelAll();
        // A data message without a message key posts nothing, which shows because the list was
        // cleared just before.
        service.onMessageReceived(message("title", "No message key"));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void notificationPayloadBroadcastsItsBodyInFront() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The gcm.n. keys give the RemoteMessage a notification payload instead of plain data, and
        // its body is what gets broadcast.
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", "m-2");
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "School");
        bundle.putString("gcm.n.body", "Holiday tomorrow");
        service.onMessageReceived(new RemoteMessage(bundle));
        assertEquals("Holiday tomorrow", delivered().get(0).getStringExtra("message"));
    }

    @Test
    public void helperPostsNothingForAnEmptyMessageAndFallsBackToTextWhenTheImageFails() {
        NotificationHelper helper = new NotificationHelper(app);
        // An empty message text posts no notification at all.
        helper.showNotification("Title", "", new Intent(app, LaunchActivity.class));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // The image URL names a file the portal does not have, so the helper still posts one
        // notification with only the text.
        helper.showNotificationWithImage("Title", "Text", new Intent(app, LaunchActivity.class), portal.address() + "/files/missing.png");
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("Text", shadowOf(shadowOf(notifications()).getNotification(100)).getContentText().toString());
    }

    @Test
    public void networkReceiverTellsItsListenerWhetherTheNetworkIsUp() {
        List<Boolean> answers = new ArrayList<>();
        NetworkReceiver receiver = new NetworkReceiver(answers::add);
        // The first call sees Robolectric's default active network and reports true; clearing the
        // active network makes the second call report false.
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(List.of(true, false), answers);
        // AppUtils.isNetworkAvailable reads the same connectivity state and also reports false.
        assertFalse(AppUtils.isNetworkAvailable());
    }

    /** Local broadcasts arrive through the main looper. */
    private List<Intent> delivered() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return broadcasts;
    }

    /**
     * A single process entry for the app's package with IMPORTANCE_CACHED is what makes the app
     * look backgrounded.
     */
    private void inBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.pkgList = new String[]{app.getPackageName()};
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds a data message from key, value pairs on top of a fixed message id and sender; an odd
     * number of arguments throws on the missing value.
     */
    private static RemoteMessage message(String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", "m-1");
        bundle.putString("from", "sender");
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        return new RemoteMessage(bundle);
    }
}
