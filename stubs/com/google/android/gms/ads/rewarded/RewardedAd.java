// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), plain, no network.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded ad. loadAd makes it loaded at once; show() plays it through at once and the ad is
 * then used up.
 */
public class RewardedAd {

    /** Whether the user watches to the end; a test sets it false to model closing early. */
    public static boolean watchedToEnd = true;

    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        loaded = true;
        if (loadCallback != null) {
            loadCallback.onRewardedAdLoaded();
        }
    }

    /** Opened, then the reward if watched to the end, then closed. */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            return;
        }
        // Used up before the callbacks run, so a callback that loads again is not undone.
        loaded = false;
        if (callback == null) {
            return;
        }
        callback.onRewardedAdOpened();
        if (watchedToEnd) {
            callback.onUserEarnedReward(new RewardItem());
        }
        callback.onRewardedAdClosed();
    }
}
