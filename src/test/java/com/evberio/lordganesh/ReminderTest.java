/*
 * Checks the daily pooja reminder: the settings screen that switches it on and off and picks its
 * time, the alarm this schedules, and the notification the alarm's receiver posts. The stored
 * "enable/disable" flag and "time" string drive the alarm, and each change on the screen
 * reschedules or cancels it at once.
 */
package com.evberio.lordganesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void reminderSettingsScheduleTheDailyAlarm() {
        LordGaneshActivity temple = Temple.start();
        shadowOf(temple).clickMenuItem(R.id.notifications_menu);
        NotificationSettings settings = Temple.open(temple, NotificationSettings.class);
        RadioButton enable = settings.findViewById(R.id.enable_radio);
        RadioButton disable = settings.findViewById(R.id.disable_radio);
        assertTrue(enable.isChecked());
        assertFalse(disable.isChecked());
        SharedPreferences prefs = settings.getSharedPreferences("myPrefs", 0);
        AlarmManager am = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);

        disable.performClick();
        assertFalse(prefs.getBoolean("enable/disable", true));
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        TimePicker picker = settings.findViewById(R.id.time_picker);
        // 9:05 is stored as "9:5", with no zero padding, and saving turns the reminder back on.
        picker.setCurrentHour(9);
        picker.setCurrentMinute(5);
        View save = settings.findViewById(R.id.button_time);
        // The save button must really be laid out on screen, not just be clickable.
        assertTrue(save.getGlobalVisibleRect(new Rect()));
        assertTrue(save.getHeight() > 0);
        save.performClick();
        assertEquals("9:5", prefs.getString("time", null));
        assertTrue(enable.isChecked());
        assertAlarmAt(am, 9, 5);

        disable.performClick();
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        enable.performClick();
        assertTrue(prefs.getBoolean("enable/disable", false));
        assertAlarmAt(am, 9, 5);

        // With a time stored without a colon, restarting leaves no alarm even though the reminder
        // is enabled. NotificationManager here is the app's own class; the system one is named in
        // full below.
        prefs.edit().putString("time", "905").commit();
        new NotificationManager(settings).restartNotify();
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }

    @Test
    public void reminderPostsThePoojaNotification() {
        Context app = RuntimeEnvironment.getApplication();
        new TimeNotification().onReceive(app, new Intent(app, TimeNotification.class));
        android.app.NotificationManager nm =
                (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts under id 1, and its flags are exactly auto cancel and insistent.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Pray Lord Ganesh", n.tickerText.toString());
        assertEquals("Pooja Time", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Visit Lord Ganesh temple", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT, n.flags);
        assertEquals(LordGaneshActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static void assertAlarmAt(AlarmManager am, int hour, int minute) {
        // There is exactly one alarm, because each reschedule replaces the previous one instead of
        // adding to it.
        List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(1, alarms.size());
        ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(TimeNotification.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        long now = System.currentTimeMillis();
        // The trigger lies within the next 24 hours, so a time already past today moves to
        // tomorrow. At 10:00, a 9:05 reminder is due 23 h 5 min later.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }
}
