package com.evberio.lordganesh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Does for the tests what the device does around the app's own code. */
final class Temple {
    private Temple() {
    }

    /** Robolectric decodes no audio: every sound gets one second of media info. */
    static void giveMediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The temple screen through its first layout. */
    static LordGaneshActivity start() {
        giveMediaInfo();
        LordGaneshActivity temple = Robolectric.buildActivity(LordGaneshActivity.class).setup().get();
        idle();
        return temple;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The mp3Name of each service start that the app asked for since the last call. */
    static List<Integer> sounds() {
        List<Integer> sounds = new ArrayList<>();
        for (Intent i : startedServices()) {
            sounds.add(i.getIntExtra("mp3Name", 0));
        }
        return sounds;
    }

    /** The service starts that the app asked for since the last call, in order. */
    static List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(i);
        }
        return started;
    }

    /** Runs the asked-for service starts on one Mp3PlayerService, as the device would. */
    static Mp3PlayerService play(ServiceController<Mp3PlayerService> player) {
        for (Intent i : startedServices()) {
            player.withIntent(i).startCommand(0, 1);
        }
        return player.get();
    }

    /** Starts the screen that from asked for, which must be of the given class. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished screen's result back to the activity that started it. */
    static void returnResult(Activity from, Activity screen) {
        ShadowActivity result = shadowOf(screen);
        shadowOf(from).receiveResult(screen.getIntent(), result.getResultCode(), result.getResultIntent());
    }
}
