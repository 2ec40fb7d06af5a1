/*
 * Converts fixed density-independent offsets and sizes into device pixels for placing animated
 * items, using the display density and, for several items, a larger value when the screen size
 * class is exactly large. The density and configuration are captured once in the constructor, so a
 * configuration change later isn't seen unless a new instance is made. Every getter rounds by
 * adding 0.5 before truncating to int.
 */
package com.evberio.lordganesh;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenDisplayMetrics {
	/**
	 * Display density factor (1.0 at the baseline density); WaterAbhishekActivity reads it
	 * directly and passes it on to AbhishekView.
	 */
	public float scale ;
	private Configuration config;
	public ScreenDisplayMetrics(Context context) {
		 scale  = context.getResources().getDisplayMetrics().density;
		 config=context.getResources().getConfiguration();
	}
	public int getCamphorXPixel(){
		// Adding 0.5 before the int cast rounds to nearest for these positive values: at density
		// 1.5, 10*1.5+0.5=15.5 gives 15; at density 1.33, 10*1.33+0.5=13.8 gives 13.
		return (int) (10*scale+ 0.5f);
	}
	public int getCamphorYPixel(){
		return (int) (35*scale+ 0.5f);
	}
	public int getLampLightXPixel(){
		return (int) (20.6f*scale+ 0.5f);
	}
	public int getLampLightYPixel(){
		return (int) (1.3f*scale+ 0.5f);
	}
	public int getGarlandXPixel(){
		int xPix;
		// The masked comparison matches only the exact large size class, so xlarge, normal and
		// small all take the else value. At density 2, large gives (int)(69.3*2+0.5)=139,
		// otherwise (int)(46*2+0.5)=92.
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			 xPix=(int) (69.3f*scale+ 0.5f);
		else
		xPix=(int) (46*scale+ 0.5f);
		return xPix;
	}
	public int getGarlandYPixel(){
		int yPix;
		if ((config.screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			 yPix=(int) (130*scale+ 0.5f);
		else
		yPix=(int) (107.3f*scale+ 0.5f);
		return yPix;
	}
	public int getNecklaceXPixel(){
		int xPix;
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
		xPix=(int) (77.3f*scale+ 0.5f);
		else
		xPix=(int) (53.3f*scale+ 0.5f);
		return xPix;
	}
	public int getNecklaceYPixel(){
		int yPix;
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
		yPix=(int) (136*scale+ 0.5f);
		else
		yPix=(int) (109.3f*scale+ 0.5f);
		return yPix;
	}
	public int getGarlandOneXPixel(){
		int xPix;
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
		 xPix=(int) (72*scale+ 0.5f);
		else
		xPix=(int) (50*scale+ 0.5f);
		return xPix;
	}
	public int getGarlandOneYPixel(){
		int yPix;
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
		 yPix=(int) (140*scale+ 0.5f);
		else
		yPix=(int) (114*scale+ 0.5f);
		return yPix;
	}
	public int getGarlandTwoXPixel(){
		int xPix;
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
		xPix=(int) (70*scale+ 0.5f);
		else
		xPix=(int) (48*scale+ 0.5f);
		return xPix;
	}
	public int getGarlandTwoYPixel(){
		int yPix;
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
		yPix=(int) (133.3f*scale+ 0.5f);
		else
		yPix=(int) (110.6f*scale+ 0.5f);
		return yPix;
		}
	public int getVesselXPixel(){
		int xPix;
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
		xPix=(int) (60.7f*scale+ 0.5f);
		else
		xPix=(int) (50.7f*scale+ 0.5f);
		return xPix;
	}
	public int getVesselYPixel(){
		// Unlike the X offset, this is the same on every size class; WaterAbhishekActivity
		// subtracts it from the target's top edge to place the vessel after its move.
		return (int) (48.7f*scale+ 0.5f);
	}
	public int getVesselMouthXPixel(){
		return (int) (17.3f*scale+ 0.5f);
	}
	public int getVesselMouthYPixel(){
		return (int) (14*scale+ 0.5f);
	}
	public int getVesselWidthPixel(){
		return (int) (10.6f*scale+ 0.5f);
	}
	public int getVesselHeightPixel(){
		return (int) (11*scale+ 0.5f);
	}
	public int getLampWidthPixel(){
		return (int) (7.6f*scale+ 0.5f);
	}
	public int getLampHeightPixel(){
		return (int) (19*scale+ 0.5f);
	}

}
