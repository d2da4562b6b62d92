package com.ralvira.dicewarstrial;

import java.util.Random;

/**
 * Turn and selection logic for one game. The area selection lives in baseArea and targetArea
 * between calls, so a move or attack spans several calls and is only cleared by finishMove.
 */
public class GameLogicModel 
{
	public enum PLAYER_ACTION
	{
		SELECT_AREA,
		DESELECT_AREA,
		END_TURN
	};
	
	public enum ACTION_RESPONSE
	{
		ACTION_OK,
		ACTION_ATTACK,
		ACTION_MOVE,
		INVALID_SELECTION,
		OUT_OF_FREE_MOVES
	};
	
	public class AttackOdds
	{
		public int base_area = 0;
		public int target_area = 0;
	};
	
	GameModel game_model = null;
	Player current_player = null;
		
	Area baseArea = null;
	Area targetArea = null;

	boolean game_started = false;
	boolean game_cancelled = false;
	
	// Set when the model reports an overrun player after a successful attack
	boolean player_overrun_mode = false;

	int overrun_player_id = -1;
	
	public GameLogicModel(GameModel model)
	{
		game_model = model;
		game_started = false;
	}
	
	public int selectStartPlayer()
	{
		current_player = game_model.getRandomPlayer();
		return current_player.getId();
	}
	
	public void startGame()
	{
		game_started = true;
	}
	
	public void cancelGame()
	{
		game_cancelled = true;
	}
	
	public boolean isGameStarted()
	{
		return game_started;
	}
	
	public boolean isGameCancelled()
	{
		return game_cancelled;
	}
	
	public ACTION_RESPONSE processAction(PLAYER_ACTION action, int area_id)
	{
		return this.processAction(action, area_id, 0);
	}
	
	public ACTION_RESPONSE processAction(PLAYER_ACTION action)
	{
		return this.processAction(action, -1, 0);
	}
	
	/**
	 * The first SELECT_AREA sets the base area and the second one picks the target. ACTION_ATTACK
	 * and ACTION_MOVE only record targetArea; the caller must then call performAttack or
	 * moveChips, and finally finishMove.
	 */
	public ACTION_RESPONSE processAction(PLAYER_ACTION action, int area_id, int chips_to_move)
	{
		Area selectedArea = null; 
	
		switch (action)
		{
		case END_TURN:
			// This must run before current_player changes, because it hands out chips to the
			// player whose turn is ending.
			distributeScoreChips();
			
			// Increase turn count for a player
			current_player.getStats().incrementStatistics(PlayerStatistics.StatisticType.TURNS);
			
			// Change current player
			current_player = game_model.getNextPlayer(current_player.getId());
			
			// Skip the player if he has no areas left
			while (current_player.area_count == 0)
			{
				current_player = game_model.getNextPlayer(current_player.getId());
			}
			
			break;
			
		case DESELECT_AREA:
			baseArea = null;
			break;
			
		case SELECT_AREA:
			if (baseArea == null)
			{
				// Allow only players areas that have more than 1 chip
				if (game_model.getArea(area_id).getPlayerId() == current_player.getId() &&
						game_model.getArea(area_id).getNumberOfChips() != 1)
				{
					baseArea = game_model.getArea(area_id);
				}
				else
				{
					return ACTION_RESPONSE.INVALID_SELECTION;
				}
			}
			else
			{				
				if (baseArea.isAreaAjacent(area_id))
				{
					// Get the target area from the model
					selectedArea = game_model.getArea(area_id);
					
					// The owner of the base area is always current_player here, since only its
					// areas pass the first selection.
					if (baseArea.getPlayerId() != selectedArea.getPlayerId())
					{
						targetArea = selectedArea;
						return ACTION_RESPONSE.ACTION_ATTACK;
					}
					else
					{
						if (current_player.free_moves != 0)
						{
							targetArea = selectedArea;
							return ACTION_RESPONSE.ACTION_MOVE;
						}
						else
						{
							return ACTION_RESPONSE.OUT_OF_FREE_MOVES; 
						}
					}
				}
				else
				{
					return ACTION_RESPONSE.INVALID_SELECTION;
				}
			}
			break;
		}
		
		return ACTION_RESPONSE.ACTION_OK;
	}
	
