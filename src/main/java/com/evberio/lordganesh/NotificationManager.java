/*
 * Keeps one daily repeating alarm that broadcasts to TimeNotification at the reminder time stored
 * in "myPrefs" as "hour:minute". restartNotify always cancels the current alarm first, and then
 * sets a new one only when a time is stored and the reminder flag is on. Calling it after turning
 * the flag off therefore just removes the alarm.
 */
package com.evberio.lordganesh;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class NotificationManager {
    private final String MY_AUDIOSETTINGS = "mute/unmute";
    private final String ENABLE_DISABLE_REMINDER = "enable/disable";
    private final String REMINDER_TIME = "time";
    private Context mContext;
    private AlarmManager am;

    public NotificationManager(Context context) {
        mContext = context;
    }

    public void restartNotify() {
        SharedPreferences myPrefs = mContext.getSharedPreferences("myPrefs",
                Context.MODE_PRIVATE);
        am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(mContext, TimeNotification.class);
        // The same context, request code 0 and intent always describe the same alarm, so this
        // cancel removes whatever an earlier call set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pendingIntent);

        Calendar cal = Calendar.getInstance();

        String notifyTime = myPrefs.getString(REMINDER_TIME, "default");
        Log.d("Alaram", "time and date set" + notifyTime);

        // The fallback "default" has no colon, so pos is -1 and the method returns with the alarm
        // already cancelled.
        int pos = notifyTime.indexOf(":");
        // no reminder time saved yet
        if (pos < 0) {
            return;
        }
        // The parts need not be padded: "9:5" parses as hour 9 and minute 5.
        int hour = Integer.parseInt(notifyTime.substring(0, pos));   // get the hours
        int minute = Integer.parseInt(notifyTime.substring(pos + 1));  // get the minutes

        // schedule for next day if specified time is earlier than current time
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);

        Date stamp = cal.getTime();

        long time = stamp.getTime();
        // Example: at 18:00 a stored "7:30" gives today's 07:30, which has passed, so one day is
        // added and the first alarm fires tomorrow at 07:30.
        if (stamp.getTime() < System.currentTimeMillis()) {
            time += AlarmManager.INTERVAL_DAY;
        }

        // The flag defaults to false, so with no stored flag nothing is rescheduled.
        if (myPrefs.getBoolean(ENABLE_DISABLE_REMINDER, false))
            am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
