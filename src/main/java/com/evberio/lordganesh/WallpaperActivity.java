/*
 * Runs a slideshow of four drawables that cross-fades between two ImageViews every five seconds,
 * and lets the user set the image on screen as the device wallpaper. RefreshHandler drives the
 * cycle: each delayed message calls updateUI, which posts the next one, so the loop runs until
 * onStop or a tap removes the pending message. The shared index i and the animSet flag record
 * which image comes next and which view holds it, and the tap handlers read i to find the image
 * shown.
 */
package com.evberio.lordganesh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.ObjectAnimator;

import java.io.IOException;

public class WallpaperActivity extends Activity{
	private ImageView imageView;
	private ImageView imageView1;
	int dstHeight,dstWidth;
	/**
	 * True when imageView is the visible one, so the next change fades it out and loads the new
	 * image into imageView1.
	 */
	private Boolean animSet = true;
	private Boolean paused=false;
	/**
	 * Index of the next image to show; starts at 1 because onCreate already puts imgid[0] in
	 * imageView.
	 */
	int i=1;
	private Integer[] imgid = { 
	        R.drawable.a_1,R.drawable.a_2,R.drawable.a_3,R.drawable.a_4 };
	private static final String TAG="Wallpaper activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper);
		imageView = (ImageView) findViewById(R.id.imageView);
		imageView1=(ImageView) findViewById(R.id.imageView1);
		imageView.setImageResource(imgid[0]);
		setListenerforImageView();
		setListenerforSecondImageView();
		// The first call fades to imgid[1] at once and posts the next tick; onResume then resets
		// that tick to a full five seconds.
		updateUI();
		Display display=getWindowManager().getDefaultDisplay();
		dstWidth=display.getWidth();
		// Screen size is only used when a wallpaper is chosen, to scale the image to the display.
		dstHeight=display.getHeight();
	}
	@Override
	protected void onStop(){
		super.onStop();
		Log.d(TAG,"stop called");
		paused=true;
		refreshHandler.stop();
	}
	@Override
	protected void onResume(){
		super.onResume();
		Log.d(TAG,"resume called");
		System.out.println("ON RESUME");
		
		paused=false;
		// sleep drops any pending message first, so the tick posted in onCreate is replaced rather
		// than doubled.
		refreshHandler.sleep(5000);
	}
	RefreshHandler refreshHandler=new RefreshHandler();
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			WallpaperActivity.this.updateUI();

		}

		/**
		 * At most one tick is pending: message 0 is removed before a new one is queued.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			this.sendMessageDelayed(obtainMessage(0), delayMillis);

		}

		public void stop() {
			this.removeMessages(0);
		}

	}

	public void updateUI(){
		// When paused, no new message is posted, so the cycle stays stopped until onResume
		// restarts it.
		if(!paused){
		refreshHandler.sleep(5000);
		// Trace: i=1 loads imgid[1] into imageView1, i=2 imgid[2] into imageView, i=3 imgid[3]
		// into imageView1; at i=4 the index wraps to 0 with no change, so the last image stays one
		// extra tick, and i=0 then loads imgid[0] into imageView.
		if(i< imgid.length){
			if (animSet) {
				ObjectAnimator.ofFloat(imageView, "alpha", 1, 0)
						.setDuration(1000).start();
				imageView1.setImageResource(imgid[i]);
				ObjectAnimator.ofFloat(imageView1, "alpha", 0, 1)
						.setDuration(1000).start();
				animSet = false;
			} else {
				ObjectAnimator.ofFloat(imageView1, "alpha", 1, 0)
						.setDuration(1000).start();
				imageView.setImageResource(imgid[i]);
				ObjectAnimator.ofFloat(imageView, "alpha", 0, 1)
						.setDuration(1000).start();
				animSet = true;
			}
			i++;
		}
		else
			i=0;
	}	

	}
	private void setListenerforImageView(){
		imageView.setOnClickListener(new View.OnClickListener ()
        {
            public void onClick(View view)
            {
            	// The slideshow halts while the dialog is open, so i keeps pointing one past the
            	// image the user tapped.
            	refreshHandler.stop();
            	AlertDialog alertDialog = new AlertDialog.Builder(
    	    	         WallpaperActivity.this).create();
            	alertDialog.setTitle("Confirmation");
            	alertDialog.setCancelable(false);
            	alertDialog.setMessage("Do you want to set this image as wallaper?");
            	
    	         alertDialog.setButton("Yes",new DialogInterface.OnClickListener() {
    	        	 @Override
    					public void onClick(DialogInterface dialog, int which) {
    					 	Bitmap wallpaper;
    					 	int x;
    					    Log.d(TAG, "Images pressed"+i);
    					    // i points one past the image last faded in. At i==0 the last image is
    					    // still on screen, so it is the one taken.
    					    if(i==0)
    					    	x=imgid.length-1;
    					    else
    					    	x=i-1;
    					    wallpaper = BitmapFactory.decodeResource(getResources(), imgid[x]);
    					    // Scaled to the exact screen size read in onCreate without keeping
    					    // aspect ratio; the true flag turns on filtering.
    					    Bitmap wallpaperResized = Bitmap.createScaledBitmap(wallpaper, dstWidth, dstHeight, true);
    					    Log.d(TAG, "width &height"+dstWidth+","+dstHeight);
    					    // The slideshow resumes two seconds later whether or not setting the
    					    // wallpaper succeeds.
    					    refreshHandler.sleep(2000);
    						try {
    							setWallpaper(wallpaperResized);
    						} catch (IOException e) {
    							e.printStackTrace();
    						}
    						System.gc();
    					    Log.d("Gallery Example","Image setted.");
    						}
    				});
    	            alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						// Declining also resumes the slideshow after two seconds.
    						refreshHandler.sleep(2000);
    					}
    				});
    	            alertDialog.show();
            }
    });
}
	private void setListenerforSecondImageView(){
		// Same dialog as the first view: the chosen image comes from i, not from which view was
		// tapped.
		imageView1.setOnClickListener(new View.OnClickListener ()
        {
            public void onClick(View view)
            {
            	refreshHandler.stop();
            	AlertDialog alertDialog = new AlertDialog.Builder(
    	    	         WallpaperActivity.this).create();
    	            alertDialog.setCancelable(false);
    	            alertDialog.setTitle("Confirmation");
    	            alertDialog.setMessage("Do you want to set this image as wallaper?");
    	            
    	         alertDialog.setButton("Yes",new DialogInterface.OnClickListener() {
    	        	 @Override
    					public void onClick(DialogInterface dialog, int which) {
    					 	Bitmap wallpaper;
    					 	int x;
    					    if(i==0)
    					    	x=imgid.length-1;
    					    else
    					    	x=i-1;
    					    Log.d(TAG, "Images pressed"+i);
    					    wallpaper = BitmapFactory.decodeResource(getResources(), imgid[x]);
    					    Bitmap wallpaperResized = Bitmap.createScaledBitmap(wallpaper, dstWidth, dstHeight, true);
    					    Log.d(TAG, "width &height"+dstWidth+","+dstHeight);
    					    refreshHandler.sleep(2000);
    					    try {
    							setWallpaper(wallpaperResized);
    						} catch (IOException e) {
    							e.printStackTrace();
    						}
    						System.gc();
    					    Log.d("Gallery Example","Image setted.");
    						}
    				});
    	            alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						refreshHandler.sleep(2000);
    					}
    				});
    	            alertDialog.show();
            }
    });
}
}
