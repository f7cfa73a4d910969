/*
 * Robolectric tests of the reminder alarm and of push notifications, reading the app's
 * AlarmManager and NotificationManager through Robolectric shadows. The reminder must be scheduled
 * only once, fire as a notification with id 1, and be rescheduled after a boot. A push message
 * must show a notification with id 0 only when it carries a notification part. Both notifications
 * must open MainActivity on an existing channel.
 */
package com.selravo.footlivescores.notifs;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.selravo.footlivescores.R;
import com.selravo.footlivescores.activities.MainActivity;
import com.selravo.footlivescores.messaging.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms =
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    private void assertOpensMainActivity(Notification notification) {
        assertEquals(MainActivity.class.getName(),
            shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The notification's channel must have been created, or it would have no channel to post
        // on.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }

    @Test
    public void theReminderIsScheduledOnceAndPostedWhenTheAlarmFires() throws Exception {
        UtilNotifs.scheduleNotif(context);
        // A second call must not add a second alarm.
        UtilNotifs.scheduleNotif(context);

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Adding 12 hours before truncating to whole days rounds to the nearest day. For example,
        // 4 days minus 1 hour becomes 4 days 11 hours, which truncates to 4, inside the accepted 4
        // to 8.
        long days = TimeUnit.MILLISECONDS.toDays(alarm.getTriggerAtMs() - System.currentTimeMillis() + TimeUnit.HOURS.toMillis(12));
        assertTrue(days >= 4 && days <= 8);
        assertTrue(Arrays.asList(14, 17, 18, 19, 20, 21, 22).contains(at.get(Calendar.HOUR_OF_DAY)));
        // The trigger falls at five past one of the listed hours.
        assertEquals(5, at.get(Calendar.MINUTE));

        // Firing the alarm's PendingIntent and idling the main looper lets the receiver post the
        // reminder.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = notifications.getNotification(1);
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.notif_message), notification.extras.getString(Notification.EXTRA_TEXT));
        assertOpensMainActivity(notification);
    }

    @Test
    public void aRebootSchedulesTheReminder() {
        // A boot broadcast alone schedules the reminder, leaving exactly one alarm.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void aPushMessageWithANotificationPartIsShown() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // A message without a notification part posts nothing.
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(0, notifications.size());

        Bundle bundle = new Bundle();
        // These keys give the RemoteMessage a notification part with that body.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.body", "Goal for Arsenal!");
        service.onMessageReceived(new RemoteMessage(bundle));

        Notification notification = notifications.getNotification(0);
        assertEquals("Goal for Arsenal!", notification.extras.getString(Notification.EXTRA_TEXT));
        // Push notifications use the default channel id from resources.
        assertEquals(context.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertOpensMainActivity(notification);
    }
}
