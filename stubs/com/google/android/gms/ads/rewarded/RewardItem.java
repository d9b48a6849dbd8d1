// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), plain, no network.
package com.google.android.gms.ads.rewarded;

/** The reward handed out after a rewarded ad is watched to the end. */
public class RewardItem {
}
