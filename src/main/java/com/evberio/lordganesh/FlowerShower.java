/*
 * Scatters rose, white and yellow petals from the tray area toward the deity, then returns
 * RESULT_OK. The intent supplies "trayData" as x, y, width, height and "godData", whose indices 0
 * and 2 bound the target x. startAnimation runs PETALS_COUNT rounds of three petals. Each petal is
 * placed at a random point in the tray and given its own ArcTranslate. Only the last yellow petal
 * gets a listener, and the activity finishes when that animation ends.
 */
package com.evberio.lordganesh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

public class FlowerShower extends Activity {
	
private static final String TAG = "Flower shower Activity";
/**
 * Each round makes three petals, so 100 rounds add 300 image views to the group.
 */
private static final int PETALS_COUNT = 100;

private int[] pos,godData;
private int count=0;
private ImageView rosePView;
private ViewGroup group;

	

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "oncreate start");
		super.onCreate(savedInstanceState);

        setContentView(R.layout.flower_shower);
        Bundle extras =  getIntent().getExtras();
        pos = extras.getIntArray("trayData");
        godData = extras.getIntArray("godData");
		Log.i(TAG, "get shower position values"+pos);
        rosePView=(ImageView) this.findViewById(R.id.rosepetal);
        Log.i(TAG, "get shower position values"+rosePView);
        group =(ViewGroup) rosePView.getParent();
        // creating random petals and setting animation
        startAnimation();
	}
    
    private void startAnimation()
    {
    	// pos holds the tray as x, y, width, height; the petal factories read the same array
    	// directly.
    	int x = pos[0];
    	int y = pos[1];
    	int width = pos[2];
    	int height = pos[3];
        count=0;
    	while(count<PETALS_COUNT)
    	{	
    		ImageView roseCont= createRosePetal();
    		ImageView whiteCont = createWhitePetal();
    		ImageView yellowCont = createYellowPetal();
    		
    		// This line only logs; it draws one extra random number that is not used elsewhere.
    		Log.d(TAG, "Y Height"+rand(y, y+height));
    		//set arc animation for rose petal
    		int curveHeight=rand(y-y/2, y+y+height);
    		// The target x is drawn from godData[0]-50 up to godData[0]+godData[2]-1.
    		Animation animationR =new ArcTranslate( 10*curveHeight,Animation.ABSOLUTE,20,  Animation.ABSOLUTE,rand(godData[0]-50,godData[0]+godData[2]),Animation.ABSOLUTE,-curveHeight);
    		roseCont.startAnimation(animationR);
    		
    		 curveHeight=rand(y-y/2, y+y+height);
    		//set arc animation for white petal
    		Animation animationW =new ArcTranslate( 10*curveHeight,Animation.ABSOLUTE,20,  Animation.ABSOLUTE,rand(godData[0]-50,godData[0]+godData[2]),Animation.ABSOLUTE,-curveHeight);
    		whiteCont.startAnimation(animationW);
    		
    		 curveHeight=rand(y-y/2, y+y+height);
    		//set arc animation for yellow petal
    		Animation animationY =new ArcTranslate( 10*curveHeight ,Animation.ABSOLUTE ,20,  Animation.ABSOLUTE,rand(godData[0]-50,godData[0]+godData[2]),Animation.ABSOLUTE,-curveHeight);
    		yellowCont.startAnimation(animationY);
    		//add finish listener to the last petal
    		if(count==PETALS_COUNT-1)
    		{
    			
    			animationY.setAnimationListener( new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						Intent replyIntent = new Intent();
		                setResult(RESULT_OK,replyIntent);
		                Log.i(TAG, "Finish flower shower");
		                finish();
						
					}
				});
    			
    		}
    		
    		count++;
    	}
    }
    
    private ImageView createRosePetal()
    {
    	ImageView rosePView= new ImageView(this);
    	RelativeLayout.LayoutParams vp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    	// The margins place the petal at a random point in the tray: left in [x, x+width-1] and
    	// top in [y, y+height-1].
    	vp.leftMargin = rand(pos[0],pos[0]+pos[2]);
    	vp.topMargin = rand(pos[1],pos[1]+pos[3]);
    	rosePView.setLayoutParams(vp);
    	rosePView.setBackgroundResource(R.drawable.rose_petal);
    	group.addView(rosePView);
    	return rosePView;
    }
    private ImageView createWhitePetal()
    {
    	ImageView whitePView= new ImageView(this);
    	RelativeLayout.LayoutParams vp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    	vp.leftMargin = rand(pos[0],pos[0]+pos[2]);
    	vp.topMargin = rand(pos[1],pos[1]+pos[3]);
    	whitePView.setLayoutParams(vp);
    	whitePView.setBackgroundResource(R.drawable.white_petal);
    	group.addView(whitePView);
    	return whitePView;
    }
    
    private ImageView createYellowPetal()
    {
    	ImageView yellowPView= new ImageView(this);
    	RelativeLayout.LayoutParams vp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    	vp.leftMargin = rand(pos[0],pos[0]+pos[2]);
    	vp.topMargin = rand(pos[1],pos[1]+pos[3]);
    	yellowPView.setLayoutParams(vp);
    	yellowPView.setBackgroundResource(R.drawable.yellow_petal);
    	group.addView(yellowPView);
    	return yellowPView;
    }
    
    private int rand(int low,int high)
    {
	    // A new Random is created on every call.
	    Random r = new Random();
	    // high must be greater than low: nextInt throws IllegalArgumentException for a bound of
	    // zero or less, so a tray with zero width or height stops the shower there.
	    return r.nextInt(high-low) + low; // in the range low to high-1
	}
}