	/**
	 * @brief Function used to move a part of base area forces 
	 * to a target area. Move is possible only between friendly 
	 * areas
	 * 
	 * @param	chips_to_move - number of chips to move
	 * 
	 */
	public void moveChips(int chips_to_move)
	{
		// The caller must supply a chip count that fits the base area. Each call uses up one free
		// move, whatever the number of chips moved.
		int chips_base = baseArea.getNumberOfChips();
		int chips_target = targetArea.getNumberOfChips();
		
		// Move the chips 
		baseArea.setNumberOfChips(chips_base - chips_to_move);
		targetArea.setNumberOfChips(chips_target + chips_to_move);
		
		// Decrease player's free moves count
		current_player.free_moves--;
	}
	
	/**
	 * @brief Function used to get the randomized odds for 
	 * chips rolling. Base and target areas has to be initialized
	 * first
	 *  
	 */
	public AttackOdds getAttackOdds()
	{
		// Each side rolls one six-sided die per chip and sums them. For example, 3 chips give a
		// total from 3 to 18.
		Random rand = new Random();
		AttackOdds odds = new AttackOdds();
		
		int chips_base = baseArea.getNumberOfChips();
		int chips_target = targetArea.getNumberOfChips();
		
		int base_number = 0;
		int target_number = 0;
		
		// roll chips on Base area
		for (int i=0; i<chips_base;i++)
		{
			int current_number = rand.nextInt(6) + 1;
			base_number += current_number;
		}
		
		// roll chips on Target area
		for (int i=0; i<chips_target;i++)
		{
			int current_number = rand.nextInt(6) + 1;
			target_number += current_number;
		}
		
		// set randomized values inside object
		odds.base_area = base_number;
		odds.target_area = target_number;
		
		return odds;
	}
	
	/**
	 * @brief Function used to perform an attack between two areas. 
	 * Compares the passed odds of both areas.
	 *  
	 * @param	odds - Passed randomized odds from two areas for resolving
	 * 
	 * @return	true if base_area won, false otherwise
	 */
	public boolean performAttack(AttackOdds odds)
	{
		boolean victory = true;
		
		int chips_base = baseArea.getNumberOfChips();
		int chips_target = targetArea.getNumberOfChips();
				
		// The comparison is strict, so a tie goes to the defender, for example 10 against 10.
		if (odds.base_area > odds.target_area)
		{
			// Backup of defeated player id
			int defeated_player_id = targetArea.getPlayerId();
			Player defeated_player = game_model.getPlayerById(defeated_player_id);
			
			// Successful invasion, target area belongs to invader now
			// increate area counter of invader
			targetArea.setPlayerId(current_player.getId());
			current_player.area_count++;
			
			// one chip stays in old territory,
			// store surplus inside new territory
			baseArea.setNumberOfChips(1);
			// The defender's chips are discarded. For example, a base with 5 chips ends with 1,
			// and the captured area gets 4.
			targetArea.setNumberOfChips(chips_base - 1);
			
			// Recalculate the scores for all involved players
			int player_id = current_player.getId();
			// Scores are recomputed only after the ownership change, so getPlayersScore sees the
			// captured area.
			int score = game_model.getPlayersScore(player_id);
			game_model.getPlayerById(player_id).setScore(score);
			
			score = game_model.getPlayersScore(defeated_player_id);
			defeated_player.setScore(score);
			defeated_player.area_count--;
			
			// Check if any player is to be overrun
			checkOverrunPlayerMode();
			
			// Update statistics
			current_player.getStats().incrementStatistics(PlayerStatistics.StatisticType.CAPTURED_TERRITORIES);
			current_player.getStats().incrementStatistics(PlayerStatistics.StatisticType.ATTACKS_WON);
			
			defeated_player.getStats().incrementStatistics(PlayerStatistics.StatisticType.LOST_TERRITORIES);
			// chips_target holds the defender's count from before the area was overwritten.
			defeated_player.getStats().updateStatistics(chips_target, PlayerStatistics.StatisticType.CHIPS_LOST);
		}
		else
		{
			// Defender won, decrease the number of invaders chips to 1 only
			baseArea.setNumberOfChips(1);
			victory = false;
			
			// Update statistics
			current_player.getStats().incrementStatistics(PlayerStatistics.StatisticType.ATTACKS_LOST);
			// The attacker loses all but one chip. For example, 6 chips means 5 are lost.
			current_player.getStats().updateStatistics(chips_base - 1, PlayerStatistics.StatisticType.CHIPS_LOST);
		}
		
		return victory;
	}
	
