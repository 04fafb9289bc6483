/*
 * Schedules a repeating daily wakeup alarm that broadcasts to TimeAlarm around 08:00, and
 * re-registers it whenever this receiver fires. The same PendingIntent is rebuilt for scheduling
 * and for cancelling, so the two match.
 */
package com.melvinex.jesus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class OnBootReceiver extends BroadcastReceiver {
    /**
     * At 14:30, for example: 10 h + 7 h + 30 min = 63,000,000 ms, which lands at 08:00 the next
     * day. Seconds are ignored, and even at 03:00 the result is the following day.
     */
    private static int msUntilNextAlarm() {
        // get "now" as milliseconds
        long now = System.currentTimeMillis();

        // calendar for the current time
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(now);

        int hour = time.get(Calendar.HOUR_OF_DAY);

        // milliseconds until about 08:00 on the following day
        return (24 - hour) * 60 * 60 * 1000 + 7 * 60 * 60 * 1000 + (60 - time.get(Calendar.MINUTE)) * 60 * 1000;
    }

    public static void scheduleDailyAlarm(Context ctxt) {
        AlarmManager mgr = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);

        // fire the broadcast
        mgr.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + msUntilNextAlarm(),
                AlarmManager.INTERVAL_DAY,
                buildAlarmIntent(ctxt));
    }

    public static void cancelAlarm(Context ctxt) {
        if (ctxt != null) {
            try {
                ((AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE)).cancel(buildAlarmIntent(ctxt));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 0 and flags 0 yield a matching PendingIntent on each call, which lets
     * cancelAlarm find the scheduled one.
     */
    private static PendingIntent buildAlarmIntent(Context context) {
        Intent intent = new Intent(context, TimeAlarm.class);
        return (PendingIntent.getBroadcast(context, 0, intent, 0));
    }

    public void onReceive(Context ctxt, Intent intent) {
        // clear the previous alarm
        cancelAlarm(ctxt);
        scheduleDailyAlarm(ctxt);
    }
}
