/*
 * Checks the settings screen reached from the temple: the mute switch and the music player's
 * volume, picking background music from the device's media store, the wallpaper slide show and
 * setting one as the system wallpaper, and the help link that needs a network. The music tests
 * build Mp3PlayerService directly and read its player through Temple.play. MediaStoreRows is
 * registered under the media store authority, so the music list has known rows.
 */
package com.evberio.lordganesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void muteFlipsTheStoredFlagAndTheMusicVolume() {
        LordGaneshActivity temple = Temple.start();
        ServiceController<Mp3PlayerService> service = Robolectric.buildService(Mp3PlayerService.class).create();
        temple.findViewById(R.id.right_latch).performClick();
        SettingsMenuActivity settings = Temple.open(temple, SettingsMenuActivity.class);
        ImageView mute = settings.findViewById(R.id.mute);
        SharedPreferences prefs = settings.getSharedPreferences("myPrefs", 0);
        // Sound starts unmuted, so the first tap mutes and the second unmutes.
        assertEquals(R.drawable.unmute, shadowOf(mute.getDrawable()).getCreatedFromResId());

        float[] volumes = {0f, 1f};
        int[] icons = {R.drawable.mute, R.drawable.unmute};
        for (int k = 0; k < 2; k++) {
            mute.performClick();
            // For k 0 the test expects true stored, the mute icon and volume 0; for k 1 it expects
            // false, the unmute icon and volume 1. The getter's default is always the opposite
            // value, so a missing key fails.
            assertEquals(k == 0, prefs.getBoolean("mute/unmute", k == 1));
            assertEquals(icons[k], shadowOf(mute.getDrawable()).getCreatedFromResId());
            MediaPlayer music = ReflectionHelpers.getField(Temple.play(service), "evberioBackGroundMusic");
            assertEquals(volumes[k], shadowOf(music).getLeftVolume(), 0f);
        }
    }

    @Test
    public void changeMusicListsMp3sAndPlaysTheChosenOne() throws Exception {
        Temple.host();
        // Registering under MediaStore.AUTHORITY sends the music screen's queries to
        // MediaStoreRows.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        // Without this mapping, the mp3 extension has no MIME type in the test.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        ServiceController<Mp3PlayerService> service = Robolectric.buildService(Mp3PlayerService.class).create();
        SettingsMenuActivity settings = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        settingsButton(settings, "Change music").performClick();
        ChangeMusicActivity music = Temple.open(settings, ChangeMusicActivity.class);
        Dialog wait = ShadowDialog.getLatestDialog();
        ListView list = music.findViewById(R.id.PhoneMusicList);
        // The list fills in real time, so the test waits up to 5 s; the wait dialog is gone once
        // rows arrive.
        Temple.waitUntil(() -> list.getCount() > 0, 5000);
        assertFalse(wait.isShowing());
        // Only the mp3 row is listed; the ogg row is left out by its MIME type.
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("aarti.mp3", ((TextView) row.findViewById(R.id.musicname)).getText().toString());

        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        SharedPreferences prefs = music.getSharedPreferences("myPrefs", 0);
        // The full file path is stored, and the player's data source is set to that same path.
        assertEquals("/sdcard/Music/aarti.mp3", prefs.getString("backgroundmusic", null));
        assertEquals("Background music changed.Success!!!", ShadowToast.getTextOfLatestToast());
        MediaPlayer player = ReflectionHelpers.getField(Temple.play(service), "evberioBackGroundMusic");
        assertEquals(DataSource.toDataSource("/sdcard/Music/aarti.mp3"), shadowOf(player).getDataSource());

        // The menu item puts back "default", and sound 1 is played.
        shadowOf(music).clickMenuItem(R.id.default_music_menu_item);
        assertEquals("default", prefs.getString("backgroundmusic", null));
        assertEquals(Arrays.asList(1), Temple.sounds());
    }

    @Test
    public void wallpapersCycleAndTheChosenOneIsSet() {
        Temple.host();
        SettingsMenuActivity settings = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        settingsButton(settings, "Wallpapers").performClick();
        WallpaperActivity show = Temple.open(settings, WallpaperActivity.class);
        ImageView back = show.findViewById(R.id.imageView);
        ImageView front = show.findViewById(R.id.imageView1);
        // Two image views take turns: front shows a_2 first, and 5 s later back shows a_3.
        assertEquals(R.drawable.a_2, shown(front));
        Temple.idleFor(5000);
        assertEquals(R.drawable.a_3, shown(back));

        // Tapping an image asks whether to set it. The negative answer sets nothing, and the slide
        // show goes on to a_4.
        back.performClick();
        Temple.idleFor(6000);
        assertEquals(R.drawable.a_2, shown(front));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Temple.idleFor(2000);
        assertEquals(R.drawable.a_4, shown(front));
        WallpaperManager wallpapers = WallpaperManager.getInstance(show);
        // No bitmap has been set after the negative answer.
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        Display display = show.getWindowManager().getDefaultDisplay();
        // The second tap comes after the cycle has gone back to 0, with a_4 still showing.
        for (int k = 0; k < 2; k++) {
            front.performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Temple.idle();
            // The wallpaper has the display's size, and its description names the drawable it came
            // from.
            Bitmap set = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
            assertEquals(display.getWidth(), set.getWidth());
            assertEquals(display.getHeight(), set.getHeight());
            assertTrue(shadowOf(set).getDescription(), shadowOf(set).getDescription().contains("a_4"));
            Temple.idleFor(2000);
        }
        // After both taps, the cycle has moved on to a_1 on the back view.
        assertEquals(R.drawable.a_1, shown(back));

        // While stopped, the show holds a_4 for 10 s; after resume it starts again from a_2.
        show.onStop();
        Temple.idleFor(10000);
        assertEquals(R.drawable.a_4, shown(front));
        show.onResume();
        Temple.idleFor(5000);
        assertEquals(R.drawable.a_2, shown(front));
    }

    @Test
    public void helpUsOpensTheMarketOnlyOnline() {
        SettingsMenuActivity settings = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        settingsButton(settings, "Help us").performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market intent names this app's package.
        assertEquals(Uri.parse("market://details?id=com.evberio.lordganesh"), market.getData());

        ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        settingsButton(settings, "Help us").performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        // Offline, nothing is started and a toast asks for a connection instead.
        assertEquals("You need Internet connection.\n Kindly switch on your Internet", ShadowToast.getTextOfLatestToast());
    }

    private static int shown(ImageView view) {
        // Returns the resource id that the view's drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static View settingsButton(SettingsMenuActivity settings, String text) {
        // Menu buttons are TextViews that share a parent with R.id.rod, and they are found by
        // their text.
        ViewGroup menu = (ViewGroup) settings.findViewById(R.id.rod).getParent();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof TextView && text.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The device's media store, with one mp3 and one ogg file. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * COLUMNS names the columns of each ROWS entry in order, so a column name's index picks
         * its value.
         */
        private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Files.FileColumns.MIME_TYPE};
        private static final Object[][] ROWS = {
                {1L, "/sdcard/Music/aarti.mp3", "aarti.mp3", 4000L, "audio/mpeg"},
                {2L, "/sdcard/Music/mantra.ogg", "mantra.ogg", 3000L, "audio/ogg"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the columns asked for, in the order asked. The projection may
            // only name COLUMNS entries; any other name gives index -1 and an array error.
            MatrixCursor rows = new MatrixCursor(projection);
            String id = uri.getLastPathSegment();
            for (Object[] row : ROWS) {
                // A numeric last path segment selects only that _ID; any other URI matches every
                // row.
                boolean idMatches = !id.matches("\\d+") || row[0].equals(Long.valueOf(id));
                // The selection text itself is ignored: any non-null selection keeps the rows
                // whose MIME type equals args[0]. For args {"audio/mpeg"}, only aarti.mp3 is
                // returned.
                boolean typeMatches = selection == null || row[4].equals(args[0]);
                if (idMatches && typeMatches) {
                    Object[] values = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        values[c] = row[Arrays.asList(COLUMNS).indexOf(projection[c])];
                    }
                    rows.addRow(values);
                }
            }
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded. The write methods below change nothing,
            // so ROWS stays fixed.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
