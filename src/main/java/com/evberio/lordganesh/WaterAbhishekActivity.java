/*
 * Plays a water-offering animation over a target area whose position and size arrive in the
 * "Dimensions" int array extra. A vessel grows while moving to the area's midpoint, shrinks back
 * to a spot beside it, then tips 90 degrees, which starts looping audio through Mp3PlayerService.
 * After the whole sequence, a Timer ticks every two seconds and hands each tick to the UI thread,
 * where update adds three falling-water views and on the seventh tick sends the sound with loop
 * false, returns RESULT_OK and finishes.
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

public class WaterAbhishekActivity extends Activity {
	private RelativeLayout parent; //for vessel and water drops
	private Timer myTimer;
	/**
	 * Tick counter read by update; it keeps rising after the finishing case until the timer is
	 * cancelled.
	 */
	private int abhishekCount=0;
	private ScreenDisplayMetrics sd;
	private ImageView vessel;
	private int[] dim=new int[6];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_layout);
		parent=(RelativeLayout) findViewById(R.id.default_id);
		// The extra replaces the six-element array; indices 0 to 4 are read, so the caller must
		// send at least five values.
		dim=getIntent().getExtras().getIntArray("Dimensions");
		sd=new ScreenDisplayMetrics(getBaseContext());
		startVesselAnimation();
	}
	private void startVesselAnimation(){
	    vessel=new ImageView(this);
	    RelativeLayout.LayoutParams vp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    vessel.setLayoutParams(vp);
	    vessel.setBackgroundResource(R.drawable.water);
	    parent.addView(vessel);
		AnimatorSet initialMove=new AnimatorSet();
		// Example: with dim = {100, 200, 300, 400}, the vessel travels from (10, 10) to (250, 400)
		// while doubling in size.
		initialMove.playTogether(
				ObjectAnimator.ofFloat(vessel, "translationX", 10,dim[0]+dim[2]/2),
				ObjectAnimator.ofFloat(vessel, "translationY", 10,dim[1]+dim[3]/2),
				ObjectAnimator.ofFloat(vessel,"scaleX",1,2),
				ObjectAnimator.ofFloat(vessel,"scaleY",1,2));
		initialMove.setDuration(2000);
		AnimatorSet finalMove=new AnimatorSet();
		finalMove.playTogether(
				ObjectAnimator.ofFloat(vessel, "scaleX",2,1),
				ObjectAnimator.ofFloat(vessel, "scaleY",2,1),
				ObjectAnimator.ofFloat(vessel, "translationX",dim[0]+dim[2]/2,dim[0]+sd.getVesselXPixel()) ,
				ObjectAnimator.ofFloat(vessel, "translationY", dim[1]+dim[3]/2,dim[1]-sd.getVesselYPixel()));
		finalMove.setDuration(2000);
       AnimatorSet rotation=new AnimatorSet();
       rotation.playTogether(
    		   ObjectAnimator.ofFloat(vessel, "rotation", 0,90));
       // Looping audio begins as the tip completes, before the timer-driven water falls start.
       rotation.addListener(new AnimatorListenerAdapter() {
   		public void onAnimationEnd(Animator animation) {
   			
   			Intent i =new Intent(getBaseContext(),Mp3PlayerService.class);
   			i.putExtra("mp3Name", 5);
   			i.putExtra("loop", true);
   			startService(i);
   		}
   	});
       rotation.setDuration(1000);
		AnimatorSet sequence=new AnimatorSet();
		sequence.playSequentially(initialMove,finalMove,rotation);
		sequence.addListener(new AnimatorListenerAdapter() {
    		public void onAnimationEnd(Animator animation) {
    			startTimer();
    		}
    	});
		sequence.start();
	}
	private void startTimer(){
		// Left before the vessel tipped: no timer is started for a closed screen.
		if(isFinishing())
			return;
		myTimer=new Timer();
		// The first tick runs at once, then every 2000 ms, on the Timer's background thread.
		myTimer.schedule(new TimerTask() {
	          @Override
	          public void run() {
	              TimerMethod();
	          }

	      }, 0, 2000);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(myTimer!=null)
			myTimer.cancel();
	}
	private void TimerMethod()
	   {
	       //This method is called directly by the timer
	       //and runs in the same thread as the timer.

	       //We call the method that will work with the UI
	       //through the runOnUiThread method.
	       this.runOnUiThread(Timer_Tick);
	   }
	private void update(){
		// Ticks 0 to 2 (at 0, 2 and 4 seconds) each add one stream, placed lower and wider each
		// time; ticks 3 to 5 add nothing, so the streams keep running; tick 6 at 12 seconds ends
		// the screen. Later counts match no case.
		switch(abhishekCount){
		case 0:
			AbhishekView fall1=new AbhishekView(this);
			parent.addView(fall1);
			fall1.loadAnimation("water", sd.scale,dim[0]+sd.getVesselXPixel()+sd.getVesselYPixel()-sd.getVesselMouthXPixel(), dim[1]-sd.getVesselMouthYPixel(), dim[2]/10, dim[4]+dim[3]/10);
			break;
		case 1:
			AbhishekView fall2=new AbhishekView(this);
			parent.addView(fall2);
			fall2.loadAnimation("water", sd.scale,dim[0]+dim[2]/3,dim[1]+dim[3]/10, dim[2]*19/50, dim[3]/5);
			break;	
		case 2:
			AbhishekView fall3=new AbhishekView(this);
			parent.addView(fall3);
			fall3.loadAnimation("water", sd.scale,dim[0]+dim[2]/5,dim[1]+(dim[3]/10)+(dim[3]/5), dim[2]*2/3, dim[3]/2);
			break;	
		case 6:
			Intent i = new Intent(getBaseContext(), Mp3PlayerService.class);
	        i.putExtra("mp3Name", 5);
			i.putExtra("loop", false);
			startService(i);
			// Returns RESULT_OK to the caller with an empty intent carrying no data.
			Intent i1 = new Intent();
			setResult(RESULT_OK, i1);
			finish();
			break;
		}
		abhishekCount++;
	}
	private Runnable Timer_Tick = new Runnable() {
        public void run() {
        	update();
       }
	};
}
