/*
 * Test helpers that prepare Robolectric for the app and do what the device would do between the
 * app's parts. host must run before an activity or service is built; start also brings the temple
 * screen up and runs its posted work. idle and idleFor drive the main looper, which the tests use
 * as their clock for animations. startedServices drains the queue of service starts that the app
 * asked for, and sounds, assertSoundStarted and play read from it, so each call sees only the
 * starts made since the last one.
 */
package com.evberio.lordganesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Does for the tests what the device does around the app's own code. */
final class Temple {
    private Temple() {
    }

    /**
     * Robolectric decodes no audio: every sound gets one second of media info. NineOldAndroids keeps
     * its running animations in statics that outlive a test's looper, so they are cleared. Each
     * frame moves the clock on; frames shorter than NineOldAndroids' own let the looper idle while
     * the arrows fade without end. Preferences open as on API 24 and later, where world-readable
     * ones throw.
     */
    static void host() {
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
        // Duration 1000 ms and a preparation delay of 0, so prepare completes at once for any
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ValueAnimator.clearAllAnimations();
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
    }

    /** The data source that MediaPlayer.create gives a player of this raw sound. */
    static DataSource raw(int sound) {
        Context app = RuntimeEnvironment.getApplication();
        return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + sound));
    }

    /** The temple's view that shows this drawable. */
    static View viewShowing(Activity temple, int drawable) {
        // Only views in lord_shiva's own parent are searched.
        ViewGroup views = (ViewGroup) temple.findViewById(R.id.lord_shiva).getParent();
        for (int i = 0; i < views.getChildCount(); i++) {
            View v = views.getChildAt(i);
            // ImageViews without a drawable are skipped before shadowOf; the first view whose
            // drawable was loaded from this resource id wins.
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                    && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) {
                return v;
            }
        }
        // Fails the test rather than returning null.
        throw new AssertionError("no view shows drawable " + drawable);
    }

    /** The temple screen through its first layout. */
    static LordGaneshActivity start() {
        host();
        // setup runs create, start and resume and makes the window visible; idle then runs work
        // the screen posted, such as its first layout.
        LordGaneshActivity temple = Robolectric.buildActivity(LordGaneshActivity.class).setup().get();
        idle();
        return temple;
    }

    static void idle() {
        // Runs the tasks already due without moving the clock; idleFor moves the clock by millis
        // and runs all that comes due on the way, so animations advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the looper as real time passes, for work on other threads, until done or millis pass. */
    static void waitUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // Real sleeps of 20 ms let other threads work, and each idle then runs what they posted;
        // if done is true at the start, nothing is idled.
        for (long until = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < until; ) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The mp3Name of each service start that the app asked for since the last call. */
    static List<Integer> sounds() {
        List<Integer> sounds = new ArrayList<>();
        for (Intent i : startedServices()) {
            // A start without the extra counts as 0.
            sounds.add(i.getIntExtra("mp3Name", 0));
        }
        return sounds;
    }

    /** The service starts that the app asked for since the last call, in order. */
    static List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        Intent i;
        // Each getNextStartedService removes the oldest start and gives null once the queue is
        // empty, so a call here consumes every start.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(i);
        }
        return started;
    }

    /** Asserts that the app asked for one service start since the last call: this sound, looping or not. */
    static void assertSoundStarted(int sound, boolean loop) {
        List<Intent> started = startedServices();
        // Zero starts, or more than one, fail the check.
        assertEquals(1, started.size());
        assertEquals(sound, started.get(0).getIntExtra("mp3Name", 0));
        // The default is the opposite of loop, so a start without the extra fails whichever value
        // is expected.
        assertEquals(loop, started.get(0).getBooleanExtra("loop", !loop));
    }

    /** Runs the asked-for service starts on one Mp3PlayerService, as the device would. */
    static Mp3PlayerService play(ServiceController<Mp3PlayerService> player) {
        for (Intent i : startedServices()) {
            // All starts go to the same service with start id 1.
            player.withIntent(i).startCommand(0, 1);
        }
        return player.get();
    }

    /** Starts the screen that from asked for, which must be of the given class. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Consumes the oldest activity start; its intent is passed on so the new screen sees the
        // same extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Whether the screen's theme gives it a translucent window, so that the temple shows behind it. */
    static boolean translucent(Activity screen) {
        TypedArray theme = screen.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        // A theme that does not set the attribute counts as opaque; the array is recycled after
        // one read.
        boolean translucent = theme.getBoolean(0, false);
        theme.recycle();
        return translucent;
    }

    /** Asserts that the screen lies over the temple: translucent, its root clear and at the screen's top left. */
    static void assertOverTemple(Activity screen) {
        assertTrue(translucent(screen));
        View root = screen.findViewById(R.id.default_id);
        assertNull(root.getBackground());
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        // new int[2] is (0, 0), the screen's top left.
        assertArrayEquals(new int[2], at);
    }

    /** Hands the finished screen's result back to the activity that started it. */
    static void returnResult(Activity from, Activity screen) {
        ShadowActivity result = shadowOf(screen);
        // Robolectric matches the screen's starting intent to the request code from used, then
        // calls from's onActivityResult with the code and data the screen set.
        shadowOf(from).receiveResult(screen.getIntent(), result.getResultCode(), result.getResultIntent());
    }
}
