// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), plain, no network.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in through an account picker. The picker's answer Intent carries the account in the
 * extras named below; this stand-in invents no account.
 */
public final class GoogleSignInApi {

    /** Action of the account picker Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /** Extras of the answer Intent (String values; the photo URL may be absent). */
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.extra.DISPLAY_NAME";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.extra.EMAIL";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.extra.PHOTO_URL";

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Reads the account from the answer's extras. Null data, or data with neither a display
     * name nor an e-mail, is no success.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null);
        }
        String displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
        String email = data.getStringExtra(EXTRA_EMAIL);
        if (displayName == null && email == null) {
            return new GoogleSignInResult(null);
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        Uri photoUrl = photo == null ? null : Uri.parse(photo);
        return new GoogleSignInResult(new GoogleSignInAccount(displayName, email, photoUrl));
    }
}
