// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), plain, no network.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** A signed-in Google account. */
public class GoogleSignInAccount {

    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    public GoogleSignInAccount(String displayName, String email, Uri photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    /** May be null when the account has no photo. */
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
