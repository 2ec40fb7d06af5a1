/*
 * Checks the falling-liquid effect: the settings chosen for each liquid name, how AbhishekView
 * releases drops and sends them back to the top as it draws frames, and that its Timer is replaced
 * on restart and cancelled once the view leaves the window. The view's private state is read
 * through ReflectionHelpers.
 */
package com.evberio.lordganesh.abhishek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class AbhishekTest {

    @Test
    public void settingsFollowTheLiquid() {
        String[] liquids = {"water", "milk", "honey", "ghee"};
        // Each row gives, in order, drops per frame, drop color, background color and speed; for
        // ghee all four are expected to stay 0.
        int[][] expected = {
                {13, 0x909CBFFF, 0xFF9CBFFF, 3},
                {10, 0xABFFFFFF, 0xFFFFFFFF, 2},
                {8, 0xA3D4A017, 0xFFD4A017, 1},
                {0, 0, 0, 0}};
        for (int k = 0; k < liquids.length; k++) {
            AbhishekSettings s = new AbhishekSettings();
            s.loadSettings(liquids[k], 1.25f);
            assertEquals(liquids[k], expected[k][0], s.dropsCountPerFrame);
            assertEquals(liquids[k], expected[k][1], s.dropColor);
            assertEquals(liquids[k], expected[k][2], s.dropBackgroundColor);
            assertEquals(liquids[k], expected[k][3], s.dropSpeed);
        }
    }

    @Test
    public void dropsAreReleasedInBatchesAndFallBackToTheTop() {
        AbhishekView fall = new AbhishekView(RuntimeEnvironment.getApplication());
        fall.loadAnimation("honey", 1f, 10, 10, 50, 100);
        Canvas frame = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));

        fall.draw(frame);
        // The first draw releases no drops.
        assertEquals(0, (int) ReflectionHelpers.getField(fall, "currentCount"));
        // Each of the next three draws releases 6 more drops.
        int[] released = {6, 12, 18};
        for (int count : released) {
            fall.draw(frame);
            assertEquals(count, (int) ReflectionHelpers.getField(fall, "currentCount"));
        }
        for (int i = 0; i < 40; i++) {
            fall.draw(frame);
        }
        // Growth stops at 198 within those 40 draws: 18 + 40 × 6 would be 258.
        assertEquals(198, (int) ReflectionHelpers.getField(fall, "currentCount"));

        LineRainDrop[] drops = ReflectionHelpers.getField(fall, "drops");
        // A drop set to y 101 goes back to the top and ends at 2 after the draw, while one at y 50
        // only moves down by its own dy.
        drops[0].y = 101;
        drops[1].y = 50;
        long dy = drops[1].dy;
        fall.draw(frame);
        assertEquals(2, drops[0].y);
        assertEquals(50 + dy, drops[1].y);
    }

    @Test
    public void timerIsReplacedAndEndsWithTheView() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AbhishekView fall = new AbhishekView(screen);
        screen.setContentView(fall);
        // Starting twice must put a new Timer in myTimer.
        fall.startTimer(screen);
        Timer first = ReflectionHelpers.getField(fall, "myTimer");
        fall.startTimer(screen);
        Timer second = ReflectionHelpers.getField(fall, "myTimer");
        // Replacing the content view takes the view out of the window.
        screen.setContentView(new View(screen));
        // Scheduling on a cancelled Timer throws IllegalStateException, so both the replaced timer
        // and the last one must be cancelled.
        for (Timer timer : new Timer[] {first, second}) {
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0));
        }
    }
}
