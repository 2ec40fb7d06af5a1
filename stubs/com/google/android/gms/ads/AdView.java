/*
 * Stand-in for the Google Mobile Ads SDK's banner view, an ad service that is not rebuilt here.
 * It is a plain View that the temple layout holds; loadAd fetches no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This AdView extends View, whereas the SDK's AdView is a ViewGroup that holds the loaded ad as a
 * child.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // No ad is fetched: the stand-in stays an empty banner.
    }
}
