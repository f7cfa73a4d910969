/*
 * Turns incoming cloud messages into a system notification that opens MainActivity.
 * onMessageReceived passes the body of the message's notification part to sendNotification.
 * sendNotification gets the shared channel from UtilNotifs.createChannel, builds the notification
 * with the default sound and auto-cancel, and posts it.
 */
package com.selravo.footlivescores.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selravo.footlivescores.R;
import com.selravo.footlivescores.activities.MainActivity;
import com.selravo.footlivescores.notifs.UtilNotifs;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onNewToken(String token) { }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages without a notification part, such as data-only messages, post nothing.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP drops the activities above an existing MainActivity, so the tap lands on that
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // ONE_SHOT lets the tap intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = UtilNotifs.createChannel(this);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new message replaces the previous one if it is still shown.
        // Scheduled reminders use id 1, so the two kinds don't replace each other.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
