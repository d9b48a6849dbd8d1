// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), plain, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner place in a layout; it shows nothing. */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is fetched. */
    public void loadAd(AdRequest adRequest) {
    }
}
