/*
 * Stand-in for the Google Mobile Ads SDK's ad request, an ad service that is not rebuilt here.
 * It carries nothing: the stand-in AdView makes no network call.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * This builder offers only build; the SDK's builder also takes keywords and other request
     * settings.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
