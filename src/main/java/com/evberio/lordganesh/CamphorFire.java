package com.evberio.lordganesh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the flame_0 to flame_7 drawables in turn, moving to the next frame at most once every
 * DELAY ms and requesting another draw on every pass.
 */
public class CamphorFire extends View {	
	private boolean	mIsPlaying			= false;
	private boolean	mStartPlaying		= false;

	private ArrayList<Bitmap>	mBitmapList			= null;
	private int[] mHeight ;
	private int[] mWidth ;
	private static final String	TAG			= "AnimationTest:AnimationView";
	private static final int	DELAY		= 100;			// in milliseconds
	private int play_frame;
	private int draw_x;
	private int draw_y;
	private long last_tick;

	private Context		mContext = null;
	private ScreenDisplayMetrics sd;
	
	public CamphorFire ( Context context)
	{
		super(context);
		mBitmapList		= new ArrayList<Bitmap>();
		// Sized for the 8 frames loaded below; loading more frames would index past these arrays.
		mHeight=new int[8];
		mWidth=new int[8];
		play_frame=0;
		last_tick=0l;
	    this.setFocusable(true); 
		mContext = context;
		sd=new ScreenDisplayMetrics(context);
		loadAnimation("flame", 8);	
	}

	@Override
	protected void onDraw(Canvas canvas)
	{

		// The first draw after playAnimation only resets state and asks for another draw, so
		// nothing appears on this pass.
		if(mStartPlaying)
		{
			//initialize the variables when starting to play
			Log.d(TAG, "starting animation...");
			play_frame=0;
			mStartPlaying=false;
			mIsPlaying=true;
			invalidate();
		}//if mStartPlaying ends
		else
			if (mIsPlaying)
		{
			//draw frame
			if(play_frame>=mBitmapList.size()) // if the next frame exceeds the range play frame=0
			{
				// Wraps back to frame 0 after the last frame.
				play_frame=0;
			}
			// draw the bitmap according to drawing rate
			if( (System.currentTimeMillis()-last_tick)>= DELAY )
			{
				last_tick=System.currentTimeMillis();
				// Draws at the position from setScreenPos, with the ScreenDisplayMetrics camphor
				// offset added to x and subtracted from y.
				canvas.drawBitmap(mBitmapList.get(play_frame),draw_x+sd.getCamphorXPixel(),draw_y-sd.getCamphorYPixel(),null );
				play_frame++;
				invalidate();
			}
			else
			{
				// Between ticks the current frame is drawn again, so the flame stays visible on
				// every redraw.
				canvas.drawBitmap(mBitmapList.get(play_frame),draw_x+sd.getCamphorXPixel(),draw_y-sd.getCamphorYPixel(),null);
				invalidate();
			}

		}//isPlaying ends		
	}//ondraw ends


	public void setScreenPos(int xPos, int yPos ){
		draw_x=xPos;
		draw_y=yPos;
	}
	private void loadAnimation( String name, int frames ) 
	{
		mBitmapList.clear();  //clear the bitmaplist
		int res_id;
		BitmapDrawable	d; 
		for( int x = 0; x < frames; x++ ) 
		{		
			res_id = mContext.getResources().getIdentifier( name + "_"  + x, "drawable", mContext.getPackageName()); //loads an id of the given flame resource id
			// Every flame_N resource must be a bitmap drawable, or this cast fails.
			d = (BitmapDrawable)mContext.getResources().getDrawable(res_id); //create a drawable object of the resource id 
			mHeight[x]=d.getIntrinsicHeight();
			  mWidth[x]=d.getIntrinsicWidth();
			mBitmapList.add( d.getBitmap() );// adding the drawable resource to bitmaps list 

		}	// for end
		getMinValue(mWidth);
		playAnimation();		
	}// loadAnimation ends 


	public void playAnimation()
	{
		mStartPlaying = true;

		invalidate();
	}

	public void stopAnimation()
	{
		mStartPlaying = false;
		mIsPlaying = false;

		invalidate();
	}
	public int getMinValue(int[] numbers){  
		int minValue = numbers[0];  
		for(int i=1;i<numbers.length;i++){  
			if(numbers[i] < minValue){  
				minValue = numbers[i];  
			}  
		}  
		return minValue;  
	}  
}
