/*
 * Builds a view animation whose path is a straight line in x and a parabola in y. The framework
 * calls initialize once with the view and parent sizes, which turns the stored types and values
 * into pixel amounts, and then calls applyTransformation on each frame with the interpolated time.
 */
package com.evberio.lordganesh;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view along an arc: x goes evenly from fromX to toX while y rises to yValue at half time
 * and comes back to 0 at the end. Values are resolved by their types as in TranslateAnimation, so
 * with Animation.ABSOLUTE they are pixel offsets from the view's place, and a negative yValue arcs
 * upwards.
 */
public class ArcTranslate extends Animation {
	private int fromXType, toXType, yType;
	private float fromXValue, toXValue, yValue;
	/**
	 * Pixel amounts resolved in initialize; they stay 0 until it has run.
	 */
	private float fromX, toX, arcY;

	public ArcTranslate(long duration, int fromXType, float fromXValue,
			int toXType, float toXValue, int yType, float yValue) {
		this.fromXType = fromXType;
		this.fromXValue = fromXValue;
		this.toXType = toXType;
		this.toXValue = toXValue;
		this.yType = yType;
		this.yValue = yValue;
		setDuration(duration);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		fromX = resolveSize(fromXType, fromXValue, width, parentWidth);
		toX = resolveSize(toXType, toXValue, width, parentWidth);
		arcY = resolveSize(yType, yValue, height, parentHeight);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float dx = fromX + (toX - fromX) * interpolatedTime;
		// 4t(1-t) is 0 at both ends and 1 at half time: the top of the arc.
		float dy = 4 * arcY * interpolatedTime * (1 - interpolatedTime);
		// With fromX 20, toX 120 and arcY -300, time 0.25 sets 45, -225, time 0.5 sets 70, -300,
		// and time 1 lands on 120, 0.
		t.getMatrix().setTranslate(dx, dy);
	}
}