	/**
	 * The flag and id are reset on every call, so they only reflect the latest successful attack.
	 */
	private void checkOverrunPlayerMode()
	{
		Player player = game_model.getOverrunPlayer();
		if (player != null)
		{
			overrun_player_id = player.getId();
			player_overrun_mode = true;
		}
		else
		{
			overrun_player_id = -1;
			player_overrun_mode = false;
		}
	}
	
	/**
	 * The given areas replace any current selection before the dice are rolled.
	 */
	public boolean performAttack(Area base, Area target)
	{
		baseArea = base;
		targetArea = target;
		
		return performAttack(getAttackOdds());
	}
	
	/**
	 * toggleSelection flips the state, so it is only called on areas that are still selected.
	 */
	public void finishMove()
	{
		// Clear the selection
		if (baseArea != null && baseArea.isSelected())
			baseArea.toggleSelection();
		
		if (targetArea != null && targetArea.isSelected())
			targetArea.toggleSelection();
		
		baseArea = null;
		targetArea = null;
	}
	
	public Area getBaseArea()
	{
		return baseArea;
	}
	
	public Area getTargetArea()
	{
		return targetArea;
	}

	/**
	 * Adds the score to the player's chip pool, then passes over the owned areas in index order.
	 * Each area with room gets a random 1..room chips, capped by what is left in the pool. Passes
	 * repeat until the pool is empty or a whole pass places nothing, and any leftover stays in the
	 * pool.
	 */
	private void distributeScoreChips()
	{
		int player_id = current_player.getId();
		Random rand = new Random();
		
		// Increase the player's chip count by score from this move
		current_player.increaseChips(current_player.getScore());
		current_player.getStats().updateStatistics(
				current_player.getScore(), PlayerStatistics.StatisticType.CHIPS_GAINED);
		
		while (current_player.getChips() > 0)
		{
			// Flag that indicates that all areas are full 
			boolean all_areas_full = true;
			
			for (int i = 0; i < game_model.area_count; i++)
			{
				Area area = game_model.getArea(i);
				if (area.getPlayerId() == player_id)
				{
					// Check if the number of chips on that are is below max
					// otherwise proceed to the next one
					int area_max_chips = game_model.MAX_AREA_CHIPS - area.getNumberOfChips();
					if (area_max_chips != 0)
					{
						// generate random chip count in interval [1..area_max_chips]
						int area_chips = rand.nextInt(area_max_chips) + 1;
						if (area_chips > current_player.getChips())
						{
							// Do not exceed current player chips
							area_chips = current_player.getChips();
						}
						
						// Set the new chip count on the area, decrease player's chips
						area.setNumberOfChips(area.getNumberOfChips() + area_chips);
						current_player.decreaseChips(area_chips);
						all_areas_full = false;
					}
				}
				
				// Distribute only this much chips to all areas as player has
				if (current_player.getChips() == 0)
					break;
			}
			
			// No owned area had room, so the remaining chips stay with the player.
			if (all_areas_full)
				return;
		}
	}
	
	public Player getPlayer()
	{
		return current_player;
	}
}
