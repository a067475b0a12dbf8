// Stand-in for the Google Play Games Services v2 SDK (not served as a usable jar here): only what com.utils calls.
// Holds the local player of this device: not authenticated until signIn() signs it in.
// setSignInRefused is a test's own call; reset() starts afresh.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    static Player sLocalPlayer;
    static boolean sAuthenticated;
    static boolean sSignInRefused;

    static {
        reset();
    }

    public static void reset() {
        sLocalPlayer = new Player("local_player", "Local Player");
        sAuthenticated = false;
        sSignInRefused = false;
        AchievementsClient.sUnlocked.clear();
        AchievementsClient.sSteps.clear();
        LeaderboardsClient.sBoards.clear();
        SnapshotsClient.sSnapshots.clear();
        SnapshotsClient.sOpen.clear();
        SnapshotsClient.sOpenFailing = false;
    }

    public static void setSignInRefused(boolean refused) {
        sSignInRefused = refused;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient();
    }
}
