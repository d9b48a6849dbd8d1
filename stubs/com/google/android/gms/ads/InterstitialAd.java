// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), plain, no network.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. It is ready once loadAd was called; show() plays it through at once,
 * calling the listener's onAdClosed(), and the ad is used up until loadAd is called again.
 */
public final class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        // Used up before the listener runs, so a listener that loads again is not undone.
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
