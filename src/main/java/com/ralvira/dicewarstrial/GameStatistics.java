/*
 * Keeps one MapStatistics per map size in a fixed three-slot array (0 for MAP_TINY, 1 for
 * MAP_SMALL, 2 for MAP_BIG) and loads or saves all three through SharedPreferences, each slot
 * under its own key prefix.
 */
package com.ralvira.dicewarstrial;

import android.content.SharedPreferences;

public class GameStatistics {
	private MapStatistics[] stats = new MapStatistics[3];
	
	/**
	 * Slot i stores under PREFIXES[i], so the MAP_TINY slot uses keys starting "SMALL_".
	 */
	private static final String[] PREFIXES = new String[] { "SMALL_", "MEDIUM_", "LARGE_" };
	
	public GameStatistics() {
		stats[0] = new MapStatistics();
		stats[1] = new MapStatistics();
		stats[2] = new MapStatistics();
	}
	
	public MapStatistics getMapStatisticsObject(GameModel.MAP_SIZE map_size) {
		MapStatistics m = null;
		switch(map_size) {
		case MAP_TINY:
			m = stats[0];
			break;
		case MAP_SMALL:
			m = stats[1];
			break;
		case MAP_BIG:
			m = stats[2];
			break;
		}
		return m;
	}
	
	public void loadFromPreferences(SharedPreferences prefs) {
		for (int i = 0; i < 3; i++) {
			stats[i].loadFromPreferences(prefs, PREFIXES[i]);
		}
	}
	
	public void saveToPreferences(SharedPreferences prefs) {
		for (int i = 0; i < 3; i++) {
			stats[i].saveToPreferences(prefs, PREFIXES[i]);
		}
	}
}
