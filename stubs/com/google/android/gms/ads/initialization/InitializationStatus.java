// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), plain, no network.
package com.google.android.gms.ads.initialization;

/** The outcome of MobileAds.initialize; carries nothing in this stand-in. */
public class InitializationStatus {
}
