/*
 * Application-wide holder created once per process. On start it builds the GameStatistics and
 * SoundController and loads the statistics from the private DICEWARS_STATS preferences. It keeps
 * the current GameModel and GameLogicModel so screens can hand them to each other. savePreferences
 * writes the statistics back to the same file.
 */
package com.ralvira.dicewarstrial;

import android.app.Application;
import android.content.SharedPreferences;

public class DiceWarsApplication extends Application {
	
	public static final String DICEWARS_STATS = "DICEWARS_STATS";
	private GameModel m_model;
	private GameLogicModel m_logic_model;
	
	private GameStatistics m_game_stats;
	private SoundController m_sound_controller;
	
	/* Trial vs full paid version */
	private boolean isTrialVersion = true;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must exist before loadPreferences runs, since loading fills this object.
		m_game_stats = new GameStatistics();
		m_sound_controller = new SoundController();
		/* Load persistent data */
		loadPreferences();
	}
	
	public void loadPreferences() {
		SharedPreferences preferences = getSharedPreferences(DICEWARS_STATS, MODE_PRIVATE);
		this.m_game_stats.loadFromPreferences(preferences);
	}
	
	public void savePreferences() {
		SharedPreferences preferences = getSharedPreferences(DICEWARS_STATS, MODE_PRIVATE);
		this.m_game_stats.saveToPreferences(preferences);
	}
		
	
    public void setGameModel(GameModel m_model) {
		this.m_model = m_model;
	}


	public GameModel getGameModel() {
		return m_model;
	}
	
	public void setGameLogicModel(GameLogicModel m_logic_model) {
		this.m_logic_model = m_logic_model;
	}


	public GameLogicModel getGameLogicModel() {
		return m_logic_model;
	}


	public SoundController getSoundController() {
		return m_sound_controller;
	}
	
	public boolean isTrial() {
		return isTrialVersion;
	}
	
	public GameStatistics getGameStatistics() {
		return m_game_stats;
	}
}
