// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), plain, no network.
package com.google.android.gms.auth.api.signin;

/** The outcome of a sign-in: a success holds the account. */
public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    /** The signed-in account, or null when there is no success. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
