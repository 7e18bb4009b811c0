/*
 * Builds and posts app notifications on one channel with id "default", which the constructor
 * registers on Android O and later. showNotificationWithImage wraps the caller's Intent in a
 * PendingIntent. It then posts a big-text notification, or a big-picture one when a web image URL
 * downloads and decodes. The two kinds post under fixed ids, so each post replaces the previous
 * one of its kind. A static helper checks whether this package runs in the foreground, and
 * playNotificationSound plays a bundled sound.
 */
package app.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.zalvibex.parentof.parent.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class NotificationHelper {

    public Context context;
    public NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // create android channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id "default" must match the channel id given to NotificationCompat.Builder
            // below; on O and later a notification for an unregistered channel is not shown.
            NotificationChannel androidChannel = new NotificationChannel("default",
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            this.notificationManager.createNotificationChannel(androidChannel);
        }
    }

    // Returns true when the app is not in the foreground
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Starts at true and flips to false only when a foreground process lists this package, or,
        // below Lollipop, when the single topmost task's top activity belongs to it.
        boolean isInBackground = true;
        if (activityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }
        return isInBackground;
    }

    public void showNotification(String title, String message, Intent intentParent) {
        showNotificationWithImage(title, message, intentParent, null);
    }

    public void showNotificationWithImage(String title, String message, Intent intentParent, String imageUrl) {
        if(TextUtils.isEmpty(message)){
            return;
        }
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity forward
        // instead of stacking a new one on top.
        intentParent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Every call uses request code 0, and FLAG_CANCEL_CURRENT cancels the earlier
        // PendingIntent, so a tap delivers the newest intent and its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentParent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "default");
        if (imageUrl == null || TextUtils.isEmpty(imageUrl)) {
            sendTextNotification(mBuilder, R.mipmap.ic_launcher, title, message, pendingIntent);
        } else if (imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {
            // Blocks the calling thread until the download finishes or fails; a null bitmap falls
            // back to text.
            Bitmap bitmap = downloadBitmap(imageUrl);
            if (bitmap != null) {
                sendBigPictureNotification(bitmap, mBuilder, R.mipmap.ic_launcher, title, message, pendingIntent);
            } else {
                sendTextNotification(mBuilder, R.mipmap.ic_launcher, title, message, pendingIntent);
            }
        } else {
            sendTextNotification(mBuilder, R.mipmap.ic_launcher, title, message, pendingIntent);
        }
    }

    public final void sendTextNotification(NotificationCompat.Builder mBuilder, int smallIcon, String title, String message, PendingIntent pendingIntent) {
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(message);
        mBuilder.setSmallIcon(smallIcon);
        mBuilder.setContentTitle(title);
        mBuilder.setAutoCancel(true);
        mBuilder.setTicker(title);
        mBuilder.setContentIntent(pendingIntent);

        mBuilder.setStyle(bigStyle);
        // This call overrides the one above, so the launcher icon is always the small icon and
        // smallIcon only feeds the large icon decoded below.
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon));

        mBuilder.setContentText(message);
        Notification notification = mBuilder.build();
        // Fixed id 100 makes each text notification replace the previous one; big-picture ones use
        // 101, so one of each can show at once.
        notificationManager.notify(100, notification);
    }

    public final void sendBigPictureNotification(Bitmap bitmap, NotificationCompat.Builder mBuilder, int smallIcon, String title, String message, PendingIntent pendingIntent) {
        NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
        bigStyle.setBigContentTitle(title);
        // The expanded summary has HTML markup stripped via Html.fromHtml, while the content text
        // set below keeps the raw message.
        bigStyle.setSummaryText(Html.fromHtml(message).toString());
        bigStyle.bigPicture(bitmap);
        mBuilder.setSmallIcon(smallIcon);
        mBuilder.setContentTitle(title);
        mBuilder.setAutoCancel(true);
        mBuilder.setTicker(title);
        mBuilder.setContentIntent(pendingIntent);

        mBuilder.setStyle(bigStyle);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon));

        mBuilder.setContentText(message);
        Notification notification = mBuilder.build();
        notificationManager.notify(101, notification);
    }

    public final Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            // decodeStream returns null when the bytes are not a decodable image, which the caller
            // treats like a failed download; the finally block disconnects in both cases.
            try (InputStream input = urlConnection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

    public void playNotificationSound() {
        try {
            // Names the raw resource "notification" in this app's package; any failure, including
            // a null Ringtone, is printed and swallowed.
            Uri notification = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");
            Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
