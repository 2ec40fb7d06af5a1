/*
 * Plays a garland moving from the tray to the deity and reports where it ended. onCreate reads the
 * "TrayPosition" and "GodPosition" int arrays from the intent. startAnimation adds a new garland
 * image to the parent of R.id.garland and slides it between the two points. When the slide ends,
 * the activity returns godPos as "GarlandPosition" with RESULT_OK and finishes.
 */
package com.evberio.lordganesh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class DefaultGarland extends Activity {
private static final String TAG = "Flower shower Activity";
private int[] godPos;
private ViewGroup group;

	

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "oncreate start");
		super.onCreate(savedInstanceState);
        setContentView(R.layout.default_garland);
        Bundle extras =  getIntent().getExtras();
        // Only indices 0 and 1 (x, y) of each array are read, so both extras must be present with
        // at least two entries.
        int[] pos = extras.getIntArray("TrayPosition");
        godPos = extras.getIntArray("GodPosition");
		Log.i(TAG, "get shower position values"+pos);
        ImageView garlandView=(ImageView) this.findViewById(R.id.garland);
        group =(ViewGroup) garlandView.getParent();
        // moving the garland from the tray to the god
        startAnimation( pos,godPos );
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        Log.d(TAG, "onBackPressed Called");
     
        // A back press that is not a repeat is consumed, so back does not end the screen while the
        // garland moves; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	Log.d(TAG, "onBackPressed Called");
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
       }
    
    private void startAnimation( int[] pos , final int[] godPos )
    {
         ImageView roseView = createRoseGarland();
        //create animation set
        AnimatorSet set =new AnimatorSet();
        //set animation
        set.playTogether(
		        ObjectAnimator.ofFloat(roseView, "translationX",pos[0],godPos[0]),
		        ObjectAnimator.ofFloat(roseView, "translationY",pos[1],godPos[1])
        );
       
       //create callback for animation end
      
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            	Intent replyIntent = new Intent();
            	// godPos is final so that this listener can capture it and return it as the end
            	// point.
            	replyIntent.putExtra("GarlandPosition",godPos);
                setResult(RESULT_OK,replyIntent);
            	Log.i(TAG, "Finish flower shower");
                finish();
            }
        });
        //set duration
        set.setDuration(2000).start();
        
        Log.i(TAG, "end animation");

    	
    }
    private ImageView createRoseGarland()
    {
    	ImageView roseGarlandView= new ImageView(this);
    	RelativeLayout.LayoutParams vp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    	roseGarlandView.setLayoutParams(vp);
    	roseGarlandView.setBackgroundResource(R.drawable.garland);
    	// The view gets no margins or rules, so the translations alone place it within this group.
    	group.addView(roseGarlandView);
    	return roseGarlandView;
    }
}
