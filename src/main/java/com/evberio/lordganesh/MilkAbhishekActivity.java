/*
 * Runs the milk offering over a target area whose coordinates and spans arrive in the int array
 * extra "Dimensions". onCreate reads that array and starts one sequential animation: the vessel
 * grows while flying to the area's centre, shrinks back to its pouring spot, then tips 90 degrees.
 * The end of the tip starts the looping water sound, and the end of the whole sequence starts a
 * two-second Timer. Each tick posts to the UI thread, where update switches on abhishekCount:
 * ticks 0 to 2 add streams, ticks 3 to 5 do nothing, and tick 6 stops the sound and finishes with
 * RESULT_OK.
 */
package com.evberio.lordganesh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.evberio.lordganesh.abhishek.AbhishekView;

import java.util.Timer;
import java.util.TimerTask;

public class MilkAbhishekActivity extends Activity {
    private ImageView vessel;
    private RelativeLayout parent;
    private int abhishekCount = 0;
    private Timer myTimer;
    private ScreenDisplayMetrics sd;
    /**
     * Replaced wholesale in onCreate; entries 0 and 1 are used as the area's x and y origin, 2 and
     * 3 as spans along x and y, and 4 only in the first stream.
     */
    private int dim[] = new int[6];
    /**
     * update sees the count before it is incremented, so the first tick handles case 0.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            update();
            abhishekCount++;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_layout);
        parent = (RelativeLayout) findViewById(R.id.default_id);
        // Precondition: the launching intent must carry extras with an int array under
        // "Dimensions" holding at least five entries.
        dim = getIntent().getExtras().getIntArray("Dimensions");
        sd = new ScreenDisplayMetrics(getBaseContext());
        startVesselAnimation();
    }

    private void startVesselAnimation() {
        vessel = new ImageView(MilkAbhishekActivity.this);
        RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        vessel.setLayoutParams(vp);
        vessel.setBackgroundResource(R.drawable.milk);
        parent.addView(vessel);

        AnimatorSet initialMove = new AnimatorSet();
        // Ends at the area's centre at double size; with dim {100, 200, 400, 600} the vessel moves
        // from (10, 10) to (300, 500).
        initialMove.playTogether(
                ObjectAnimator.ofFloat(vessel, "translationX", 10, (dim[0] + dim[2] / 2)),
                ObjectAnimator.ofFloat(vessel, "translationY", 10, (dim[1] + dim[3] / 2)),
                ObjectAnimator.ofFloat(vessel, "scaleX", 1, 2),
                ObjectAnimator.ofFloat(vessel, "scaleY", 1, 2)
        );
        initialMove.setDuration(2000);

        AnimatorSet finalMove = new AnimatorSet();
        // Continues from where initialMove stopped, back to normal size, ending at the vessel
        // offsets from ScreenDisplayMetrics.
        finalMove.playTogether(
                ObjectAnimator.ofFloat(vessel, "scaleX", 2, 1),
                ObjectAnimator.ofFloat(vessel, "scaleY", 2, 1),
                ObjectAnimator.ofFloat(vessel, "translationX", (dim[0] + dim[2] / 2), (dim[0] + sd.getVesselXPixel())),
                ObjectAnimator.ofFloat(vessel, "translationY", (dim[1] + dim[3] / 2), (dim[1] - sd.getVesselYPixel()))
        );
        finalMove.setDuration(2000);

        AnimatorSet rotation = new AnimatorSet();
        rotation.playTogether(
                ObjectAnimator.ofFloat(vessel, "rotation", 0, 90)
        );
        // The pour sound begins only once the vessel is tipped; case 6 ends it by resending id 5
        // with loop false.
        rotation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //start the looping water sound
                Intent i = new Intent(getBaseContext(), Mp3PlayerService.class);
                i.putExtra("mp3Name", 5);
                i.putExtra("loop", true);
                startService(i);
            }
        });
        rotation.setDuration(1000);

        AnimatorSet sequence = new AnimatorSet();
        sequence.playSequentially(initialMove, finalMove, rotation);
        // Streams begin only after all three steps have run, because the timer is started here and
        // nowhere else.
        sequence.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //all animation finsihed, now play
                startTimer();
            }
        });
        sequence.start();
    }

    private void startTimer() {
        // Left before the vessel tipped: no timer is started for a closed screen.
        if (isFinishing())
            return;
        myTimer = new Timer();
        // No delay and a 2000 ms period, so case 0 runs at once and case 6 about 12 seconds later,
        // on the Timer's own thread.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerMethod();
            }
        }, 0, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // myTimer is still null if the screen closes before the sequence ends.
        if (myTimer != null)
            myTimer.cancel();
    }

    private void TimerMethod() {
        //This method is called directly by the timer
        //and runs in the same thread as the timer.
        //We call the method that will work with the UI
        //through the runOnUiThread method.
        this.runOnUiThread(Timer_Tick);
    }

    private void update() {
        // Counts above 6 match no case, so any tick that fires after finish() and before onDestroy
        // does nothing.
        switch (abhishekCount) {
            case 0:
                AbhishekView fall1 = new AbhishekView(this);
                parent.addView(fall1);
                // The stream starts at the vessel's settled position minus the mouth offsets; the
                // third value here is dim[2] / 9, so with dim[2] = 400 it is 44.
                fall1.loadAnimation("milk", sd.scale, (dim[0] + sd.getVesselXPixel() + sd.getVesselYPixel() - sd.getVesselMouthXPixel()), (dim[1] - sd.getVesselMouthYPixel()), dim[2] / 9, (dim[4] + (dim[3] / 10)));
                break;
            case 1:
                AbhishekView fall2 = new AbhishekView(this);
                parent.addView(fall2);
                // With dim {100, 200, 400, 600} this passes 233, 260, 152 and 120.
                fall2.loadAnimation("milk", sd.scale, (dim[0] + dim[2] / 3), (dim[1] + (dim[3] / 10)), (dim[2] * 19 / 50), (dim[3] / 5));
                break;
            case 2:
                AbhishekView fall3 = new AbhishekView(this);
                parent.addView(fall3);
                // With the same dim this passes 180, 380, 266 and 300, lower on the area than the
                // second stream.
                fall3.loadAnimation("milk", sd.scale, (dim[0] + dim[2] / 5), ((dim[1] + (dim[3] / 10)) + (dim[3] / 5)), (dim[2] * 2 / 3), (dim[3] / 2));
                break;
            case 6:
                //Stop waterfall
                Intent i = new Intent(getBaseContext(), Mp3PlayerService.class);
                i.putExtra("mp3Name", 5);
                i.putExtra("loop", false);
                // The service swaps the looping water player for one that plays once, which ends
                // the loop.
                startService(i);

                Intent i1 = new Intent();
                setResult(RESULT_OK, i1);
                finish();
                break;
        }
    }

}
