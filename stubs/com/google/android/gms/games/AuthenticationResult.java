// Stand-in for the Google Play Games Services v2 SDK (not served as a usable jar here): only what com.utils calls.
package com.google.android.gms.games;

public class AuthenticationResult {
    private final boolean mAuthenticated;

    AuthenticationResult(boolean authenticated) {
        mAuthenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return mAuthenticated;
    }
}
