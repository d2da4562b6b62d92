/*
 * Holds played, won and lost game counters for one map. They are updated by type through one
 * switch and stored as SharedPreferences ints, each under a caller-given prefix plus a fixed
 * per-counter suffix.
 */
package com.ralvira.dicewarstrial;

import android.content.SharedPreferences;

public class MapStatistics {
	private static final String GAMES_PLAYED_STATS = "PLAYED_STATS";
	private static final String GAMES_WON_STATS = "WON_STATS";
	private static final String GAMES_LOST_STATS = "LOST_STATS";
	
	/* Game total statistics */
	public enum StatisticType {
		GAMES_PLAYED,
		GAMES_WON,
		GAMES_LOST
	}
	
	private int games_lost = 0;
	private int games_won = 0;
	private int games_played = 0;
	
	public MapStatistics(){
	}
	
	public void incrementGameStats(StatisticType type) {
		updateGameStats(type, 1);
	}
	
	/**
	 * Adds value to the chosen counter, so a negative value lowers it; incrementGameStats passes
	 * 1.
	 */
	public void updateGameStats(StatisticType type, int value) {
		switch(type) {
		case GAMES_PLAYED:
			games_played += value;
			break;
		case GAMES_WON:
			games_won += value;
			break;
		case GAMES_LOST:
			games_lost += value;
			break;
		default:
			break;
		}
	}
	
	public int getGameStats(StatisticType type) {
		int stat_value = 0;
		switch(type) {
		case GAMES_PLAYED:
			stat_value = games_played;
			break;
		case GAMES_WON:
			stat_value = games_won;
			break;
		case GAMES_LOST:
			stat_value = games_lost;
			break;
		}
		return stat_value;
	}
	
	public void clearGameStats() {
		games_lost = 0;
		games_won = 0;
		games_played = 0;
	}
	
	/**
	 * Gives wins as a truncated percentage of won plus lost: 2 won and 1 lost gives 0.666… * 100 =
	 * 66. With both at zero, 0/0f is NaN and the int cast yields 0.
	 */
	public int getWinLostRating() {
		return (int)(games_won/(float)(games_won + games_lost) * 100.0);
	}
	
	public void loadFromPreferences(SharedPreferences prefs,String prefix) {
		games_played = prefs.getInt(prefix + GAMES_PLAYED_STATS, 0);
		games_won = prefs.getInt(prefix + GAMES_WON_STATS, 0);
		games_lost = prefs.getInt(prefix + GAMES_LOST_STATS, 0);
	}
	
	/**
	 * Writes all three counters through one editor and commits them in a single call.
	 */
	public void saveToPreferences(SharedPreferences prefs, String prefix) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(prefix + GAMES_PLAYED_STATS, games_played);
		editor.putInt(prefix + GAMES_WON_STATS, games_won);
		editor.putInt(prefix + GAMES_LOST_STATS, games_lost);
		editor.commit();
	}
}
