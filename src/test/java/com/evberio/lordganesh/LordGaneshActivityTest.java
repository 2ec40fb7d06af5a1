package com.evberio.lordganesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LordGaneshActivityTest {

    @Test
    public void templeStartsWithLightsMusicAndReminder() {
        LordGaneshActivity temple = Temple.start();

        ViewGroup parent = (ViewGroup) temple.findViewById(R.id.lord_shiva).getParent().getParent();
        assertEquals(3, parent.getChildCount());
        assertTrue(parent.getChildAt(1) instanceof LampLight);
        assertTrue(parent.getChildAt(2) instanceof CamphorFire);

        SharedPreferences prefs = temple.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        assertEquals(false, prefs.getBoolean("mute/unmute", true));
        assertEquals("default", prefs.getString("backgroundmusic", null));
        assertEquals(true, prefs.getBoolean("enable/disable", false));
        assertEquals("09:00", prefs.getString("time", null));
        assertEquals(1, prefs.getInt("reminder.count", 0));
        assertEquals(false, prefs.getBoolean("reminder.disable", true));

        assertEquals(Arrays.asList(1), Temple.sounds());

        AlarmManager am = (AlarmManager) temple.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
    }
}
