/*
 * Counts seven per-player game events, each picked by a StatisticType value, and derives an attack
 * success percentage from the won and lost attack counts.
 */
package com.ralvira.dicewarstrial;

public class PlayerStatistics {
	public enum StatisticType {
		CAPTURED_TERRITORIES,
		LOST_TERRITORIES,
		CHIPS_GAINED,
		CHIPS_LOST,
		TURNS,
		ATTACKS_WON,
		ATTACKS_LOST
	}
	
	/* Player statistics */
	private int captured_territories = 0;
	private int lost_territories = 0;
	private int chips_gained = 0;
	private int chips_lost = 0;
	private int turns = 0;
	private int attacks_won = 0;
	private int attacks_lost = 0;
	
	public PlayerStatistics() {
	
	}
	
	public void incrementStatistics(StatisticType type) {
		updateStatistics(1, type);
	}
	
	/**
	 * Adds value to the counter matching type. The parameter order is value then type, the reverse
	 * of MapStatistics.updateGameStats.
	 */
	public void updateStatistics(int value, StatisticType type) {
		switch(type) {
		case CAPTURED_TERRITORIES:
			captured_territories += value;
			break;
		case LOST_TERRITORIES:
			lost_territories += value;
			break;
		case CHIPS_GAINED:
			chips_gained += value;
			break;
		case CHIPS_LOST:
			chips_lost += value;
			break;
		case TURNS:
			turns += value;
			break;
		case ATTACKS_WON:
			attacks_won += value;
			break;
		case ATTACKS_LOST:
			attacks_lost += value;
			break;
		default:
			break;
		}
	}
	
	public int getStatistics(StatisticType type) {
		// This value is returned only if type matches no case; every current enum constant has a
		// case, so each counter comes back as stored.
		int result = -1;
		switch(type) {
		case CAPTURED_TERRITORIES:
			result = captured_territories;
			break;
		case LOST_TERRITORIES:
			result = lost_territories;
			break;
		case CHIPS_GAINED:
			result = chips_gained;
			break;
		case CHIPS_LOST:
			result = chips_lost;
			break;
		case TURNS:
			result = turns;
			break;
		case ATTACKS_WON:
			result = attacks_won;
			break;
		case ATTACKS_LOST:
			result = attacks_lost;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Uses the same arithmetic as MapStatistics.getWinLostRating, applied to attacks: 3 won and 2
	 * lost gives 0.6 * 100 = 60. With no attacks, NaN casts to 0.
	 */
	public int getWinLostRating() {
		float result = attacks_won / (float)(attacks_won + attacks_lost);
		return (int)(result*100);
	}
}
