package com.utils;

/**
 * One leaderboard row as GPlayService.parseScore fills it; native code reads the fields.
 */
public class GPLeaderboardEntry {
	public String mPlayerID;
	public String mPlayerName;
	/**
	 * Ranks count from 1; the tests expect the top row to hold rank 1.
	 */
	public int mRank;
	public String mFormattedScore;
	public int mScore;
}
