// Stand-in for the Google Play Games Services v2 SDK (not served as a usable jar here): only what com.utils calls.
// Scores are held in memory per leaderboard, time span and collection, the best score of each
// player; submitScore stores the local player's score in each of them, putScore (a test's own
// call) another player's. Loads read them sorted by score, with ranks from 1.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer mScores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            mScores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return mScores;
        }

        public void release() {
            mScores.release();
        }
    }

    // board key -> player id -> best score, unranked
    static final Map<String, Map<String, LeaderboardScore>> sBoards = new HashMap<>();

    private static String key(String leaderboardId, int timeSpan, int collection) {
        return leaderboardId + "/" + timeSpan + "/" + collection;
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Task.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    public void submitScore(String leaderboardId, long score) {
        int[] timeSpans = { LeaderboardVariant.TIME_SPAN_DAILY, LeaderboardVariant.TIME_SPAN_WEEKLY, LeaderboardVariant.TIME_SPAN_ALL_TIME };
        int[] collections = { LeaderboardVariant.COLLECTION_PUBLIC, LeaderboardVariant.COLLECTION_FRIENDS };
        for (int timeSpan : timeSpans) {
            for (int collection : collections) {
                putScore(leaderboardId, timeSpan, collection, PlayGames.sLocalPlayer, score);
            }
        }
    }

    public void putScore(String leaderboardId, int timeSpan, int collection, Player player, long score) {
        Map<String, LeaderboardScore> board = sBoards.computeIfAbsent(key(leaderboardId, timeSpan, collection), k -> new HashMap<>());
        LeaderboardScore best = board.get(player.getPlayerId());
        if (best == null || best.getRawScore() < score) {
            board.put(player.getPlayerId(), new LeaderboardScore(player, 0, score));
        }
    }

    private static List<LeaderboardScore> ranked(String boardKey) {
        List<LeaderboardScore> entries = new ArrayList<>(sBoards.getOrDefault(boardKey, new HashMap<>()).values());
        entries.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
        List<LeaderboardScore> scores = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            scores.add(new LeaderboardScore(entries.get(i).getScoreHolder(), i + 1, entries.get(i).getRawScore()));
        }
        return scores;
    }

    private static Task<AnnotatedData<LeaderboardScores>> page(String boardKey, int from, int to) {
        List<LeaderboardScore> scores = ranked(boardKey);
        to = Math.min(to, scores.size());
        from = Math.max(0, Math.min(from, to));
        LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(boardKey, scores.subList(from, to));
        return Task.forResult(new AnnotatedData<>(new LeaderboardScores(buffer)));
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan, int collection, int maxResults) {
        return page(key(leaderboardId, timeSpan, collection), 0, maxResults);
    }

    // The new buffer holds the given one's scores and the next page after them.
    public Task<AnnotatedData<LeaderboardScores>> loadMoreScores(LeaderboardScoreBuffer buffer, int maxResults, int pageDirection) {
        // The pageDirection argument is ignored here: each call re-ranks the board and returns the
        // first (current count + maxResults) scores, whereas the real client uses the direction to
        // page towards the next or the previous scores.
        return page(buffer.mBoardKey, 0, buffer.getCount() + maxResults);
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int timeSpan, int collection, int maxResults) {
        String boardKey = key(leaderboardId, timeSpan, collection);
        List<LeaderboardScore> scores = ranked(boardKey);
        int at = scores.size();
        for (int i = 0; i < scores.size(); i++) {
            if (scores.get(i).getScoreHolder().getPlayerId().equals(PlayGames.sLocalPlayer.getPlayerId())) {
                at = i;
            }
        }
        int from = Math.max(0, Math.min(at - maxResults / 2, scores.size() - maxResults));
        return page(boardKey, from, from + maxResults);
    }

    // No data (null) where the local player has no score.
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        LeaderboardScore own = null;
        for (LeaderboardScore score : ranked(key(leaderboardId, timeSpan, collection))) {
            if (score.getScoreHolder().getPlayerId().equals(PlayGames.sLocalPlayer.getPlayerId())) {
                own = score;
            }
        }
        return Task.forResult(new AnnotatedData<>(own));
    }
}
