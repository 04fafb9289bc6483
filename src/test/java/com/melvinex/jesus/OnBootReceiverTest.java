/*
 * Tests the daily reminder: opening the main screen, or a boot-completed broadcast alone, must
 * leave exactly one repeating RTC_WAKEUP alarm, and firing it must post a notification whose click
 * opens the main screen. dailyAlarm holds the checks both tests share on the alarm's count, type,
 * interval and trigger time.
 */
package com.melvinex.jesus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class OnBootReceiverTest {
    private final App app = new App();
    private final AlarmManager alarms = (AlarmManager) app.app.getSystemService(Context.ALARM_SERVICE);

    /** The one daily reminder alarm, due between now and about 32 hours on. */
    private ShadowAlarmManager.ScheduledAlarm dailyAlarm() {
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        long now = System.currentTimeMillis();
        // The trigger must lie strictly after now and at most 32 hours ahead, so an alarm already
        // due in the past fails.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 32 * AlarmManager.INTERVAL_HOUR);
        return alarm;
    }

    @Test
    public void theMainScreenSchedulesTheReminderWhoseClickOpensIt() throws Exception {
        app.open();
        // Sending the alarm's PendingIntent stands in for the alarm going off; idle lets the
        // receiver it targets run.
        dailyAlarm().operation.send();
        App.idle();
        NotificationManager notifications = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is expected under id 1 on the channel notify_002.
        Notification reminder = shadowOf(notifications).getNotification(1);
        assertEquals("notify_002", reminder.getChannelId());
        View view = reminder.contentView.apply(app.app, new FrameLayout(app.app));
        // Clicking the layout's root view, with id parent, must start the main screen.
        view.findViewById(R.id.parent).performClick();
        Intent opened = shadowOf(app.app).getNextStartedActivity();
        assertEquals(HanumanChalisaActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void bootCompletedSchedulesTheReminderAgain() throws Exception {
        // Only the broadcast runs here, without opening the app, so the receiver alone must
        // schedule the alarm.
        app.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        App.idle();
        assertNotNull(dailyAlarm());
    }
}
