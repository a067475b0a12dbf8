// Stand-in for the Google Play Games Services v2 SDK (not served as a usable jar here): only what com.utils calls.
// The first scores of one leaderboard, time span and collection, in rank order.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeaderboardScoreBuffer implements Iterable<LeaderboardScore> {
    public final String mBoardKey;
    private final List<LeaderboardScore> mScores;

    public LeaderboardScoreBuffer(String boardKey, List<LeaderboardScore> scores) {
        mBoardKey = boardKey;
        mScores = new ArrayList<>(scores);
    }

    public int getCount() {
        return mScores.size();
    }

    @Override
    public Iterator<LeaderboardScore> iterator() {
        return mScores.iterator();
    }

    public void release() {
        mScores.clear();
    }
}
