// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), plain, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner place in a layout; it shows nothing. */
public class AdView extends FrameLayout {

    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the request; no ad is fetched. */
    public void loadAd(AdRequest adRequest) {
        this.request = adRequest;
    }
}
