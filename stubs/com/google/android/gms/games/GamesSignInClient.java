// Stand-in for the Google Play Games Services v2 SDK (not served as a usable jar here): only what com.utils calls.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Task.forResult(new AuthenticationResult(PlayGames.sAuthenticated));
    }

    public Task<AuthenticationResult> signIn() {
        if (!PlayGames.sSignInRefused) {
            PlayGames.sAuthenticated = true;
        }
        return Task.forResult(new AuthenticationResult(PlayGames.sAuthenticated));
    }
}
