/*
 * Checks the cupboard of pooja items and what each choice leads to. The three liquids open an
 * abhishek screen that pours over the god, and the three ornaments are hung on the god at fixed
 * offsets. The abhishek test runs in real time and also checks that its screens leave no posted
 * work behind once they are destroyed.
 */
package com.evberio.lordganesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evberio.lordganesh.abhishek.AbhishekView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class PoojaItemsTest {
    /**
     * NAMES is in cupboard order, so one index picks both the cupboard child and the name it
     * should return. Indexes 0 to 2 are vessels that lead to abhishek screens, and 3 to 5 are
     * ornaments.
     */
    private static final String[] NAMES = {"water", "milk", "honey", "necklace", "garland1", "garland2"};

    @Test
    public void cupboardReturnsTheChosenItem() {
        for (int k = 0; k < NAMES.length; k++) {
            LordGaneshActivity temple = Temple.start();
            CupboardDisplayActivity cupboard = chooseInCupboard(temple, k);
            assertTrue(Temple.translucent(cupboard));
            View item = cupboardItem(cupboard, k);
            assertEquals(Activity.RESULT_OK, shadowOf(cupboard).getResultCode());
            Intent result = shadowOf(cupboard).getResultIntent();
            assertEquals(NAMES[k], result.getStringExtra("displayName"));
            // Only vessels report their size. For ornaments the dims extra must be absent, which
            // assertArrayEquals demands when the expected array is null.
            int[] dims = k < 3 ? new int[] {item.getWidth(), item.getHeight()} : null;
            assertArrayEquals(dims, result.getIntArrayExtra("dims"));
            assertTrue(cupboard.isFinishing());
        }
    }

    @Test
    public void abhishekPoursEachLiquid() throws Exception {
        // These are in the same order as the first three NAMES, so k picks the screen for the
        // chosen liquid.
        Class<?>[] screens = {WaterAbhishekActivity.class, MilkAbhishekActivity.class, HoneyAbhishekActivity.class};
        for (int k = 0; k < 3; k++) {
            LordGaneshActivity temple = Temple.start();
            View god = temple.findViewById(R.id.lord_shiva);
            int[] at = new int[2];
            god.getLocationOnScreen(at);
            CupboardDisplayActivity cupboard = chooseInCupboard(temple, k);
            View vessel = cupboardItem(cupboard, k);
            Temple.returnResult(temple, cupboard);
            Activity abhishek = Temple.open(temple, screens[k].asSubclass(Activity.class));
            // The array holds the god's screen position and size, then the vessel's size, in six
            // entries.
            assertArrayEquals(new int[] {at[0], at[1], god.getWidth(), god.getHeight(), vessel.getWidth(), vessel.getHeight()},
                    abhishek.getIntent().getIntArrayExtra("Dimensions"));
            Temple.assertOverTemple(abhishek);
            Temple.sounds();

            // The pour sound starts about 5100 ms after the screen opens.
            Temple.idleFor(5100);
            Temple.assertSoundStarted(5, true);

            ViewGroup parent = abhishek.findViewById(R.id.default_id);
            // The views appear on a timer: a second one within 1 s, no third for another 1.5 s,
            // then a third within 1 s and a fourth within 2.5 s.
            assertEquals(2, waitFor(parent, 2, 1000));
            assertEquals(2, waitFor(parent, 3, 1500));
            assertEquals(3, waitFor(parent, 3, 1000));
            assertEquals(4, waitFor(parent, 4, 2500));
            AbhishekView fall = (AbhishekView) parent.getChildAt(1);
            // The falling drops take their colour from the liquid, which is read back here as a
            // name.
            assertEquals(NAMES[k], dropColorName(ReflectionHelpers.getField(fall, "ws")));
            assertFalse(abhishek.isFinishing());

            Temple.waitUntil(abhishek::isFinishing, 9000);
            assertTrue(abhishek.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(abhishek).getResultCode());
            Temple.assertSoundStarted(5, false);
            // After destroy and 2100 ms of real time, nothing is left queued on the main looper.
            ReflectionHelpers.callInstanceMethod(abhishek, "performDestroy");
            Thread.sleep(2100);
            assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        }

        LordGaneshActivity temple = Temple.start();
        // A water abhishek screen that is left at once must also leave nothing queued, even after
        // the 5100 ms at which the pour would have begun.
        Temple.returnResult(temple, chooseInCupboard(temple, 0));
        Activity left = Temple.open(temple, WaterAbhishekActivity.class);
        left.finish();
        ReflectionHelpers.callInstanceMethod(left, "performDestroy");
        Temple.idleFor(5100);
        Thread.sleep(100);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void ornamentsAreHungOnTheGod() {
        int[] views = {R.id.necklace_templeview, R.id.garlandone_templeview, R.id.garlandtwo_templeview};
        int[] art = {R.drawable.emerald_necklace, R.drawable.garland_one, R.drawable.garland_two};
        for (int k = 0; k < 3; k++) {
            LordGaneshActivity temple = Temple.start();
            ScreenDisplayMetrics sd = new ScreenDisplayMetrics(temple);
            // Offsets are listed in the same order as views and art, and 3 + k picks the matching
            // cupboard item.
            int[][] offsets = {
                    {sd.getNecklaceXPixel(), sd.getNecklaceYPixel()},
                    {sd.getGarlandOneXPixel(), sd.getGarlandOneYPixel()},
                    {sd.getGarlandTwoXPixel(), sd.getGarlandTwoYPixel()}};
            int[] god = new int[2];
            temple.findViewById(R.id.lord_shiva).getLocationOnScreen(god);
            Temple.returnResult(temple, chooseInCupboard(temple, 3 + k));

            View ornament = temple.findViewById(views[k]);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ornament.getLayoutParams();
            assertEquals(god[0] + offsets[k][0], params.leftMargin);
            assertEquals(god[1] + offsets[k][1], params.topMargin);
            assertEquals(art[k], shadowOf(ornament.getBackground()).getCreatedFromResId());
        }
    }

    /**
     * Opens the cupboard through the latch and taps an item; the caller still has to hand the
     * cupboard's result back to the temple.
     */
    private static CupboardDisplayActivity chooseInCupboard(LordGaneshActivity temple, int item) {
        temple.findViewById(R.id.latch).performClick();
        CupboardDisplayActivity cupboard = Temple.open(temple, CupboardDisplayActivity.class);
        cupboardItem(cupboard, item).performClick();
        return cupboard;
    }

    private static View cupboardItem(CupboardDisplayActivity cupboard, int item) {
        ViewGroup content = cupboard.findViewById(android.R.id.content);
        // Items are the children of the content view's only child, in NAMES order.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(item);
    }

    /** Waits, in real time as the abhishek timer runs, until parent has this many views. */
    private static int waitFor(ViewGroup parent, int views, long millis) throws InterruptedException {
        Temple.waitUntil(() -> parent.getChildCount() >= views, millis);
        return parent.getChildCount();
    }

    private static String dropColorName(Object settings) {
        int color = ReflectionHelpers.getField(settings, "dropColor");
        // Any other colour gives "?", so a mismatch shows up in the failing assertion.
        return color == 0x909CBFFF ? "water" : color == 0xABFFFFFF ? "milk" : color == 0xA3D4A017 ? "honey" : "?";
    }
}
