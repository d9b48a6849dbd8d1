// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), plain, no network.
package com.google.android.gms.ads;

/** Ad events; subclasses override what they need. */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
