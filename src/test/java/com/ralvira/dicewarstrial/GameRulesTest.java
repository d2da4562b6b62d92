/*
 * Checks game rules directly on GameModel and GameLogicModel, without the game screen. Covered are
 * attack results, overrun mode, chips handed out at end of turn, turn order, and the cell counts,
 * outlines and neighbours of generated areas, plus the DiceRating limits. newGame generates the
 * map and sets current_player to the first player directly, so processAction works at once with no
 * start prompt. odds fixes the totals compared in an attack, so performAttack's result does not
 * depend on dice.
 */
package com.ralvira.dicewarstrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ralvira.dicewarstrial.PlayerStatistics.StatisticType;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/** A generated map of the given players, with the logic model at the first player's turn. */
	private static GameLogicModel newGame(GameModel model) {
		model.generateMap();
		GameLogicModel logic = new GameLogicModel(model);
		logic.current_player = model.getPlayerByIndex(0);
		return logic;
	}

	private static GameLogicModel.AttackOdds odds(GameLogicModel logic, int base, int target) {
		// An inner-class instance, so it is created through the logic model. base_area and
		// target_area hold the totals compared: 11 against 10 wins, and a tie of 10 loses.
		GameLogicModel.AttackOdds odds = logic.new AttackOdds();
		odds.base_area = base;
		odds.target_area = target;
		return odds;
	}

	@Test
	public void attackerWinsOnlyWithTheHigherRoll() {
		GameModel model = new GameModel(2, GameModel.MAP_SIZE.MAP_SMALL);
		GameLogicModel logic = newGame(model);
		Player attacker = model.getPlayerById(0);
		Player defender = model.getPlayerById(1);
		Area[] pair = TestSupport.neighbours(model, attacker, defender);
		Area base = pair[0];
		Area target = pair[1];
		base.setNumberOfChips(6);
		target.setNumberOfChips(3);
		// Selecting an own base and then an adjacent opponent area returns ACTION_ATTACK, which
		// sets up the base and target that performAttack uses.
		assertEquals(GameLogicModel.ACTION_RESPONSE.ACTION_OK, logic.processAction(GameLogicModel.PLAYER_ACTION.SELECT_AREA, base.getId()));
		assertEquals(GameLogicModel.ACTION_RESPONSE.ACTION_ATTACK, logic.processAction(GameLogicModel.PLAYER_ACTION.SELECT_AREA, target.getId()));

		// A lost attack leaves the base with one chip and the target unchanged, and counts the
		// other 5 of the base's 6 chips as lost.
		assertFalse(logic.performAttack(odds(logic, 10, 10)));
		assertEquals(1, base.getNumberOfChips());
		assertEquals(3, target.getNumberOfChips());
		assertEquals(defender.getId(), target.getPlayerId());
		assertEquals(5, attacker.getStats().getStatistics(StatisticType.CHIPS_LOST));

		int attackerAreas = attacker.area_count;
		base.setNumberOfChips(6);
		// A win moves the target to the attacker with the base's chips less one (6 - 1 = 5). Both
		// scores are then recomputed from the map.
		assertTrue(logic.performAttack(odds(logic, 11, 10)));
		assertEquals(attacker.getId(), target.getPlayerId());
		assertEquals(1, base.getNumberOfChips());
		assertEquals(5, target.getNumberOfChips());
		assertEquals(attackerAreas + 1, attacker.area_count);
		assertEquals(model.getPlayersScore(0), attacker.getScore());
		assertEquals(model.getPlayersScore(1), defender.getScore());
		// One win and one loss give a rating of 50.
		assertEquals(50, attacker.getStats().getWinLostRating());
	}

	/**
	 * Area counts are moved by hand, because setPlayerId changes only the area's owner.
	 */
	private static void giveAllAreas(GameModel model, Player from, Player to) {
		for (int i = 0; i < model.area_count; i++) {
			if (model.getArea(i).getPlayerId() == from.getId())
				model.getArea(i).setPlayerId(to.getId());
		}
		to.area_count += from.area_count;
		from.area_count = 0;
	}

	@Test
	public void overrunModeFollowsTheFirstPlayerWithAThirdOfTheAreas() {
		GameModel model = new GameModel(3, GameModel.MAP_SIZE.MAP_SMALL);
		GameLogicModel logic = newGame(model);
		Area[] pair = TestSupport.neighbours(model, model.getPlayerById(0), model.getPlayerById(1));
		Area base = pair[0];
		Area target = pair[1];
		// Player 2 owns every area but the two that fight. Since player 2's score is 0 for the
		// first attack, overrun stays off and the id stays -1.
		for (int i = 0; i < model.area_count; i++)
			model.getArea(i).setPlayerId(2);
		base.setPlayerId(0);
		target.setPlayerId(1);
		base.setNumberOfChips(2);
		model.getPlayerById(2).setScore(0);
		logic.processAction(GameLogicModel.PLAYER_ACTION.SELECT_AREA, base.getId());
		logic.processAction(GameLogicModel.PLAYER_ACTION.SELECT_AREA, target.getId());

		assertTrue(logic.performAttack(odds(logic, 11, 10)));
		assertFalse(logic.player_overrun_mode);
		assertEquals(-1, logic.overrun_player_id);

		// A score of area_count / 3 (10 with 31 areas) turns overrun on for player 2. The target
		// goes back to player 1 so that the same attack can run again.
		model.getPlayerById(2).setScore(model.area_count / 3);
		target.setPlayerId(1);
		assertTrue(logic.performAttack(odds(logic, 11, 10)));
		assertTrue(logic.player_overrun_mode);
		assertEquals(2, logic.overrun_player_id);
	}

	private static int chipsOnMap(GameModel model, Player owner) {
		int chips = 0;
		for (int i = 0; i < model.area_count; i++) {
			if (model.getArea(i).getPlayerId() == owner.getId())
				chips += model.getArea(i).getNumberOfChips();
		}
		return chips;
	}

	@Test
	public void endTurnHandsOutTheScoreAndKeepsWhatFullAreasCannotTake() {
		GameModel model = new GameModel(2, GameModel.MAP_SIZE.MAP_SMALL);
		GameLogicModel logic = newGame(model);
		Player first = model.getPlayerById(0);
		// With every area at one chip there is room for all of the score. The player's areas gain
		// exactly the score, none is kept, and TURNS counts one turn.
		for (int i = 0; i < model.area_count; i++)
			model.getArea(i).setNumberOfChips(1);
		int before = chipsOnMap(model, first);
		logic.processAction(GameLogicModel.PLAYER_ACTION.END_TURN);
		assertEquals(before + first.getScore(), chipsOnMap(model, first));
		assertEquals(0, first.getChips());
		assertEquals(1, first.getStats().getStatistics(StatisticType.TURNS));

		// With every area full, nothing can be placed, so the whole score is kept as the player's
		// chips.
		for (int i = 0; i < model.area_count; i++)
			model.getArea(i).setNumberOfChips(7);
		logic.processAction(GameLogicModel.PLAYER_ACTION.END_TURN); // the second player's turn ends
		logic.processAction(GameLogicModel.PLAYER_ACTION.END_TURN);
		assertEquals(7 * first.area_count, chipsOnMap(model, first));
		assertEquals(first.getScore(), first.getChips());
	}

	@Test
	public void endTurnPassesOverPlayersWithNoAreas() {
		GameModel model = new GameModel(3, GameModel.MAP_SIZE.MAP_SMALL);
		GameLogicModel logic = newGame(model);
		// Three players, so the first end of turn passes from player 0 to player 1.
		logic.processAction(GameLogicModel.PLAYER_ACTION.END_TURN);
		assertEquals(1, logic.getPlayer().getId());
		// Player 2 now owns no areas, so the next end of turn goes past it back to player 0.
		giveAllAreas(model, model.getPlayerById(2), model.getPlayerById(0));
		logic.processAction(GameLogicModel.PLAYER_ACTION.END_TURN);
		assertEquals(0, logic.getPlayer().getId());
	}

	@Test
	public void generatedAreasCountEachOfTheirCells() {
		// Twenty random tiny maps, since generation differs each time.
		for (int n = 0; n < 20; n++) {
			GameModel model = new GameModel(2, GameModel.MAP_SIZE.MAP_TINY);
			model.generateMap();
			for (int i = 0; i < model.area_count; i++) {
				int cells = 0;
				for (int x = 0; x < model.map_width; x++)
					for (int y = 0; y < model.map_height; y++)
						if (model.getMapElement(x, y).area_id == i)
							cells++;
				assertEquals(cells, model.getArea(i).getSize());
			}
		}
	}

	/** Cells laid out by hand on a generated map: area 0 in the first column, areas 1 to 4 in pairs in the last column and row. */
	@Test
	public void outlinesAndNeighboursReachTheMapEdges() {
		// After the normal generation, every cell is cleared to -1 and six cells are set by hand
		// as {x, y, area}. area_count is cut to 5, so only these areas are outlined and checked
		// for neighbours.
		GameModel model = new GameModel(2, GameModel.MAP_SIZE.MAP_TINY) {
			@Override
			public void generateAreas() {
				super.generateAreas();
				for (int x = 0; x < map_width; x++)
					for (int y = 0; y < map_height; y++)
						getMapElement(x, y).area_id = -1;
				int[][] cells = { { 0, 1, 0 }, { 0, 2, 0 }, { map_width - 1, 1, 1 }, { map_width - 1, 2, 2 },
						{ 3, map_height - 1, 3 }, { 4, map_height - 1, 4 } };
				for (int[] cell : cells) {
					getMapElement(cell[0], cell[1]).area_id = cell[2];
					getArea(cell[2]).setCore(map_width / 2, map_height / 2); // its window then spans the whole map
				}
				area_count = 5;
			}
		};
		model.generateMap();
		assertEquals(new RectF(0, 12, 24, 40), model.getArea(0).bounds); // (0,1) and the cell below it
		// Areas 1 and 2 share the last column and areas 3 and 4 the last row. Each pair must be
		// found adjacent in both directions.
		assertTrue(model.getArea(1).isAreaAjacent(2));
		assertTrue(model.getArea(2).isAreaAjacent(1));
		assertTrue(model.getArea(3).isAreaAjacent(4));
		assertTrue(model.getArea(4).isAreaAjacent(3));
	}

	@Test
	public void diceRatingStaysBetweenOneAndTheMaximum() {
		// The rating starts at max_chips. Clicks and setRating are clamped to the range from 1 to
		// the maximum: 4 becomes 3 and 0 becomes 1.
		ChipsMoveDialog dialog = Robolectric.buildActivity(ChipsMoveDialog.class, new Intent().putExtra("max_chips", 3)).setup().get();
		DiceRating bar = dialog.findViewById(R.id.DiceRatingView);
		assertEquals(3, bar.getRating());
		dialog.findViewById(R.id.ImageButtonDice5).performClick(); // the fourth die: none past the maximum
		bar.setRating(4);
		assertEquals(3, bar.getRating());
		dialog.findViewById(R.id.ImageButtonDice2).performClick();
		dialog.findViewById(R.id.ImageButtonDice1).performClick();
		assertEquals(1, bar.getRating());
		dialog.findViewById(R.id.ImageButtonDice4).performClick(); // the last chip stays
		bar.setRating(0);
		assertEquals(1, bar.getRating());
	}
}
