/*
 * Runs a circling camphor screen. A view that orbits a camphor bitmap around the screen centre is
 * added to the layout, followed by a CamphorFire, and the orbit moves the flame to each new point.
 * Creating the orbiting view starts sound 3 looping through Mp3PlayerService. After three laps the
 * view stops the flame, sends the same sound with loop false, and finishes the activity with
 * RESULT_OK.
 */
package com.evberio.lordganesh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class CamphorRotateActivity extends Activity {
	private static final String	TAG	= "Camphor Rotate Activity";
	private RelativeLayout parent;
	private CamphorFire fire;
	private Activity mActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "oncreate start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_layout);
		fire=new CamphorFire(this);
		parent=(RelativeLayout) this.findViewById(R.id.default_id);

		// The order matters: children draw in the order they were added, so the fire added next
		// appears above the camphor.
		parent.addView(new CamphorRotateView(this));
		parent.addView(fire);
		mActivity=this;
	}



	public class CamphorRotateView extends View{

		private Context		mContext;

		/**
		 * angle is in degrees and grows by speed on every drawn frame, so one lap takes 360/2 =
		 * 180 frames; radius is in pixels.
		 */
		private int angle,speed,radius,posY,posX,startPos,rotateCount;
		private int centreX,centreY;
		private long last_tick;
		private Bitmap mDrawable;
		private Boolean mStartPlaying,isInitialPosSet;
		private static final int DELAY = 400;
		public CamphorRotateView(Context context)
		{
			super(context);
			mContext=null;
			angle=0;
			speed=2;
			radius=100;
			last_tick=0;
			mStartPlaying=false;
			startPos=0;
			rotateCount=0;
			isInitialPosSet=false;
			this.setFocusableInTouchMode(true); 
			mContext = context;
			// The centre comes from the full display size, not from this view's own size.
			Display display = getWindowManager().getDefaultDisplay(); 
			centreX = display.getWidth()/2; 
			centreY = display.getHeight()/2;
			loadAnimation();
			Intent i=new Intent(CamphorRotateActivity.this.getBaseContext(),Mp3PlayerService.class);
			i.putExtra("mp3Name", 3);
			i.putExtra("loop",true);
			startService(i);
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean consumed = false;
			Log.d(TAG, "onBackPressed Called");
			// A back press that is not a repeat is consumed and goes no further; held repeats and
			// all other keys fall through to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				Log.d(TAG, "onBackPressed Called");
				consumed = true;
			} else {
				consumed = super.onKeyDown(keyCode, event);
			}
			return consumed;
		}
		@Override
		protected void onDraw(Canvas canvas)
		{
			if(mStartPlaying)	
			{
				// move the camphor one step along the circle
				long time=System.currentTimeMillis()-last_tick;
				// Example: angle 0 gives (centreX+100, centreY); angle 90 gives about (centreX,
				// centreY+100), below the centre because screen y grows downward.
				double rad=angle*(Math.PI/180);
				posX=(int) (centreX+radius*Math.cos(rad));
				posY=(int) (centreY+radius*Math.sin(rad));
				angle+=speed;
				fire.setScreenPos(posX, posY);
				//stopping this activity
				if(posX==startPos)
				{
					rotateCount++;
					if(rotateCount==3)
					{
						mStartPlaying=false;
						fire.stopAnimation();
						finishActivity();
					}

				}	
				if(!isInitialPosSet)
				{
					isInitialPosSet=true;
					startPos=posX;
				}
				// draw the bitmap according to drawing rate
				if( time>= DELAY )
				{
					last_tick=System.currentTimeMillis();
					canvas.drawBitmap(mDrawable,posX,posY,null );	
					invalidate();
				}
				else
				{
					canvas.drawBitmap(mDrawable,posX,posY,null);
					invalidate();
				}
			}
		}
		public void loadAnimation()
		{
			int res_id;
			BitmapDrawable	d; 
			res_id = mContext.getResources().getIdentifier( "camphor" , "drawable", mContext.getPackageName());
			d = (BitmapDrawable)mContext.getResources().getDrawable(res_id); //create a drawable object of the resource id
			d.getIntrinsicWidth();
			mDrawable = d.getBitmap();
			playAnimation();
		} 
		public void playAnimation()
		{
			mStartPlaying = true;
			invalidate();
		}

		private void finishActivity()
		{
			Intent i=new Intent(CamphorRotateActivity.this.getBaseContext(),Mp3PlayerService.class);
			i.putExtra("mp3Name", 3);
			i.putExtra("loop",false);
			startService(i);
			Intent returnIntent = new Intent();
			// The result and finish go through mActivity, the outer activity, because this code
			// runs inside the inner view.
			mActivity.setResult(RESULT_OK,returnIntent);  
			mActivity.finish();
		}
	}
}
