/*
 * Holds the drawing parameters for one pour animation; loadSettings fills the count, colours and
 * speed for a named liquid, and the caller sets position and size afterwards.
 */
package com.evberio.lordganesh.abhishek;

public class AbhishekSettings {
	public int topWidth;    
    public int dropsCountPerFrame;
    public int posX;
    public int posY;
    public int fallWidth;
    public int fallHeight;
    public int dropColor;
    public int dropBackgroundColor;
    public int dropSpeed;
	
    /**
     * Rounds scale times a base count to the nearest int, e.g. water at scale 1.5 gives
     * (int)(15.5) = 15 drops per frame. An unmatched pref leaves every field at zero, so no drops
     * are revealed.
     */
    public void loadSettings(String pref ,float scale)
    {
            if(pref.equals("water"))
            {
                    //water
                    dropsCountPerFrame = (int)(10 * scale + 0.5f);
                    dropColor = 0x909CBFFF;
                    dropBackgroundColor = 0xFF9CBFFF;
                    dropSpeed = 3;
            }   
            else if(pref.equals("milk"))
            {
                    //milk                    
                    dropsCountPerFrame = (int)(8 * scale + 0.5f);
                    dropColor = 0xABFFFFFF;
                    dropBackgroundColor = 0xFFFFFFFF;
                    dropSpeed = 2;
            }
            else if(pref.equals("honey"))
            {
                    //honey                    
                    dropsCountPerFrame = (int)(6 * scale + 0.5f);
                    dropColor = 0xA3D4A017;
                    dropBackgroundColor = 0xFFD4A017;
                    dropSpeed = 1;
            }                      
    }
}
