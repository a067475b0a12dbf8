// Stand-in for the Google Play Games Services v2 SDK (not served as a usable jar here): only what com.utils calls.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final Player mScoreHolder;
    private final long mRank;
    private final long mRawScore;

    public LeaderboardScore(Player scoreHolder, long rank, long rawScore) {
        mScoreHolder = scoreHolder;
        mRank = rank;
        mRawScore = rawScore;
    }

    public Player getScoreHolder() {
        return mScoreHolder;
    }

    public String getScoreHolderDisplayName() {
        return mScoreHolder.getDisplayName();
    }

    public long getRank() {
        return mRank;
    }

    public long getRawScore() {
        return mRawScore;
    }

    public String getDisplayScore() {
        // Plain digits here; the real SDK formats the score by the leaderboard's score format.
        return String.valueOf(mRawScore);
    }
}
