/*
 * Holds one falling drop's position and integer velocity, starting at a random spot and respawning
 * at the top with a fresh speed.
 */
package com.evberio.lordganesh.abhishek;

import android.util.Log;

public class LineRainDrop {

	private static final String TAG = "LineRainDrop";

	private int topMargin = 20;
	private int leftMargin = 2;
	private int waterTopWidth;
	private int speed;

	private double angle;

	private double minAngle = Math.PI / 12;

	private double maxAngle = Math.PI / 3;

	private double minMagnitude = 0.2;
	private double maxMagnitude = 0.5;

	private double magnitude;

	public int x;
	public int y;
	public long dx;
	public long dy;

	public LineRainDrop(int width, int dropSpeed) {
		speed = dropSpeed;
		waterTopWidth = width;

		angle = minAngle + (Math.random() * (maxAngle - minAngle));
		magnitude = minMagnitude
				+ (Math.random() * (maxMagnitude - minMagnitude));

		// Both coordinates start in [2, 2 + width), so drops begin scattered across the fall
		// instead of all at the top.
		x = (int) (leftMargin + (waterTopWidth * Math.random()));
		y = (int) (leftMargin + (waterTopWidth * Math.random()));

		dx = 0;
		// Rounding speed plus up to about 0.785 gives dy of speed or speed + 1; speed 3 yields 4
		// when the random value reaches about 0.64.
		dy = Math.round(speed + Math.random() * (maxAngle - minAngle));
		Log.d(TAG, "Update Last time" + x + "," + y + "," + dx + "," + dy);

	}

	public int getDropXPos() {
		return (int) (leftMargin + (waterTopWidth * Math.random()));
	}

	// Set Y Position
	public int getDropYPos() {
		return leftMargin;
	}

	public long getXVelocity() {

		return 0;
	}

	public long getYVelocity() {
		return Math.round(speed + Math.random() * (maxAngle - minAngle));
	}

}
