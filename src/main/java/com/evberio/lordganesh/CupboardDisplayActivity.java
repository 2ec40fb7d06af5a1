/*
 * Shows a blurred-behind chooser of offering items and returns the choice to the caller. Each
 * click handler puts a "displayName" into the shared reply intent, sets RESULT_OK and finishes.
 * The water, milk and honey handlers also add "dims", the width and height of the clicked view.
 */
package com.evberio.lordganesh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class CupboardDisplayActivity extends Activity {
		private static final String TAG = "Cupboard display activity";
		private Intent replyIntent;
		@Override
	    public void onCreate(Bundle savedInstanceState) {
			Log.i(TAG, "oncreate start");
	        super.onCreate(savedInstanceState);
	        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,  
	                                WindowManager.LayoutParams.FLAG_BLUR_BEHIND); 
	    	// One reply intent is made per activity instance; only the handler that runs before
	    	// finish fills it.
	    	replyIntent = new Intent();
	        setContentView(R.layout.cupboard_display);
	    }
	    public void onWaterClick(View view){
	    	// The size is read from the tapped view; for example, a 120x80 view gives dims {120,
	    	// 80}.
	    	int[] vals={view.getWidth(),view.getHeight()};
	    	replyIntent.putExtra("dims", vals);
	    	replyIntent.putExtra("displayName", "water");
	    	setResult(RESULT_OK,replyIntent);
	        finish();
	    }
	    public void onMilkClick(View view){

	    	int[] vals={view.getWidth(),view.getHeight()};
	    	replyIntent.putExtra("dims", vals);
	    	replyIntent.putExtra("displayName", "milk");
	    	setResult(RESULT_OK,replyIntent);
	        finish();
	    
	    }
	    public void onHoneyClick(View view){
	    	int[] vals={view.getWidth(),view.getHeight()};
		    	replyIntent.putExtra("dims", vals);
	    	replyIntent.putExtra("displayName", "honey");
	    	setResult(RESULT_OK,replyIntent);
	        finish();
	   
	    }
	    /**
	     * No dims are added here, so getIntArray("dims") on the reply returns null for this item
	     * and both garlands.
	     */
	    public void onNecklaceClick(View view){
	    	replyIntent.putExtra("displayName", "necklace");
	    	setResult(RESULT_OK,replyIntent);
	        finish();
	   
	    }

	    public void onGarlandOneClick(View view){
	    	replyIntent.putExtra("displayName", "garland1");
	    	setResult(RESULT_OK,replyIntent);
	        finish();
	    }
	    public void onGarlandTwoClick(View view){
	    	replyIntent.putExtra("displayName", "garland2");
	    	setResult(RESULT_OK,replyIntent);
	        finish();
	    }
}
