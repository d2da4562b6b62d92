package com.ralvira.dicewarstrial;

import android.os.AsyncTask;

/**
 * doInBackground runs off the UI thread. The map and dialogs are touched only through
 * publishProgress, whose onProgressUpdate runs on the UI thread.
 */
public class ComputerTurnActivity extends AsyncTask<Object, Integer, Object> {

	/**
	 * Progress code in values[0]. For SHOW_WIN_LOST_DIALOG, values[1] is 1 for a local human win
	 * and 0 otherwise, and values[2] is the player id.
	 */
	private static final int UPDATE_MAP = 1;
	private static final int SHOW_WIN_LOST_DIALOG = 2;
	
	private GameActivity parent_activity;
	private SoundController m_sound_controller;
	private GameModel m_model;
	private GameLogicModel m_logic_model;
	
	public ComputerTurnActivity(GameActivity parent, 
							     GameModel model, GameLogicModel logic_model) {
		super();
		this.parent_activity = parent;
		this.m_model = model;
		this.m_logic_model = logic_model;
		DiceWarsApplication app = (DiceWarsApplication) parent_activity.getApplication();
		m_sound_controller = app.getSoundController();
	}
	
	@Override
	protected Object doInBackground(Object... arg0) {
		/* do attack algorithm */
		attackAlgorithmRecursive();
		
		return null;
	}
	
	private boolean checkVictoryConditions(int player_id) {
		Player player = m_model.getPlayerById(player_id);
		
		// A player wins only when they own every area on the map.
		if (player.area_count == m_model.area_count) {
			switch (player.getType()) {
			// An AI victory publishes nothing and returns false, so the defeat check still runs.
			case AI:
				break;
				
			case HUMAN_LOCAL:
				publishProgress(SHOW_WIN_LOST_DIALOG, 1, player.getId());
				return true;
				
			case HUMAN_REMOTE:
				// A remote human's win is reported to the local side as a loss.
				publishProgress(SHOW_WIN_LOST_DIALOG, 0, player.getId());
				return true;
			}
		} 
		return false;
	}
	
