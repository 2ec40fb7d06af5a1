/*
 * Checks the offerings that fly onto the god: the flower shower with its 300 petals, the arc
 * animation the petals ride on, the garland screen and the camphor circling screen. Each flow
 * starts on the temple and follows the intent it starts into the child screen. It then checks that
 * screen's timing or frame count and its result, hands the result back to the temple and looks at
 * what changed there.
 */
package com.evberio.lordganesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferingsTest {

    @Test
    public void flowersShowerFromTheTrayOntoTheGod() {
        LordGaneshActivity temple = Temple.start();
        View tray = temple.findViewById(R.id.flower_tray);
        int[] at = new int[2];
        tray.getLocationOnScreen(at);
        tray.performClick();
        Intent intent = shadowOf(temple).getNextStartedActivity();
        // The tray's screen position and size form the rectangle that every petal must start
        // inside.
        int[] trayData = {at[0], at[1], tray.getWidth(), tray.getHeight()};
        assertArrayEquals(trayData, intent.getIntArrayExtra("trayData"));
        assertEquals(4, intent.getIntArrayExtra("godData").length);

        // Robolectric runs view animations to their end as the looper idles, so the petals are
        // looked at before the screen is shown.
        ActivityController<FlowerShower> controller = Robolectric.buildActivity(FlowerShower.class, intent).create();
        FlowerShower shower = controller.get();
        ViewGroup group = (ViewGroup) shower.findViewById(R.id.rosepetal).getParent();
        // Child 0 is the view that holds R.id.rosepetal; children 1 to 300 are the petals added on
        // create.
        assertEquals(301, group.getChildCount());
        int[] petals = new int[3];
        List<Integer> colours = Arrays.asList(R.drawable.rose_petal, R.drawable.white_petal, R.drawable.yellow_petal);
        for (int i = 1; i < 301; i++) {
            View petal = group.getChildAt(i);
            // An unknown drawable gives index -1, which fails here with an array error rather than
            // being counted.
            petals[colours.indexOf(shadowOf(petal.getBackground()).getCreatedFromResId())]++;
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) petal.getLayoutParams();
            assertTrue(p.leftMargin >= trayData[0] && p.leftMargin < trayData[0] + trayData[2]);
            assertTrue(p.topMargin >= trayData[1] && p.topMargin < trayData[1] + trayData[3]);
            assertTrue(petal.getAnimation() instanceof ArcTranslate);
        }
        // The 300 petals are split evenly across three colours, and the last one added is yellow.
        assertArrayEquals(new int[] {100, 100, 100}, petals);
        assertEquals(R.drawable.yellow_petal, shadowOf(group.getChildAt(300).getBackground()).getCreatedFromResId());
        assertFalse(shower.isFinishing());

        // Showing the screen lets the animations run out, after which it finishes with RESULT_OK.
        controller.start().resume().visible();
        assertTrue(shower.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shower).getResultCode());
    }

    @Test
    public void arcRisesToItsHeightAndEndsAtTheTarget() {
        ArcTranslate arc = new ArcTranslate(1000, Animation.ABSOLUTE, 20, Animation.ABSOLUTE, 120, Animation.ABSOLUTE, -300);
        // ABSOLUTE values ignore the sizes passed here, so the path depends only on the
        // constructor values.
        arc.initialize(6, 6, 320, 470);
        assertEquals(1000, arc.getDuration());
        // Each row holds time, expected x and expected y. x moves 100 px per unit of time from 20,
        // and y is 4 * -300 * t * (1 - t), which is -225 at 0.25 and the full -300 at half time.
        float[][] path = {{0f, 20, 0}, {0.25f, 45, -225}, {0.5f, 70, -300}, {1f, 120, 0}};
        for (float[] point : path) {
            Transformation t = new Transformation();
            arc.applyTransformation(point[0], t);
            float[] m = new float[9];
            t.getMatrix().getValues(m);
            assertEquals(point[1], m[Matrix.MTRANS_X], 0.01f);
            assertEquals(point[2], m[Matrix.MTRANS_Y], 0.01f);
        }
    }

    @Test
    public void garlandFliesFromTheTrayOntoTheGod() {
        LordGaneshActivity temple = Temple.start();
        ScreenDisplayMetrics sd = new ScreenDisplayMetrics(temple);
        int[] god = new int[2];
        temple.findViewById(R.id.lord_shiva).getLocationOnScreen(god);
        temple.findViewById(R.id.garland_tray).performClick();
        DefaultGarland garland = Temple.open(temple, DefaultGarland.class);
        // The target is the god's screen position plus the garland offsets for this density.
        int[] target = {god[0] + sd.getGarlandXPixel(), god[1] + sd.getGarlandYPixel()};
        assertArrayEquals(target, garland.getIntent().getIntArrayExtra("GodPosition"));
        assertEquals(4, garland.getIntent().getIntArrayExtra("TrayPosition").length);

        Temple.idleFor(1000);
        // A back key 1000 ms in is ignored; the screen finishes on its own about 2100 ms after
        // opening.
        garland.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        garland.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(garland.isFinishing());
        Temple.idleFor(1100);
        assertTrue(garland.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(garland).getResultCode());
        // The same target comes back as GarlandPosition, and the temple then uses it as the hung
        // garland's margins.
        assertArrayEquals(target, shadowOf(garland).getResultIntent().getIntArrayExtra("GarlandPosition"));

        Temple.returnResult(temple, garland);
        View hung = temple.findViewById(R.id.garland_templeview);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) hung.getLayoutParams();
        assertArrayEquals(target, new int[] {p.leftMargin, p.topMargin});
        assertEquals(R.drawable.garland, shadowOf(hung.getBackground()).getCreatedFromResId());
    }

    @Test
    public void camphorCirclesThreeTimesThenReturns() {
        LordGaneshActivity temple = Temple.start();
        View camphor = temple.findViewById(R.id.camphor);
        ViewGroup parent = (ViewGroup) temple.findViewById(R.id.lord_shiva).getParent().getParent();
        View fire = parent.getChildAt(2);
        // The camphor and its flame are hidden while the circling screen runs and are shown again
        // once it returns.
        camphor.performClick();
        assertEquals(View.INVISIBLE, camphor.getVisibility());
        assertEquals(View.INVISIBLE, fire.getVisibility());
        Temple.sounds();

        CamphorRotateActivity rotate = Temple.open(temple, CamphorRotateActivity.class);
        Temple.assertOverTemple(rotate);
        Temple.assertSoundStarted(3, true);
        // Back is ignored here too; only the frame count ends this screen.
        rotate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        rotate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(rotate.isFinishing());

        ViewGroup circle = rotate.findViewById(R.id.default_id);
        View camphorView = circle.getChildAt(0);
        CamphorFire flame = (CamphorFire) circle.getChildAt(1);
        // The flame starts 100 px right of the display centre, at the centre height, and the
        // second frame moves it 3 px down.
        int centreX = rotate.getWindowManager().getDefaultDisplay().getWidth() / 2;
        int centreY = rotate.getWindowManager().getDefaultDisplay().getHeight() / 2;
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        camphorView.draw(canvas);
        assertEquals(centreX + 100, (int) ReflectionHelpers.getField(flame, "draw_x"));
        assertEquals(centreY, (int) ReflectionHelpers.getField(flame, "draw_y"));
        camphorView.draw(canvas);
        assertEquals(centreY + 3, (int) ReflectionHelpers.getField(flame, "draw_y"));
        // Together with the two draws above, 540 draws leave the screen open, and the 541st
        // finishes it with RESULT_OK.
        for (int frame = 2; frame < 540; frame++) {
            camphorView.draw(canvas);
        }
        assertFalse(rotate.isFinishing());
        camphorView.draw(canvas);
        assertTrue(rotate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rotate).getResultCode());
        Temple.assertSoundStarted(3, false);

        Temple.returnResult(temple, rotate);
        assertEquals(View.VISIBLE, camphor.getVisibility());
        assertEquals(View.VISIBLE, fire.getVisibility());
    }
}
