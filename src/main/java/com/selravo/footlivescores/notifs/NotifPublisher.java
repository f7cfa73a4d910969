/*
 * Posts a notification that arrives ready-built in the broadcast intent, as scheduled by
 * UtilNotifs, when its alarm fires.
 */
package com.selravo.footlivescores.notifs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifPublisher extends BroadcastReceiver {

    /**
     * Both strings are extra keys shared with UtilNotifs.scheduleNotification, which puts id 1 and
     * the Notification under them.
     */
    public static String NOTIFICATION_ID = "foot-livescores-notif-1";
    public static String NOTIFICATION = "foot-livescores-main-notif";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // Falls back to id 0 when the extra is absent.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(id, notification);
    }
}
