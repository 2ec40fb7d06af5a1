/*
 * Drives the main temple screen under Robolectric and checks what it does on its own: the views
 * and stored settings it sets up on first start, the daily reminder alarm, the timed auto pooja
 * sequence, the options menu, and the back key with its exit count and rate prompt. Each test
 * builds a fresh screen through Temple.start. Child screens are answered through returnOk rather
 * than really run, so what gets exercised is how the temple handles their results.
 */
package com.evberio.lordganesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LordGaneshActivityTest {

    @Test
    public void templeStartsWithLightsMusicAndReminder() {
        LordGaneshActivity temple = Temple.start();

        // The god view sits two levels inside the layout whose children are counted; the lamp
        // light and the camphor fire follow the first child, in that order.
        ViewGroup parent = (ViewGroup) temple.findViewById(R.id.lord_shiva).getParent().getParent();
        assertEquals(3, parent.getChildCount());
        assertTrue(parent.getChildAt(1) instanceof LampLight);
        assertTrue(parent.getChildAt(2) instanceof CamphorFire);

        // Each default passed to a getter is the opposite of the expected value, so a key the
        // temple never wrote fails the check instead of passing by accident.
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
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, so the alarm repeats once a day at 09:00.
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lampFlameIsDrawnInsideItsBox() {
        // Native graphics mode makes draw put real pixels into the bitmap, which the bounds check
        // below needs.
        LampLight light = new LampLight(RuntimeEnvironment.getApplication());
        ScreenDisplayMetrics sd = new ScreenDisplayMetrics(RuntimeEnvironment.getApplication());
        light.drawLight(100, 100);
        Bitmap frame = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        light.draw(new Canvas(frame));
        // The flame's box starts at the draw point (100, 100) plus the lamp offsets for this
        // density; pixels up to 3 before the box and up to 5 past its size are allowed.
        int left = 100 + sd.getLampLightXPixel();
        int top = 100 + sd.getLampLightYPixel();
        int lit = 0;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                if (frame.getPixel(x, y) != 0) {
                    lit++;
                    assertTrue(x + "," + y, x >= left - 3 && x < left + sd.getLampWidthPixel() + 5
                            && y >= top - 3 && y < top + sd.getLampHeightPixel() + 5);
                }
            }
        }
        // Without at least one lit pixel, the bounds check above would pass on an empty frame.
        assertTrue(lit > 0);
    }

    @Test
    public void autoPoojaRunsTheTenStepsInOrderThenResets() {
        LordGaneshActivity temple = Temple.start();
        ScreenDisplayMetrics sd = new ScreenDisplayMetrics(temple);
        View button = Temple.viewShowing(temple, R.drawable.auto_pooja);
        View leftBell = temple.findViewById(R.id.hanging_bell_left);
        ViewGroup parent = (ViewGroup) temple.findViewById(R.id.lord_shiva).getParent().getParent();
        Temple.sounds();

        // The first tap only shows the bells. Each of the next three taps starts one abhishek
        // screen: honey, then milk, then water, and each is answered with RESULT_OK.
        button.performClick();
        assertEquals(View.VISIBLE, leftBell.getVisibility());
        Class<?>[] abhishek = {HoneyAbhishekActivity.class, MilkAbhishekActivity.class, WaterAbhishekActivity.class};
        for (Class<?> screen : abhishek) {
            button.performClick();
            int[] dims = returnOk(temple, screen).getIntArrayExtra("Dimensions");
            // Entries 4 and 5 of the Dimensions extra carry the vessel size in pixels for this
            // screen.
            assertArrayEquals(new int[] {sd.getVesselWidthPixel(), sd.getVesselHeightPixel()}, Arrays.copyOfRange(dims, 4, 6));
        }
        int[] god = new int[2];
        // The god's screen position is the base to which the necklace and garland offsets are
        // added.
        temple.findViewById(R.id.lord_shiva).getLocationOnScreen(god);
        Temple.idleFor(2100);
        // While the sequence runs the button is fully faded out; it comes back to alpha 1 at the
        // end.
        assertEquals(0f, button.getAlpha(), 0f);
        // Children 3 and 4 of the layout are the necklace and the garland added by the sequence,
        // after the three views counted in the first test.
        View necklace = parent.getChildAt(3);
        assertEquals(R.drawable.emerald_necklace, shadowOf(necklace.getBackground()).getCreatedFromResId());
        // Translations are floats, so half a pixel of slack is allowed against the integer sum.
        assertEquals(god[0] + sd.getNecklaceXPixel(), necklace.getTranslationX(), 0.5f);
        Temple.idleFor(2100);
        View garland = parent.getChildAt(4);
        assertEquals(R.drawable.garland, shadowOf(garland.getBackground()).getCreatedFromResId());
        assertEquals(god[1] + sd.getGarlandYPixel(), garland.getTranslationY(), 0.5f);
        // The camphor step starts its own screen, which is answered like the abhishek ones.
        returnOk(temple, CamphorRotateActivity.class);
        assertEquals(Arrays.asList(2), Temple.sounds());
        Temple.idleFor(2100);
        assertEquals(Arrays.asList(2), Temple.sounds());
        Temple.idleFor(2100);
        returnOk(temple, FlowerShower.class);
        assertEquals(Arrays.asList(4), Temple.sounds());
        // After the flower shower returns, 1100 ms more brings the button back and hides the bell
        // again.
        Temple.idleFor(1100);
        assertEquals(1f, button.getAlpha(), 0f);
        assertEquals(View.INVISIBLE, leftBell.getVisibility());

        // Once the sequence has ended, a single tap starts the honey abhishek screen again.
        button.performClick();
        returnOk(temple, HoneyAbhishekActivity.class);
    }

    @Test
    public void optionsMenuOpensItsFourScreens() {
        LordGaneshActivity temple = Temple.start();
        // Menu items and the screens they open are paired by index.
        int[] items = {R.id.menu_settings, R.id.change_music_menu, R.id.poojaItems_menu, R.id.notifications_menu};
        Class<?>[] screens = {SettingsMenuActivity.class, ChangeMusicActivity.class,
                CupboardDisplayActivity.class, NotificationSettings.class};
        for (int k = 0; k < 4; k++) {
            shadowOf(temple).clickMenuItem(items[k]);
            assertEquals(screens[k].getName(), shadowOf(temple).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backShowsTheBarThenExitsCountingExits() {
        LordGaneshActivity temple = Temple.start();
        SharedPreferences prefs = temple.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // The first back only shows the action bar; the second one finishes the screen.
        temple.onBackPressed();
        assertTrue(temple.getActionBar().isShowing());
        assertFalse(temple.isFinishing());
        temple.onBackPressed();
        assertTrue(temple.isFinishing());
        // Start-up stored a count of 1, so the finishing back is what raised it to 2.
        assertEquals(2, prefs.getInt("reminder.count", 0));
    }

    @Test
    public void rateUsAsksAtTheThirdExitWhenOnline() {
        for (int answer : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            LordGaneshActivity temple = Temple.start();
            SharedPreferences prefs = temple.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            // With the stored count at 3, the second back press shows the rate dialog instead of
            // finishing.
            prefs.edit().putInt("reminder.count", 3).commit();
            temple.onBackPressed();
            temple.onBackPressed();
            assertFalse(temple.isFinishing());
            AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(rate.isShowing());
            rate.getButton(answer).performClick();
            Temple.idle();
            // A positive answer sets reminder.disable, keeps the count at 3, keeps the screen open
            // and starts a view intent for the app's market page. A negative answer resets the
            // count to 1, finishes the screen and starts nothing.
            boolean yes = answer == DialogInterface.BUTTON_POSITIVE;
            assertEquals(yes, prefs.getBoolean("reminder.disable", false));
            assertEquals(yes ? 3 : 1, prefs.getInt("reminder.count", 0));
            assertEquals(!yes, temple.isFinishing());
            Intent market = shadowOf(temple).getNextStartedActivity();
            assertEquals(yes ? Uri.parse("market://details?id=com.evberio.lordganesh") : null,
                    market == null ? null : market.getData());
        }
    }

    @Test
    public void backExitsWithoutAskingOfflineOrOnceDisabled() {
        for (boolean offline : new boolean[] {true, false}) {
            LordGaneshActivity temple = Temple.start();
            SharedPreferences prefs = temple.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            // The two rounds cover each reason on its own: offline with the prompt still enabled,
            // then online with it disabled.
            prefs.edit().putInt("reminder.count", 3).putBoolean("reminder.disable", !offline).commit();
            if (offline) {
                shadowOf((ConnectivityManager) temple.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            temple.onBackPressed();
            temple.onBackPressed();
            assertTrue(temple.isFinishing());
            // No dialog was created in either round, so both rounds finished at once.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void asLowerCaseFirstCharLowersOnlyTheFirst() {
        assertEquals("ganesh", LordGaneshActivity.asLowerCaseFirstChar("Ganesh"));
        assertEquals("a", LordGaneshActivity.asLowerCaseFirstChar("A"));
        // Empty input comes back as it is and null gives null, with no exception.
        assertEquals("", LordGaneshActivity.asLowerCaseFirstChar(""));
        assertNull(LordGaneshActivity.asLowerCaseFirstChar(null));
    }

    /** Checks that the temple started only this screen for a result, and hands RESULT_OK back. */
    private static Intent returnOk(LordGaneshActivity temple, Class<?> screen) {
        Intent step = shadowOf(temple).getNextStartedActivity();
        assertEquals(screen.getName(), step.getComponent().getClassName());
        // Popping the one started intent and then peeking null proves that exactly one screen was
        // started.
        assertNull(shadowOf(temple).peekNextStartedActivity());
        shadowOf(temple).receiveResult(step, Activity.RESULT_OK, new Intent());
        return step;
    }
}
