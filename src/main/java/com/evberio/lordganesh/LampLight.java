/*
 * Draws one flickering, blurred lamp flame as a custom View. drawLight must run before the view is
 * first drawn: it stores the flame's top-left corner, shifted by the ScreenDisplayMetrics lamp
 * offsets, and builds the single teardrop ShapeDrawable that onDraw loops over. Each onDraw picks
 * a slightly different box size around the lamp size, draws the flame scaled into it, and calls
 * invalidate, so the size changes on every frame.
 */
package com.evberio.lordganesh;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.Log;
import android.view.View;

import java.util.Random;

public class LampLight extends View {

    // helper to build a light for us to draw with
    private static Shader makeRadial() {
        // Radius 50 around the shape's origin, orange at the centre fading to yellow; CLAMP keeps
        // everything beyond radius 50 yellow.
        return new RadialGradient(0, 0, 50,
                new int[]{0xFFFF8C00, 0xFFFFFF00}, null,
                Shader.TileMode.CLAMP
        );
    }

    // helper to build a blur for us
    private static BlurMaskFilter makeBlur() {
        // A one-pixel normal blur only softens the flame's outline.
        return new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
    }

    private ShapeDrawable mDrawables[];
    private int x, y;
    private ScreenDisplayMetrics sd;

    public LampLight(Context context) {
        super(context);
        setFocusable(true);
        sd = new ScreenDisplayMetrics(context);
    }

    public void drawLight(int x_position, int y_position) {
        x = x_position;
        y = y_position;
        x += sd.getLampLightXPixel();
        y += sd.getLampLightYPixel();
        int width = sd.getLampWidthPixel();
        int height = sd.getLampHeightPixel();

        // Teardrop shape: tip at (0, -height), widest at -0.2 of the height, and a rounded base at
        // (0, 0). It is then moved into the width by height box.
        Path path = new Path();
        path.moveTo(-width * 0.5f, -height * 0.2f);
        path.quadTo(-width * 0.4f, -(height), 0, -(height));
        path.quadTo(width * 0.4f, -(height), width * 0.5f, -height * 0.2f);
        path.quadTo(width * 0.5f, 0, 0, 0);
        path.quadTo(-width * 0.5f, 0, -width * 0.5f, -height * 0.2f);
        path.close();
        // With width 40 and height 100, the tip moves from (0, -100) to (20, 0), the base to (20,
        // 100) and the widest points to (0, 80) and (40, 80).
        path.offset(width * 0.5f, height);

        mDrawables = new ShapeDrawable[1];
        // The path is scaled from a width by height standard box to whatever bounds onDraw sets.
        mDrawables[0] = new ShapeDrawable(new PathShape(path, width, height));
        mDrawables[0].getPaint().setColor(0xFFFFFF00);
        mDrawables[0].getPaint().setMaskFilter(makeBlur());
        mDrawables[0].getPaint().setShader(makeRadial());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width varies by 2 either side of the lamp width, while the height goes 8 below to 2
        // above, so the flame shrinks more often than it grows.
        int xleast = sd.getLampWidthPixel() - 2;
        int xbound = sd.getLampWidthPixel() + 2;
        int yleast = sd.getLampHeightPixel() - 8;
        int ybound = sd.getLampHeightPixel() + 2;
        Random r = new Random();
        // nextInt(n) returns 0 to n-1, so the +1 makes both ends inclusive; a lamp height of 100
        // gives heights 92 to 102.
        int x = r.nextInt(xbound - xleast + 1) + xleast;
        int y = r.nextInt(ybound - yleast + 1) + yleast;

        boolean mDoTiming = false;
        for (Drawable dr : mDrawables) {
            if (mDoTiming) {
                long now = System.currentTimeMillis();
                for (int i = 0; i < 20; i++) {
                    dr.setBounds(this.x, this.y,
                            this.x + x,
                            this.y + y);
                    dr.draw(canvas);
                }
                now = System.currentTimeMillis() - now;
                Log.d("skia", "sweep ms = " + now / 20.0);
            } else {
                // The top-left corner stays fixed at the stored position, and PathShape scales the
                // teardrop into the jittered box.
                dr.setBounds(this.x, this.y,
                        this.x + x,
                        this.y + y);
                dr.draw(canvas);
            }
        }
        // Requests another draw right away, so the view redraws continuously, with a new random
        // size each frame.
        invalidate();
    }
}