	private void checkDefeatConditions(int player_id) {
		Player player = m_model.getPlayerById(player_id);
		// Only a local human's defeat is reported.
		if (player.area_count == 0) {
			switch (player.getType()) {
			case AI:
				break;
				
			case HUMAN_LOCAL:
				publishProgress(SHOW_WIN_LOST_DIALOG, 0, player.getId());
				break;
				
			case HUMAN_REMOTE:
				break;
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer ...values) {
		
		switch (values[0]) {
		case UPDATE_MAP:
			parent_activity.updateMap();
			break;
			
		case SHOW_WIN_LOST_DIALOG:
			boolean isHumanVictory = false; 
			if (values[1] != 0)
				isHumanVictory = true;
			
			// The dialog appears only once no human remains. cancel(true) then stops further
			// attacks, and onPostExecute is skipped.
			if (!m_model.humanPlayersStillInGame()) {
				parent_activity.showWinLostDialog(isHumanVictory, values[2]);
				cancel(true);
			}
			break;
		}
	} 
	
	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread after every attack chain has finished.
		parent_activity.handleAIturnEnd();
	}
	
	
	private void attackAlgorithmRecursive() {
		
		/* take any area with enough chips to attack,
		 * going through areas in order */
		int player_id = m_logic_model.getPlayer().getId();
		
		// Areas are looked up by index from 0 to area_count - 1.
		for (int i=0; i<m_model.area_count; i++) {
			Area area = m_model.getArea(i);
			/* do attack if one of adjacents has less chips */
			if (area.getNumberOfChips() != 1 &&
					area.getPlayerId() == player_id) {
				attackFromArea(area);
			}
		}
	}
	
	/* Attacks from area provided to the weakest adjacent area if 
	 * exists and recursively tries to attack further if that attack 
	 * was successful */
	private void attackFromArea(Area base_area) {
		Area area_to_attack = null;
		
		int player_id = base_area.getPlayerId();
		// Starts at the attacker's own count, so only neighbours with as many chips or fewer
		// qualify. With <=, the last of several equally weak neighbours wins.
		int weakest_area_chips = base_area.getNumberOfChips(); 		
		int[] adjacent_areas_ids = base_area.getAjacentAreas();
		
		/* find weakest area */
		for (int i=0; i<base_area.getAjacentAreasNum(); i++) {
			/* take adjacent */
			Area adjacent_area = m_model.getArea(adjacent_areas_ids[i]);
			/* if enemy (in overrun logic also the same) 
			 * and chips less or equal to weakest 
			 * then replace the weakest */
			if (adjacent_area.getPlayerId() != player_id &&
					(!m_logic_model.player_overrun_mode ||
						 m_logic_model.overrun_player_id == player_id ||
						 m_logic_model.overrun_player_id == adjacent_area.getPlayerId()) &&
					adjacent_area.getNumberOfChips() <= weakest_area_chips)  {
				weakest_area_chips = adjacent_area.getNumberOfChips();
				area_to_attack = adjacent_area;
			}
		}

		/* If adjacent to attack was found */
		if (area_to_attack != null) {
			/* do attack */
			int attack_result = performAttack(base_area, area_to_attack);
			if (attack_result == 1) {
				// The chain continues only if the conquered area kept more than one chip.
				if (area_to_attack.getNumberOfChips() > 1) {
					attackFromArea(area_to_attack);
				}
			}
		}
	}
	
	/* Attacks specified area and performs all necessary actions,
	   returns:
	     1 - successful attack
	     0 - defeat attack
	    -1 - invalid attack */
	private int performAttack(Area base_area, Area area_to_attack) {
		int player_id = base_area.getPlayerId();
		int enemy_player_id;
		boolean attack_result;
		
		/* Perform check */
		if (this.m_logic_model.player_overrun_mode &&
			!((this.m_logic_model.overrun_player_id == player_id) ||
			(this.m_logic_model.overrun_player_id == area_to_attack.getPlayerId())) ) {
			
			// A rejected attack plays no animation and does not finish the move.
			return -1;
		}
		/* Pop-up animation: base area - selected area
		 * 1) show base area.
		 * 2) show enemy area (the one to attack)
		 * 3) attack */
		
		/* show base area selection */
		m_sound_controller.playSound(parent_activity, SoundController.SOUND_TYPE.SOUND_AREA_SELECT);
		base_area.toggleSelection();
		publishProgress(UPDATE_MAP);
		
		try {
			// A 500 ms pause on the background thread lets each step show on the map.
			java.lang.Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		/* show enemy area */
		m_sound_controller.playSound(parent_activity, SoundController.SOUND_TYPE.SOUND_AREA_SELECT);
		area_to_attack.toggleSelection();
		publishProgress(UPDATE_MAP);
		
		try {
			java.lang.Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		/* Save enemy player id */
		enemy_player_id = area_to_attack.getPlayerId();
		
		/* attack */
		attack_result = m_logic_model.performAttack(base_area, area_to_attack);
		if (attack_result) {
			/* Attack successful */
			m_sound_controller.playSound(parent_activity, SoundController.SOUND_TYPE.SOUND_ATTACK_VICORY);
			
			// The enemy's defeat is checked only if the attacker has not already won.
			if (!checkVictoryConditions(player_id)) {
				/* check defeat conditions for enemy */
				checkDefeatConditions(enemy_player_id);
			}
			
			/* Finish current move */
			m_logic_model.finishMove();
			
			/* show victory */
			publishProgress(UPDATE_MAP);
			try {
				java.lang.Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return 1;
			
		} else {
			/* Attack not successful */
			m_sound_controller.playSound(parent_activity, SoundController.SOUND_TYPE.SOUND_ATTACK_DEFEAT);
			
			/* Finish current move */
			m_logic_model.finishMove();
			
			/* show defeat */
			publishProgress(UPDATE_MAP);
			try {
				java.lang.Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return 0;
		}
	}
	
}
