// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), plain, no network.
package com.google.android.gms.ads;

/** An ad request; carries nothing in this stand-in. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
