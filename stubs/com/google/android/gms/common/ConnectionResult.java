// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), plain, no network.
package com.google.android.gms.common;

/** Why a connection to Google APIs failed. */
public class ConnectionResult {
}
