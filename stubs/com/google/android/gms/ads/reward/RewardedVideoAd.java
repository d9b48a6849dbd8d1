// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), plain, no network.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded video. loadAd makes it loaded at once; show() plays it through at once and the
 * video is then used up. Get one from MobileAds.getRewardedVideoAdInstance.
 */
public class RewardedVideoAd {

    /** Whether the user watches to the end; a test sets it false to model closing early. */
    public static boolean watchedToEnd = true;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        loaded = true;
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Opened, started, then completed and rewarded if watched to the end, then closed. */
    public void show() {
        if (!loaded) {
            return;
        }
        // Used up before the callbacks run, so a callback that loads again is not undone.
        loaded = false;
        RewardedVideoAdListener l = listener;
        if (l == null) {
            return;
        }
        l.onRewardedVideoAdOpened();
        l.onRewardedVideoStarted();
        if (watchedToEnd) {
            l.onRewardedVideoCompleted();
            l.onRewarded(new RewardItem());
        }
        l.onRewardedVideoAdClosed();
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    /** Drops the listener and any loaded video. */
    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
