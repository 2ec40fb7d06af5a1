/*
 * Draws a falling-liquid animation: loadAnimation builds the settings, 200 drop shapes and their
 * LineRainDrop positions, then playAnimation flags a start. Each onDraw while playing paints a
 * growing background strip, reveals drops a batch at a time, advances every drop through update
 * and calls invalidate to request the next frame. stopAnimation clears both flags to end the loop.
 */
package com.evberio.lordganesh.abhishek;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.util.Log;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class AbhishekView extends View {
	private static final int DROPLETS_COUNT = 200;
	private static final String TAG = "WaterFallView";
	private Timer myTimer;
	private Activity mActivity;
	private boolean mIsPlaying = false;
	private boolean mStartPlaying = false;
	public int draw_x = 0;
	public int draw_y = 0;
	private AbhishekSettings ws;
	private ShapeDrawable[] mDropShapes;
	private LineRainDrop[] drops;
	/**
	 * Number of drops revealed so far; it only grows, and neither stopAnimation nor loadAnimation
	 * resets it.
	 */
	private int currentCount = 0;
	/**
	 * Height of the background strip; grows by one pixel per frame from 12 up to ws.fallHeight.
	 */
	private int blurHeight = 12;
	/**
	 * Background alpha, raised by 0.1 per frame from 100 toward 150, which takes about 500 frames.
	 */
	private float alpha = 100;
	private ShapeDrawable mBackground;

	private Runnable Timer_Tick = new Runnable() {
		public void run() {
		}
	};

	public AbhishekView(Context context) {
		super(context);
		setFocusable(true);
		mDropShapes = new ShapeDrawable[DROPLETS_COUNT];
		mBackground = new ShapeDrawable(new RectShape());
		Log.d(TAG, "Start waterfall view");

	}

	/**
	 * Every 20 ms this posts Timer_Tick to the UI thread. act is required because TimerMethod uses
	 * it. Each call replaces the Timer, and the view's removal cancels it.
	 */
	public void startTimer(Activity act) {
		mActivity = act;
		if (myTimer != null)
			myTimer.cancel();
		myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				TimerMethod();
			}

		}, 0, 20);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (myTimer != null)
			myTimer.cancel();
	}

	@Override
	protected void onDraw(Canvas c) {
		// The first frame after playAnimation only switches to playing and requests another frame;
		// drawing starts on the next pass.
		if (mStartPlaying == true) {
			Log.d(TAG, "starting animation...");
			mStartPlaying = false;
			mIsPlaying = true;
			invalidate();
		} else if (mIsPlaying == true) {
			mBackground.setBounds(ws.posX, ws.posY, ws.posX + ws.fallWidth,
					ws.posY + blurHeight);
			mBackground.draw(c);
			// Reveals the next batch only while a full batch still fits; with 15 per frame, 13
			// frames reveal 195 drops and the last 5 are never shown.
			if (DROPLETS_COUNT - currentCount >= ws.dropsCountPerFrame) {
				int nowCount = currentCount + ws.dropsCountPerFrame;
				for (int j = currentCount; j < nowCount; j++) {
					// Each drop is a 1-pixel-wide, 30-pixel-tall oval offset from the fall's
					// origin.
					mDropShapes[j].setBounds(ws.posX + drops[j].x,
							ws.posY + drops[j].y, ws.posX
									+ drops[j].x + 1, ws.posY
									+ drops[j].y + 30);
					mDropShapes[j].draw(c);
				}
				currentCount = nowCount;
			}

			for (int i = 0; i < currentCount; i++) {
				mDropShapes[i].setBounds(ws.posX + drops[i].x, ws.posY
						+ drops[i].y, ws.posX + drops[i].x + 1,
						ws.posY + drops[i].y + 30);
				mDropShapes[i].draw(c);
			}
			// Moving the drops and invalidating here keeps redrawing for as long as mIsPlaying
			// stays true.
			update();
			invalidate();
		}

	}

	/**
	 * This must run before playing, because onDraw reads ws, drops and the filled mDropShapes, and
	 * all three are set only here.
	 */
	public void loadAnimation(String pref, float scaleRatio, int posx,
			int posy, int width, int height) {
		ws = new AbhishekSettings();
		ws.loadSettings(pref, scaleRatio);
		ws.fallWidth = width;
		ws.fallHeight = height;
		ws.posX = posx;
		ws.posY = posy;

		Log.d(TAG, "load animation start");
		drops = new LineRainDrop[DROPLETS_COUNT];

		for (int x = 0; x < DROPLETS_COUNT; x++) {
			mDropShapes[x] = new ShapeDrawable(new OvalShape());
			mDropShapes[x].getPaint().setColor(ws.dropColor);
			mDropShapes[x].getPaint().setMaskFilter(
					new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
			drops[x] = new LineRainDrop(ws.fallWidth, ws.dropSpeed);
		}
		mBackground.getPaint().setColor(ws.dropBackgroundColor);
		mBackground.getPaint().setAlpha((int) alpha);
		mBackground.getPaint().setMaskFilter(
				new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));

		// Starts playback straight away, so callers need not call playAnimation after loading.
		playAnimation();

	}

	public void playAnimation() {
		mStartPlaying = true;
		invalidate();

	}

	public void stopAnimation() {
		mStartPlaying = false;
		mIsPlaying = false;
		invalidate();
	}

	private void initParticle(int onScreen, int i) {
		if (onScreen == 1) {

			drops[i].x = drops[i].getDropXPos();
			drops[i].y = drops[i].getDropYPos();
			drops[i].dx = drops[i].getXVelocity();
			drops[i].dy = drops[i].getYVelocity();

		}
	}

	private void update() {
		// All 200 drops move every frame, revealed or not; any drop that passes fallHeight is sent
		// back to the top by initParticle.
		for (int i = 0; i < DROPLETS_COUNT; i++) {

			drops[i].x += drops[i].dx;
			drops[i].y += drops[i].dy;
			if (drops[i].y > ws.fallHeight) {
				initParticle(1, i);
			}

		}

		if (alpha < 150) {
			int val = (int) (alpha);
			mBackground.getPaint().setAlpha(val);
			alpha += 0.1;
		}
		if (blurHeight < ws.fallHeight) {
			blurHeight += 1;
			Log.d(TAG, "blr height" + blurHeight);
		}

	}

	private void TimerMethod() {
		mActivity.runOnUiThread(Timer_Tick);
	}

}
