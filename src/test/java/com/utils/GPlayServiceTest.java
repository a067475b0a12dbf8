/*
 * Tests GPlayService with the PlayGames clients and reads its native callbacks from Native's
 * record. It covers sign-in and the player's id and name, and the achievement and leaderboard
 * screens started for result. It also covers leaderboard pages turned into GPLeaderboardEntry
 * rows, and cloud saves loaded by name, held until sign-in, or picked in the saved-games screen.
 * setNativeInit is what releases the signed-in callback.
 */
package com.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GPlayServiceTest {
    private GPlayService mService;

    @Before
    public void setUp() throws Exception {
        Native.reset();
        mService = GPlayService.getInstance();
    }

    /**
     * Starting the Activity runs GPlayService.init from onCreate, which signs the player in.
     */
    private ExampleActivity startGame() {
        return Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    /**
     * Reads the request code of the next activity started for result, which tells which screen was
     * opened.
     */
    private static int startedFor(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().requestCode;
    }

    @Test
    public void signInReportsThePlayerAfterNativeInit() throws Exception {
        startGame();

        assertEquals("local_player", mService.getLoggedInPlayerID());
        assertEquals("Local Player", mService.getLoggedInPlayerName());
        // settle gives queued work time to run, so a missing signedIn means it is held until
        // setNativeInit, not merely late.
        Native.settle();
        assertFalse(Native.names().contains("signedIn"));
        mService.setNativeInit();
        assertTrue(Native.threadOf("signedIn").startsWith("GLThread"));
    }

    @Test
    public void refusedSignInLeavesThePlayerSignedOut() throws Exception {
        // With sign-in refused, the id and name stay empty strings and a save gives no callback. A
        // load answers with success false, null data, error 0 and an empty device name.
        PlayGames.setSignInRefused(true);
        startGame();

        assertEquals("", mService.getLoggedInPlayerID());
        assertEquals("", mService.getLoggedInPlayerName());
        mService.cloudSaveData("slot", "desc", 1, new byte[] { 1 });
        mService.cloudLoadData("slot", 2);
        assertArrayEquals(new Object[] { 2, false, null, 0, "" }, Native.await("cloudLoaded"));
        assertFalse(Native.names().contains("cloudSaved"));
    }

    @Test
    public void achievementsShowUnlockAndStep() {
        Activity activity = startGame();

        mService.showAchievements();
        mService.unlockAchievement("first_win");
        mService.setAchievementCounter("ten_wins", 3);

        // showAchievements starts its screen with ACHIEVEMENTS_UI_CODE. The unlock and counter
        // calls show up in the client's own state.
        assertEquals(GPlayService.ACHIEVEMENTS_UI_CODE, startedFor(activity));
        AchievementsClient client = PlayGames.getAchievementsClient(activity);
        assertTrue(client.isUnlocked("first_win"));
        assertEquals(3, client.getSteps("ten_wins"));
    }

    /**
     * Checks that the error code is 0, then copies the entries out of the Object[] the callback
     * received into typed rows.
     */
    private static GPLeaderboardEntry[] entries(Object[] answer) {
        assertEquals(0, answer[1]);
        Object[] entries = (Object[]) answer[2];
        GPLeaderboardEntry[] rows = new GPLeaderboardEntry[entries.length];
        System.arraycopy(entries, 0, rows, 0, entries.length);
        return rows;
    }

    @Test
    public void leaderboardScoresPageAndFillTheEntries() throws Exception {
        Activity activity = startGame();
        LeaderboardsClient client = PlayGames.getLeaderboardsClient(activity);
        // Players p1 to p69 score 10 to 690. setHighScore(1000) puts the local player first, so
        // the board holds 70 scores.
        for (int i = 1; i <= 69; i++) {
            client.putScore("board", LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, new Player("p" + i, "Player " + i), i * 10);
        }
        mService.setHighScore("board", 1000);
        mService.showLeaderboards();
        assertEquals(GPlayService.LEADERBOARD_UI_CODE, startedFor(activity));

        // Asking for 60 gives 60 rows. The first is the local player at rank 1 with 1000 formatted
        // as "1000", then p69 at 690, down to rank 60.
        assertTrue(mService.getLeaderboardScores("board", 60, 0));
        GPLeaderboardEntry[] rows = entries(Native.await("scores"));
        assertEquals(60, rows.length);
        assertEquals("local_player", rows[0].mPlayerID);
        assertEquals("Local Player", rows[0].mPlayerName);
        assertEquals(1, rows[0].mRank);
        assertEquals(1000, rows[0].mScore);
        assertEquals("1000", rows[0].mFormattedScore);
        assertEquals("p69", rows[1].mPlayerID);
        assertEquals(60, rows[59].mRank);
    }

    @Test
    public void leaderboardFlagsPickCollectionTimeSpanAndAddThePlayer() throws Exception {
        Activity activity = startGame();
        LeaderboardsClient client = PlayGames.getLeaderboardsClient(activity);
        client.putScore("board", LeaderboardVariant.TIME_SPAN_DAILY, LeaderboardVariant.COLLECTION_FRIENDS, new Player("friend", "Friend"), 70);
        client.putScore("board", LeaderboardVariant.TIME_SPAN_WEEKLY, LeaderboardVariant.COLLECTION_PUBLIC, new Player("weekly", "Weekly"), 90);
        client.putScore("board", LeaderboardVariant.TIME_SPAN_WEEKLY, LeaderboardVariant.COLLECTION_PUBLIC, new Player("other", "Other"), 30);
        // The test expects the player's 50 on the daily friends board, after friend's 70, and on
        // the weekly public board, between weekly's 90 and other's 30.
        mService.setHighScore("board", 50);

        // friends, last day
        mService.getLeaderboardScores("board", 10, 1 | 4);
        GPLeaderboardEntry[] rows = entries(Native.await("scores"));
        assertEquals("friend", rows[0].mPlayerID);
        assertEquals("local_player", rows[1].mPlayerID);

        // last week wins over last day; the player, ranked 2nd, is added after the top entry
        mService.getLeaderboardScores("board", 1, 2 | 4 | 8);
        rows = entries(Native.await("scores"));
        assertEquals(2, rows.length);
        assertEquals("weekly", rows[0].mPlayerID);
        assertEquals("local_player", rows[1].mPlayerID);
        assertEquals(2, rows[1].mRank);

        // no score of the player here: the rank of the nearest score (0 is nearest to 30) is borrowed
        client.putScore("empty", LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, new Player("high", "High"), 90);
        client.putScore("empty", LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, new Player("low", "Low"), 30);
        // On this board high (90) is rank 1 and low (30) is rank 2. With limit 0, the only row
        // returned is the player's, carrying low's rank.
        assertTrue(mService.getLeaderboardScores("empty", 0, 2));
        rows = entries(Native.await("scores"));
        assertEquals(1, rows.length);
        assertEquals("local_player", rows[0].mPlayerID);
        assertEquals(2, rows[0].mRank);

        // Flags 0 make the call return false, and settle confirms no scores callback follows.
        assertFalse(mService.getLeaderboardScores("board", 0, 0));
        Native.settle();
        assertFalse(Native.names().contains("scores"));
    }

    @Test
    public void cloudSavesLoadByNameHeldCallAndPicker() throws Exception {
        // A load asked before the Activity exists is answered after sign-in. An unsaved slot gives
        // an empty byte array, error 0 and Build.MODEL as the device name.
        mService.cloudLoadData("slot", 1);
        ExampleActivity activity = startGame();
        assertArrayEquals(new Object[] { 1, true, new byte[0], 0, Build.MODEL }, Native.await("cloudLoaded"));

        byte[] data = { 4, 2 };
        mService.cloudSaveData("slot", "level 2", 2, data);
        // The saved bytes come back from a load of the same name, and the client reports the
        // snapshot closed afterwards.
        assertArrayEquals(new Object[] { 2, true }, Native.await("cloudSaved"));
        mService.cloudLoadData("slot", 3);
        assertArrayEquals(new Object[] { 3, true, data, 0, Build.MODEL }, Native.await("cloudLoaded"));
        assertFalse("a loaded snapshot is closed", PlayGames.getSnapshotsClient(activity).isOpen("slot"));

        // An empty name opens the saved-games screen with SAVED_GAMES_UI_CODE. The result carries
        // the chosen snapshot's metadata in EXTRA_SNAPSHOT_METADATA and reaches GPlayService
        // through ExampleActivity.onActivityResult.
        mService.cloudLoadData("", 4);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GPlayService.SAVED_GAMES_UI_CODE, picker.requestCode);
        Intent chosen = new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA,
                PlayGames.getSnapshotsClient(activity).open("slot", false, -1).getResult().getData().getMetadata());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        assertArrayEquals(new Object[] { 4, true, data, 0, Build.MODEL }, Native.await("cloudLoaded"));
    }

    @Test
    public void failedCloudOpenIsReportedOnce() throws Exception {
        startGame();
        // Every open fails from here on, so the load and the save must each report failure: the
        // load with code 101 and null data, the save with false.
        SnapshotsClient.setOpenFailing(true);

        mService.cloudLoadData("slot", 1);
        mService.cloudSaveData("slot", "desc", 2, new byte[] { 1 });

        assertArrayEquals(new Object[] { 1, false, null, 101, "" }, Native.await("cloudLoaded"));
        assertArrayEquals(new Object[] { 2, false }, Native.await("cloudSaved"));
        // settle gives any second report time to arrive. await already removed the first reports,
        // so names() must now hold neither.
        Native.settle();
        assertFalse(Native.names().contains("cloudLoaded"));
        assertFalse(Native.names().contains("cloudSaved"));
    }
}
