/*
 * Schedules a single reminder notification a few days ahead, and builds the notifications and the
 * channel used app-wide. scheduleNotif picks a random future time. scheduleNotificationIfNotSet
 * checks whether a broadcast PendingIntent to NotifPublisher already exists. scheduleNotification
 * stores the built Notification in that intent and arms an AlarmManager wake-up alarm, and
 * NotifPublisher posts the notification when the alarm fires. createChannel must run before a
 * notification is built, which createNotification and the messaging service both do.
 */
package com.selravo.footlivescores.notifs;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.selravo.footlivescores.R;
import com.selravo.footlivescores.activities.MainActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class UtilNotifs {

    private static final int[] DAYS = new int[] {4,5,6,7,8};
    private static final int[] HOURS = new int[] {14,17,18,19,20,21,22};
    private static final Random RANDOM = new Random();

    private static int randomDays() {
        return DAYS[RANDOM.nextInt(DAYS.length)];
    }

    private static int randomHours() {
        return HOURS[RANDOM.nextInt(HOURS.length)];
    }

    public static void scheduleNotif(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Example: at 10:30:12 on a Monday, drawing 6 days and hour 19 gives the next Sunday at
        // 19:05:12. Seconds and milliseconds are kept from now.
        calendar.add(Calendar.DAY_OF_MONTH, randomDays());
        calendar.set(Calendar.HOUR_OF_DAY, randomHours());
        calendar.set(Calendar.MINUTE, 5);

        String message = context.getString(R.string.notif_message);

        scheduleNotificationIfNotSet(context, message, calendar.getTimeInMillis());
    }

    public static void scheduleNotificationIfNotSet(Context context, String message, long time) {
        Intent notificationIntent = new Intent(context, NotifPublisher.class);

        // FLAG_NO_CREATE returns null instead of creating when no matching PendingIntent exists.
        // Matching ignores extras, so this finds the PendingIntent made in scheduleNotification,
        // which has the same target and request code 0.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0,
                notificationIntent,
                PendingIntent.FLAG_NO_CREATE) != null);
        if (!alarmUp) {
            scheduleNotification(context, message, time);
        }
    }

    /**
     * The long is passed straight to AlarmManager with RTC_WAKEUP, so it is an absolute wall-clock
     * time in epoch milliseconds.
     */
    public static void scheduleNotification(Context context, String message, long time) {
        scheduleNotification(context, createNotification(context, message), time);
    }

    public static void scheduleNotification(Context context, Notification notification, long time) {
        Intent notificationIntent = new Intent(context, NotifPublisher.class);
        notificationIntent.putExtra(NotifPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotifPublisher.NOTIFICATION, notification);

        // FLAG_UPDATE_CURRENT swaps the new extras into any existing PendingIntent. Setting an
        // alarm with the same PendingIntent replaces the earlier alarm, so only one reminder stays
        // pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager =
                (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    /**
     * Creates the channel that reminders and push messages share and returns its id. From Android
     * O a notification shows only on an existing channel.
     */
    public static String createChannel(Context context) {
        String channelId = context.getString(R.string.default_notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return channelId;
    }

    public static Notification createNotification(Context context, String message) {
        String channelId = createChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(message);
        builder.setSmallIcon(R.drawable.ic_launcher);

        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets the intent start from a notification outside any activity, and CLEAR_TOP
        // reuses a running MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The back stack is MainActivity's declared parents followed by the intent, so Back from
        // the opened screen follows that chain.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        return builder.build();
    }
}
