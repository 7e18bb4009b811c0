/*
 * Receives Firebase Cloud Messaging events. A new token is saved to preferences, sent to the
 * server with the stored user_guid, and announced by a local "registrationComplete" broadcast.
 * Incoming messages are split by payload: a notification body goes to broadcastPushMessage, and a
 * data map is turned into JSON for handlePushPayload. Both paths check
 * NotificationHelper.isAppInForeground. Depending on the answer, they send a local
 * "pushNotification" broadcast and play a sound, or, for data payloads only, post a system
 * notification through showNotification.
 */
package com.zalvibex.parentof.parent.fcm;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.notification.NotificationHelper;
import app.util.ApiCallback;
import app.util.ApiCaller;
import app.util.AppUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvibex.parentof.parent.LaunchActivity;
import com.zalvibex.parentof.parent.utils.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String logTag = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Replaced by a new NotificationHelper on each showNotification call. The broadcast paths
     * create their own local helpers instead.
     */
    public NotificationHelper notificationHelper;

    /**
     * Used for notification payloads. isAppInForeground answers true when the app is not in front,
     * so this acts while the app is in front: it broadcasts "pushNotification" with the body under
     * "message" and plays a sound. Behind, the system shows the notification itself.
     */
    public final void broadcastPushMessage(String message) {
        boolean isAppRunning = NotificationHelper.isAppInForeground(getApplicationContext());

        if (!isAppRunning) {
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            // play notification sound
            NotificationHelper notificationUtils = new NotificationHelper(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }

    /**
     * Does nothing when no user_guid preference exists yet; the token then lives only in
     * "fcm_token". The "app_key" preference is written only after the server answers SUCCESS, so
     * it holds the last key the server accepted.
     */
    public final void sendRegistrationToServer(final String appKey) {
        //called when token is generated
        final String userGuid = AppUtils.getPreference(this, "user_guid");
        if (userGuid != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_guid", userGuid);
                jsonObject.put("app_key", appKey);
                ApiCaller.enqueueFcmTokenUpdateCall(this, jsonObject, "AnonymousCalls", "updateAppKey", new ApiCallback() {
                    @Override
                    public void onApiResponse(ApiResponse response) {
                        if (response.getStatus().equals("SUCCESS")) {
                            AppUtils.setPreference(MyFirebaseMessagingService.this, "app_key", appKey);
                        } else
                            AppUtils.showToast(response.getMessage());
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public final void saveFcmToken(String token) {
        AppUtils.setPreference(this, "fcm_token", token);
    }

    /**
     * One message can carry both a notification and a data payload. In that case both branches
     * below run, one after the other.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            broadcastPushMessage(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().isEmpty() == false) {
            try {
                // new JSONObject(Map) copies each data entry as a string value, so
                // handlePushPayload gets keys such as "title" and "message". Any exception here is
                // dropped, and nothing is shown.
                JSONObject json = new JSONObject(remoteMessage.getData());
                handlePushPayload(json);
            } catch (Exception e) {
            }

        }

    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is saved before the server call, so it is kept even when
        // sendRegistrationToServer skips for lack of a user_guid. The broadcast below goes out at
        // once and does not wait for the server's reply.
        saveFcmToken(token);
        sendRegistrationToServer(token);
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }



    /**
     * Needs both "title" and "message" keys. getString throws if either is missing, and the catch
     * blocks then end the method with no broadcast and no notification.
     */
    public final void handlePushPayload(JSONObject payload) {

        try {
            String title = payload.getString("title");
            String message = payload.getString("message");

            boolean isAppRunning = NotificationHelper.isAppInForeground(getApplicationContext());

            // isAppInForeground answers true when the app is not in front. In front this sends a
            // broadcast and plays a sound; behind it posts a notification that opens
            // LaunchActivity.
            if (!isAppRunning) {
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                // play notification sound
                NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                notificationHelper.playNotificationSound();
            } else {
                // app is behind, give notification
                Intent intent = new Intent(getApplicationContext(), LaunchActivity.class);
                // The body also travels on the launch intent under the "message" key.
                intent.putExtra("message", message);
                showNotification(getApplicationContext(), title, message, intent);
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        }
    }

    public final void showNotification(Context context, String title, String message, Intent intent) {
        notificationHelper = new NotificationHelper(context);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK makes the
        // launch replace any existing task with a fresh LaunchActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(title, message, intent);
    }


}
