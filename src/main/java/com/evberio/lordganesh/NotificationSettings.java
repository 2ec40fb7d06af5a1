/*
 * Settings screen for the daily reminder. onCreate checks the radio button that matches the stored
 * flag, with "disabled" when none is stored. Each public handler first commits the flag, plus the
 * picked time in saveTime, to "myPrefs", and then calls restartNotify. That order makes the alarm
 * match the values just written: enabling or saving schedules it, and disabling leaves it
 * cancelled.
 */
package com.evberio.lordganesh;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TimePicker;

public class NotificationSettings extends Activity {
    private RadioButton enable;
    private RadioButton disable;
    private final String MY_AUDIOSETTINGS = "mute/unmute";
    private final String ENABLE_DISABLE_REMINDER = "enable/disable";
    private final String REMINDER_TIME = "time";
    private TimePicker tp;
    private Button btn;
    private NotificationManager nm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_settings);
        nm = new NotificationManager(this);
        tp = (TimePicker) findViewById(R.id.time_picker);
        btn = (Button) findViewById(R.id.button_time);
        enable = (RadioButton) findViewById(R.id.enable_radio);
        disable = (RadioButton) findViewById(R.id.disable_radio);

        SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
                MODE_PRIVATE);
        if (myPrefs.getBoolean(ENABLE_DISABLE_REMINDER, false)) {
            disable.setChecked(false);
            enable.setChecked(true);
        } else {
            disable.setChecked(true);
            enable.setChecked(false);

        }
    }

    public void saveTime(View v) {
        int hr = tp.getCurrentHour();
        int min = tp.getCurrentMinute();
        // Stored without zero padding, so 9:05 becomes "9:5"; restartNotify splits on the colon,
        // so that separator must stay.
        String time = "" + hr + ":" + min;
        Log.d("time", time);

        SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
                MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        // Saving a time also turns the reminder on, whatever the radio buttons showed.
        prefsEditor.putBoolean(ENABLE_DISABLE_REMINDER, true);
        prefsEditor.putString(REMINDER_TIME, time);
        // commit runs before restartNotify, so the alarm is built from the new time rather than
        // the old one.
        prefsEditor.commit();

        nm.restartNotify();
        disable.setChecked(false);
        enable.setChecked(true);
    }

    public void enableReminder(View v) {
        disable.setChecked(false);
        enable.setChecked(true);

        SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
                MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putBoolean(ENABLE_DISABLE_REMINDER, true);
        prefsEditor.commit();

        nm.restartNotify();
    }

    public void disableReminder(View v) {
        disable.setChecked(true);
        enable.setChecked(false);
        SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
                MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putBoolean(ENABLE_DISABLE_REMINDER, false);
        prefsEditor.commit();

        // With the flag now false, restartNotify cancels the alarm and sets no new one.
        nm.restartNotify();
    }
}
