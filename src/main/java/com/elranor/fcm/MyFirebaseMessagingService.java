/*
 * Turns each incoming data message into a system notification. onMessageReceived copies every data
 * entry into a Bundle. When both title and message are non-empty, it may download the img URL as a
 * bitmap, then hands off to makeNotifications. Tapping the notification opens Main_Activity with
 * that Bundle as extras, so eventid, eventType and the other keys reach the launched screen.
 */
package com.elranor.fcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elranor.Main_Activity;
import com.elranor.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage != null) {
            Bundle bundle = null;
            // Only data-payload keys are read. A message without a title or message posts nothing,
            // even though the Bundle is still built.
            if (remoteMessage.getData() != null) {
                bundle = new Bundle();
                Map<String, String> map = remoteMessage.getData();
                for (String key : map.keySet()) {
                    bundle.putString(key, map.get(key));
                }

                String title = map.get("title");
                String message = map.get("message");
                String ticker = map.get("ticker");
                String image = map.get("img");

                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
                    if (TextUtils.isEmpty(image)) {
                        makeNotifications(title, message, ticker, null, bundle);
                    } else {
                        // The image is downloaded synchronously before the notification is built.
                        // A failed download yields null, and the notification appears without the
                        // big picture.
                        makeNotifications(title, message, ticker, getBitmapfromUrl(image), bundle);
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void makeNotifications(String title, String message, String ticker,
                                   Bitmap bitmap, Bundle bundle) {
        Intent resultIntent = new Intent(this, Main_Activity.class);
        resultIntent.putExtras(bundle);
        // The back stack follows Main_Activity's declared parent chain, so back navigation from
        // the opened screen passes through those parents.
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addParentStack(Main_Activity.class);
        taskStackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and overwrites its extras with those of the latest message.
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent
                (0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = null;
        // API 16 and above gets maximum priority and the big-picture style; older releases get
        // neither.
        if (Build.VERSION.SDK_INT >= 16) {
            builder = new NotificationCompat.Builder(this)
                    .setContentTitle(title).setContentText(message)
                    .setSmallIcon(R.drawable.notification_small_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher))
                    .setAutoCancel(true).setTicker(ticker).setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);

            // If the default sound lookup fails, the error is swallowed and the notification is
            // built with no sound set.
            try {
                Uri uri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
                builder.setSound(uri);
            } catch (Exception e) {

            }
            if (bitmap != null) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setBigContentTitle(title).
                        setSummaryText(message));
            }
        } else {
            builder = new NotificationCompat.Builder(this)
                    .setContentTitle(title).setContentText(message)
                    .setSmallIcon(R.drawable.notification_small_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher))
                    .setAutoCancel(true).setTicker(ticker).setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getActualDefaultRingtoneUri
                            (this, RingtoneManager.TYPE_NOTIFICATION));
        }

        // Notify notification
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Fixed id 1 means each new notification replaces the one before instead of stacking.
        notificationManager.notify(1, builder.build());

    }

    /**
     * Opens a connection to url and decodes the response body. Any exception, such as a malformed
     * URL or a network error, prints the trace and returns null. BitmapFactory also returns null
     * for bytes it cannot decode. The finally block closes the stream and disconnects on every
     * path.
     */
    public Bitmap getBitmapfromUrl(String url) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL imageurl = new URL(url);
            connection = (HttpURLConnection) imageurl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
