package com.ralvira.dicewarstrial;

/**
 * Holds one player's id, colours, chips, score and per-game statistics.
 */
public class Player {
	/* A player has an identifier, a score and a color */
	private int id = 0;
	private int score = 0;
	private int chips = 0;
	/**
	 * free_moves and area_count are public and are changed directly by other classes.
	 */
	public int free_moves = 0;
	
	/* Light and dark player colors */
	private int color_dark;
	private int color_light;
	
	public int area_count;
	
	/* What type of player we are dealing with */
	private PLAYER_TYPE type = PLAYER_TYPE.AI;
	
	public enum PLAYER_TYPE
	{
		HUMAN_LOCAL,	// Local player
		HUMAN_REMOTE,	// Remote player
		AI				// Computer player
	}
	
	/**
	 * Created once in the constructor and returned by reference through getStats.
	 */
	private PlayerStatistics stats;
	
	public Player(int player_id, int light_color, int dark_color) {
		this.id = player_id;
		this.color_dark = dark_color;
		this.color_light = light_color;
		this.area_count = 0;
		
		setScore(0);
		
		stats = new PlayerStatistics();
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public int getScore() {
		return this.score;
	}
	
	public int getColorLight() {
		return this.color_light;
	}
	
	public int getColorDark() {
		return this.color_dark;
	}
	
	public int getId() {
		return this.id;
	}
	
	public PLAYER_TYPE getType() {
		return this.type;
	}
	
	public void setType(PLAYER_TYPE type) {
		this.type = type;
	}
	
	public int getChips() {
		return this.chips;
	}
	
	public void setChips(int c) {
		this.chips = c;
	}
	
	public void increaseChips(int c) {
		this.chips += c;
	}
	
	/**
	 * The count is reduced as given, with no lower bound.
	 */
	public void decreaseChips(int c) {
		this.chips -= c;
	}
	
	public PlayerStatistics getStats() {
		return stats;
	}
}
