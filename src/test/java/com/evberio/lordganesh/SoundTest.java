/*
 * Checks the app's sound paths under Robolectric: taps on the temple's bell and conch views must
 * ask for Mp3PlayerService starts that carry an mp3Name number and a loop flag, and the service,
 * driven directly through a ServiceController, must turn such starts into MediaPlayers with the
 * right raw resource or file, looping flag and volume. The service's players are read by
 * reflection from its fields, and their state and data source from Robolectric's
 * ShadowMediaPlayer. Every test first calls Temple.start or Temple.host, so media info, animations
 * and preferences behave the same in each run.
 */
package com.evberio.lordganesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Test
    public void handBellSwingsWithLoopingSoundThenRestsUpright() {
        LordGaneshActivity temple = Temple.start();
        // Drains the service starts queued while the screen came up, so the next check counts only
        // what the tap asks for.
        Temple.sounds();
        View bell = Temple.viewShowing(temple, R.drawable.hand_bell);

        bell.performClick();
        // The tap must ask for exactly one start, sound 3, looping.
        Temple.assertSoundStarted(3, true);
        // After 250 ms the bell has turned more than 5 degrees one way or the other, so its swing
        // is running.
        Temple.idleFor(250);
        assertTrue(Math.abs(bell.getRotation()) > 5);

        // At 3750 ms after the tap a second start of sound 3 has come, now not looping; the
        // service test below shows that such a start ends the looping player and plays the sound
        // once.
        Temple.idleFor(3500);
        Temple.assertSoundStarted(3, false);
        // By 4350 ms the bell rests at 0 degrees, within 0.01.
        Temple.idleFor(600);
        assertEquals(0f, bell.getRotation(), 0.01f);
    }

    @Test
    public void hangingBellRingsAndSwingsOutAndBack() {
        LordGaneshActivity temple = Temple.start();
        Temple.sounds();
        // The right hanging bell is found by its id, not by its drawable as the hand bell is.
        View bell = temple.findViewById(R.id.hanging_bell_right);

        bell.performClick();
        assertEquals(Arrays.asList(2), Temple.sounds());
        // At 1000 ms the bell is near the far point of its swing, 30 degrees within 3; by 2100 ms
        // it is back at 0.
        Temple.idleFor(1000);
        assertEquals(30f, bell.getRotation(), 3f);
        Temple.idleFor(1100);
        assertEquals(0f, bell.getRotation(), 0.01f);
    }

    @Test
    public void conchSoundsOnPressOnly() {
        LordGaneshActivity temple = Temple.start();
        Temple.sounds();
        View conch = temple.findViewById(R.id.conch);
        // Both events use one time as down time and event time; the arguments after the action are
        // x 1, y 1 and meta state 0.
        long now = SystemClock.uptimeMillis();

        // The press is consumed and asks for sound 4 at once.
        assertTrue(conch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertEquals(Arrays.asList(4), Temple.sounds());
        // The release is not consumed and asks for nothing, so the conch sounds on press only.
        assertFalse(conch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0)));
        assertEquals(Arrays.asList(), Temple.sounds());
    }

    @Test
    public void backgroundMusicFollowsStoredChoiceAndMute() {
        Temple.host();
        Context app = RuntimeEnvironment.getApplication();
        ServiceController<Mp3PlayerService> service = Robolectric.buildService(Mp3PlayerService.class).create();
        // While this listener is set, each new player fails the test on a call made in an invalid
        // state, so after a failed setDataSource the service must not go on to prepare or start
        // that player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT));
        // Giving this path as a data source now throws IOException, as if the file were gone.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/gone.mp3"), new IOException());
        app.getSharedPreferences("myPrefs", 0).edit().putString("backgroundmusic", "/sdcard/Music/gone.mp3").commit();
        // The stored path fails, and the service must leave evberioBackGroundMusic null rather
        // than keep a broken player.
        service.withIntent(sound(1, false)).startCommand(0, 0);
        assertNull(player(service, "evberioBackGroundMusic"));
        // Later players in this test get the default behaviour again.
        ShadowMediaPlayer.setCreateListener(null);

        // The value default picks the app's raw background_sound; mute false must give full
        // volume.
        app.getSharedPreferences("myPrefs", 0).edit()
                .putString("backgroundmusic", "default").putBoolean("mute/unmute", false).commit();

        service.withIntent(sound(1, false)).startCommand(0, 1);
        MediaPlayer first = player(service, "evberioBackGroundMusic");
        assertEquals(Temple.raw(R.raw.background_sound), source(first));
        assertEquals(State.STARTED, state(first));
        assertTrue(first.isLooping());
        // Left volume 1 means the sound is not muted.
        assertEquals(1f, shadowOf(first).getLeftVolume(), 0f);

        app.getSharedPreferences("myPrefs", 0).edit()
                .putString("backgroundmusic", "/sdcard/Music/aarti.mp3").putBoolean("mute/unmute", true).commit();
        // A new start with another stored path must release the first player (END) and build a
        // second from the file, looping, at volume 0 because mute is now true.
        service.withIntent(sound(1, false)).startCommand(0, 2);
        MediaPlayer second = player(service, "evberioBackGroundMusic");
        assertEquals(State.END, state(first));
        assertEquals(DataSource.toDataSource("/sdcard/Music/aarti.mp3"), source(second));
        assertEquals(State.STARTED, state(second));
        assertTrue(second.isLooping());
        assertEquals(0f, shadowOf(second).getLeftVolume(), 0f);

        // Destroying the service must release its current player too.
        service.destroy();
        assertEquals(State.END, state(second));
    }

    @Test
    public void bellsConchAndWaterPlayTheirSounds() {
        Temple.host();
        ServiceController<Mp3PlayerService> service = Robolectric.buildService(Mp3PlayerService.class).create();

        // Sounds 2 and 4 go to their own fields, hangingBellSound and conchSound, each started
        // from its raw resource.
        service.withIntent(sound(2, false)).startCommand(0, 1);
        service.withIntent(sound(4, false)).startCommand(0, 2);
        assertEquals(State.STARTED, state(player(service, "hangingBellSound")));
        assertEquals(Temple.raw(R.raw.hanging_bell_sound), source(player(service, "hangingBellSound")));
        assertEquals(State.STARTED, state(player(service, "conchSound")));
        assertEquals(Temple.raw(R.raw.conch_sound), source(player(service, "conchSound")));

        // Parallel arrays: handBellSound plays sound 3 from hand_bell_sound, and waterSound plays
        // sound 5 from water.
        String[] players = {"handBellSound", "waterSound"};
        int[] names = {3, 5};
        int[] raws = {R.raw.hand_bell_sound, R.raw.water};
        for (int k = 0; k < 2; k++) {
            // A looping start and then a non-looping one of the same sound: the second must end
            // the first player and start a new non-looping one from the same resource.
            service.withIntent(sound(names[k], true)).startCommand(0, 3);
            MediaPlayer looping = player(service, players[k]);
            assertTrue(looping.isLooping());
            assertEquals(State.STARTED, state(looping));
            service.withIntent(sound(names[k], false)).startCommand(0, 4);
            MediaPlayer once = player(service, players[k]);
            assertEquals(State.END, state(looping));
            assertFalse(once.isLooping());
            assertEquals(State.STARTED, state(once));
            assertEquals(Temple.raw(raws[k]), source(once));
        }
    }

    @Test
    public void templeStopsTheServiceWhenItGoes() {
        Temple.host();
        // setup runs the activity through create, start and resume; destroy must then ask to stop
        // the sound service.
        ActivityController<LordGaneshActivity> temple = Robolectric.buildActivity(LordGaneshActivity.class).setup();
        temple.destroy();
        // getNextStoppedService removes and returns the oldest stop request, null if none was
        // made.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(Mp3PlayerService.class.getName(), stopped.getComponent().getClassName());
    }

    /**
     * The intent the app itself sends, with the extras mp3Name and loop.
     */
    private static Intent sound(int name, boolean loop) {
        return new Intent(RuntimeEnvironment.getApplication(), Mp3PlayerService.class)
                .putExtra("mp3Name", name).putExtra("loop", loop);
    }

    /**
     * Reads the named MediaPlayer field of the running service; it is null where the service made
     * no player.
     */
    private static MediaPlayer player(ServiceController<Mp3PlayerService> service, String field) {
        return ReflectionHelpers.getField(service.get(), field);
    }

    /**
     * Robolectric's lifecycle state of the player; a released player is in END.
     */
    private static State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    /**
     * What the player was given as its source, compared with Temple.raw or a file path.
     */
    private static DataSource source(MediaPlayer player) {
        return shadowOf(player).getDataSource();
    }
}
