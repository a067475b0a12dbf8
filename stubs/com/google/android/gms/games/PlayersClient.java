// Stand-in for the Google Play Games Services v2 SDK (not served as a usable jar here): only what com.utils calls.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        if (!PlayGames.sAuthenticated) {
            return Task.forException(new IllegalStateException("not signed in"));
        }
        return Task.forResult(PlayGames.sLocalPlayer);
    }
}
