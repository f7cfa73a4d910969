/*
 * Re-arms the reminder on each received broadcast through UtilNotifs.scheduleNotif, which
 * schedules nothing while a reminder is still pending.
 */
package com.selravo.footlivescores.notifs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UtilNotifs.scheduleNotif(context);
    }
}
