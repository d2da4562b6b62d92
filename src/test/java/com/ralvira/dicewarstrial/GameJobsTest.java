/*
 * Drives whole games through their screens under Robolectric. A game starts at the main menu's
 * setup result, the map is generated behind a progress dialog, and then the game screen opens with
 * its start prompt. From there the tests cover map taps, the chips dialog, end of turn, the
 * computer's turn and the result dialog. Each test calls newGame first, which fills the fields
 * below that the helpers read, and then startPlaying before any map tap, so that the human holds
 * the turn. Dialogs are separate activities, so each one is built with Robolectric and its result
 * is fed back to the game screen with receiveResult.
 */
package com.ralvira.dicewarstrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ralvira.dicewarstrial.PlayerStatistics.StatisticType;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	/**
	 * Kept so that leaveStartPrompt can pause and resume the game screen around the prompt, as if
	 * the prompt covered it.
	 */
	private ActivityController<GameActivity> controller;
	private GameActivity game;
	/**
	 * The application's own instances, read after the game screen is set up, so chips and owners
	 * set on them in a test are what the screen plays with.
	 */
	private GameModel model;
	private GameLogicModel logic;
	/**
	 * Id 0 is the local human and id 1 the AI, as the result intent built in newGame chooses.
	 */
	private Player human;
	private Player computer;

	/** Idles the main looper, while background tasks run, until cond holds. */
	static void await(BooleanSupplier cond) throws InterruptedException {
		// The condition is checked before each round, so one that already holds returns at once
		// without idling. After 2000 rounds of at least 10 ms each, roughly 20 seconds, the
		// assertion fails instead of looping forever.
		for (int i = 0; !cond.getAsBoolean(); i++) {
			assertTrue("timed out", i < 2000);
			// The sleep gives the background work time to run, and the idle then runs whatever it
			// posted to the main looper.
			Thread.sleep(10);
			TestSupport.idle();
		}
	}

	/** New game from the main menu, Human against Computer, up to the game screen with its start prompt. */
	private void newGame(int mapSize) throws InterruptedException {
		DiceWars menu = Robolectric.buildActivity(DiceWars.class).setup().get();
		TestSupport.tap(menu, R.id.ButtonNewGame);
		Intent setup = TestSupport.nextStarted(menu);
		// The same extras the setup dialog returns (MenuJobsTest checks these keys): mapsize 0 is
		// the tiny map, type 1 becomes HUMAN_LOCAL and type 2 becomes AI.
		Intent result = new Intent("Start").putExtra("mapsize", mapSize).putExtra("players", 2)
				.putExtra("player_type_0", 1).putExtra("player_id_0", 0)
				.putExtra("player_type_1", 2).putExtra("player_id_1", 1);
		// Receiving the result shows the progress dialog while the map is generated in the
		// background. The game screen is started only once generation ends, and by then the dialog
		// has been dismissed, which the assertions below check.
		shadowOf(menu).receiveResult(setup, Activity.RESULT_OK, result);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// An array of one, so that the lambda can store the intent it polled.
		Intent[] started = new Intent[1];
		await(() -> (started[0] = TestSupport.nextStarted(menu)) != null);
		assertEquals(GameActivity.class.getName(), started[0].getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Built from the intent the menu started, so the game screen sees the same extras as in
		// the app.
		controller = Robolectric.buildActivity(GameActivity.class, started[0]).setup();
		game = controller.get();
		model = TestSupport.app().getGameModel();
		logic = TestSupport.app().getGameLogicModel();
		human = model.getPlayerById(0);
		computer = model.getPlayerById(1);
	}

	/** The start prompt that the game screen opened, touched or left; then the game screen resumes. */
	private void leaveStartPrompt(boolean touched) {
		// The game screen started the prompt itself during setup, so it is the next started
		// intent.
		Intent prompt = TestSupport.nextStarted(game);
		assertEquals(StartGameDialog.class.getName(), prompt.getComponent().getClassName());
		// The outcome is checked only after resume: touched starts the first turn, and untouched
		// cancels the game and finishes the screen.
		controller.pause();
		ActivityController<StartGameDialog> dialog = Robolectric.buildActivity(StartGameDialog.class, prompt).setup();
		if (touched)
			TestSupport.touch(dialog.get().findViewById(R.id.TextViewPressToStart), 1, 1, MotionEvent.ACTION_DOWN);
		dialog.pause();
		controller.resume();
	}

	/** Starts the game with the computer's areas at one chip, so that it cannot attack, up to the human's turn. */
	private void startPlaying() throws InterruptedException {
		// Set before the prompt is touched, so that no computer attack changes the map before the
		// human's turn comes round.
		setChips(computer, 1);
		leaveStartPrompt(true);
		await(() -> logic.getPlayer() == human);
	}

	private void setChips(Player owner, int chips) {
		for (int i = 0; i < model.area_count; i++)
			if (model.getArea(i).getPlayerId() == owner.getId())
				model.getArea(i).setNumberOfChips(chips);
	}

	/** Taps the map view at the first cell of the area, where the game screen maps a touch to that cell. */
	private void tapArea(Area area) {
		// A touch maps to a cell by column x * size and by row y * (size * 3 / 4), below a top
		// offset of 48 px with zoom off or 54 px otherwise. For example, size 16 and cell (2, 3)
		// with zoom off give the point (33, 85). The extra 1 px keeps the point inside the cell.
		int size = model.map_element_size;
		int offset = model.map_zoom == GameModel.MAP_ZOOM.MAP_ZOOM_OFF ? 48 : 54;
		// Columns are scanned outer, so the cell tapped is the first one of the area in
		// column-then-row order.
		for (int x = 0; x < model.map_width; x++) {
			for (int y = 0; y < model.map_height; y++) {
				if (model.getMapElement(x, y).area_id == area.getId()) {
					TestSupport.tap(game.findViewById(R.id.MapView), x * size + 1, offset + y * (size * 3 / 4) + 1);
					return;
				}
			}
		}
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return text(game.getWindow().getDecorView(), id);
	}

	/**
	 * Reads the player info text from the custom view of the latest toast, not its plain text.
	 */
	private static String toastText() {
		return text(ShadowToast.getLatestToast().getView(), R.id.TextViewPlayerInfo);
	}

	@Test
	public void mapGenerationStartsTheGameWithTheChosenPlayers() throws Exception {
		// Map size 0 is the tiny map. Every area must start with 1 to 7 chips and at least one
		// neighbour, and the two players together must own all areas.
		newGame(0);
		assertEquals(GameModel.MAP_SIZE.MAP_TINY, model.getMapSize());
		assertEquals(Player.PLAYER_TYPE.HUMAN_LOCAL, human.getType());
		assertEquals(Player.PLAYER_TYPE.AI, computer.getType());
		assertEquals(2, model.getNumberOfPlayers());
		assertEquals(model.area_count, human.area_count + computer.area_count);
		for (int i = 0; i < model.area_count; i++) {
			Area area = model.getArea(i);
			assertTrue(area.getNumberOfChips() >= 1 && area.getNumberOfChips() <= 7);
			assertTrue(area.getAjacentAreasNum() > 0);
		}
		assertEquals(model.getPlayersScore(0), human.getScore());
		assertTrue(human.getScore() > 0);
	}

	@Test
	public void gameScreenShowsScoresAndMapAndTheTouchedPromptStartsTheFirstTurn() throws Exception {
		newGame(1);
		// With two players, the score slots from the third on are hidden; the ids here mix text
		// and image views.
		for (int id : new int[] { R.id.TextScorePlayer3, R.id.ImagePlayer4, R.id.TextScorePlayer5 })
			assertEquals(View.GONE, game.findViewById(id).getVisibility());
		assertEquals(String.valueOf(human.getScore()), text(R.id.TextScorePlayer1));
		assertEquals(String.valueOf(computer.getScore()), text(R.id.TextScorePlayer2));
		// " x 0" is the area info with no area selected.
		assertEquals(" x 0", text(R.id.TextViewAreaInfo));
		GameMapView map = game.findViewById(R.id.MapView);
		assertTrue(map.getParent() instanceof HorizontalScrollView);
		assertTrue(map.getParent().getParent() instanceof ScrollView);
		// Drawing once must clear map_invalid, so a later draw uses the map built here.
		map.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
		assertFalse(map.map_invalid);

		// Scrolled down until the outline of an area on the left ends just above the scroll
		// position: it is drawn 48 px lower, so its lower edge is still in sight and it is drawn.
		Area top = null;
		// Picks, among areas whose right edge is left of x = 300, the one whose bottom edge is
		// highest on the map.
		for (int i = 0; i < model.area_count; i++)
			if (model.getArea(i).bounds.right < 300 && (top == null || model.getArea(i).bounds.bottom < top.bounds.bottom))
				top = model.getArea(i);
		((ScrollView) map.getParent().getParent()).scrollTo(0, (int) top.bounds.bottom + 1);
		Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		// A chip is placed at the core cell, 16 px per column and 12 px per row, plus half a cell
		// (8 px) on odd rows and the 48 px top offset. For example, core (3, 5) gives (57, 109).
		int chipX = top.getCoreX() * 16 + 1 + top.getCoreY() % 2 * 8, chipY = top.getCoreY() * 12 + 1 + 48;
		assertTrue(shadowOf(canvas).getDescription().contains("chip_player_" + (top.getPlayerId() + 1) + " at (" + chipX + "," + chipY + ")"));

		// After the touched prompt the human's turn begins, and the toast announces the next
		// player.
		startPlaying();
		assertTrue(logic.isGameStarted());
		assertEquals(game.getString(R.string.next_player), toastText());
	}

	@Test
	public void leavingTheStartPromptUntouchedClosesTheGame() throws Exception {
		newGame(0);
		// Leaving the prompt without a touch must cancel the game rather than start it.
		leaveStartPrompt(false);
		assertTrue(logic.isGameCancelled());
		assertTrue(game.isFinishing());
	}

	@Test
	public void gameOptionsMenuTurnsSoundOff() throws Exception {
		newGame(0);
		// Item ids as the game screen creates them: 2 toggles the sound and 1 shows the about
		// text.
		RoboMenu options = new RoboMenu(game);
		game.onCreateOptionsMenu(options);
		MenuItem sound = options.findItem(2);
		game.onOptionsItemSelected(sound);
		assertEquals(game.getString(R.string.menu_sound_off), sound.getTitle().toString());
		assertFalse(TestSupport.app().getSoundController().soundEnabled());
		game.onOptionsItemSelected(options.findItem(1));
		assertEquals(game.getString(R.string.app_info), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapsSelectDeselectAndAttack() throws Exception {
		newGame(0);
		startPlaying();
		Area[] pair = TestSupport.neighbours(model, human, computer);
		Area base = pair[0];
		Area target = pair[1];

		// An area with one chip cannot be selected as a base.
		base.setNumberOfChips(1);
		tapArea(base);
		assertFalse(base.isSelected());
		base.setNumberOfChips(5);
		tapArea(base);
		assertTrue(base.isSelected());
		assertEquals(" x 5", text(R.id.TextViewAreaInfo));
		// A second tap on the selected base deselects it and resets the info to " x 0".
		tapArea(base);
		assertFalse(base.isSelected());
		assertEquals(" x 0", text(R.id.TextViewAreaInfo));
		// With no base selected, tapping an opponent's area selects nothing.
		tapArea(target);
		assertFalse(target.isSelected());
		assertNull(logic.getBaseArea());

		int defenders = target.getNumberOfChips();
		int areas = human.area_count;
		tapArea(base);
		tapArea(target);
		View toast = ShadowToast.getLatestToast().getView();
		// The outcome is read from the two totals in the attack toast: the attacker wins only with
		// the strictly higher total.
		boolean won = Integer.parseInt(text(toast, R.id.TextViewAttacker)) > Integer.parseInt(text(toast, R.id.TextViewTarget));
		// Win or lose, the base keeps one chip of its five. On a win the target gets the other
		// four; on a loss the attacker counts those four as chips lost.
		assertEquals(1, base.getNumberOfChips());
		assertFalse(base.isSelected());
		if (won) {
			assertEquals(human.getId(), target.getPlayerId());
			assertEquals(4, target.getNumberOfChips());
			assertEquals(areas + 1, human.area_count);
			assertEquals(model.getPlayersScore(human.getId()), human.getScore());
			assertEquals(String.valueOf(human.getScore()), text(R.id.TextScorePlayer1));
			assertEquals(1, human.getStats().getStatistics(StatisticType.CAPTURED_TERRITORIES));
			assertEquals(defenders, computer.getStats().getStatistics(StatisticType.CHIPS_LOST));
		} else {
			assertEquals(computer.getId(), target.getPlayerId());
			assertEquals(defenders, target.getNumberOfChips());
			assertEquals(1, human.getStats().getStatistics(StatisticType.ATTACKS_LOST));
			assertEquals(4, human.getStats().getStatistics(StatisticType.CHIPS_LOST));
		}
	}

	/** Taps from, then to, and returns the chips dialog that this opens, if any. */
	private Intent tapMove(Area from, Area to) {
		tapArea(from);
		tapArea(to);
		// Null when the two taps started no activity, as when a move is refused.
		return TestSupport.nextStarted(game);
	}

	/** Answers the chips dialog with one of its buttons, after clicking the given dice. */
	private ChipsMoveDialog answer(Intent request, int button, int... dice) {
		// Dice are clicked before the button, so the chosen count is set when the dialog builds
		// its result; no dice keeps its starting value.
		ChipsMoveDialog dialog = Robolectric.buildActivity(ChipsMoveDialog.class, request).setup().get();
		for (int id : dice)
			dialog.findViewById(id).performClick();
		dialog.findViewById(button).performClick();
		// The dialog's result goes back to the game screen as the answer to its own request, as
		// the system would deliver it.
		shadowOf(game).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		return dialog;
	}

	@Test
	public void movingChipsUsesTheFreeMoves() throws Exception {
		newGame(0);
		startPlaying();
		Area[] pair = TestSupport.neighbours(model, human, computer);
		Area a = pair[0];
		Area b = pair[1];
		a.setNumberOfChips(7);
		b.setNumberOfChips(1);
		tapArea(a);
		tapArea(b); // seven dice against one always win: a keeps 1 chip, b gets 6
		assertEquals(human.getId(), b.getPlayerId());

		// b holds 6 chips and a holds 1, so 5 is what b can give while keeping one chip.
		Intent request = tapMove(b, a);
		assertEquals(ChipsMoveDialog.class.getName(), request.getComponent().getClassName());
		assertEquals(5, request.getIntExtra("max_chips", 0));
		// Cancelling moves nothing and uses no free move, so the turn's three remain.
		ChipsMoveDialog dialog = answer(request, R.id.ButtonCancelMove);
		assertEquals("5", ((TextView) dialog.findViewById(R.id.TextViewMaxChips)).getText().toString());
		assertEquals(6, b.getNumberOfChips());
		assertEquals(3, human.free_moves);

		tapArea(b); // deselects the base kept from the cancelled move
		// The clicked die sets the rating to 4, so four chips move: b goes from 6 to 2 and a from
		// 1 to 5, using one free move.
		dialog = answer(tapMove(b, a), R.id.ButtonOkMove, R.id.ImageButtonDice5);
		assertEquals(4, ((DiceRating) dialog.findViewById(R.id.DiceRatingView)).getRating());
		assertEquals(2, b.getNumberOfChips());
		assertEquals(5, a.getNumberOfChips());
		assertEquals(2, human.free_moves);
		assertEquals(game.getString(R.string.moves_left) + 2, toastText());

		// With a full at 7 chips, the taps open no dialog; b stays selected, and the next tap
		// clears it.
		a.setNumberOfChips(7);
		assertNull(tapMove(b, a)); // a is full: no dialog
		tapArea(b);
		// The two moves with the default count use up the last two free moves. After that, a tap
		// pair is refused and only the no-moves toast appears.
		answer(tapMove(a, b), R.id.ButtonOkMove);
		answer(tapMove(b, a), R.id.ButtonOkMove);
		assertEquals(0, human.free_moves);
		assertNull(tapMove(a, b));
		assertEquals(game.getString(R.string.no_moves_left), toastText());
	}

	@Test
	public void endTurnHandsOutChipsAndTheComputerPlaysItsTurn() throws Exception {
		newGame(0);
		startPlaying();
		// The first area is the computer's and the second the human's. At 7 chips against 1, the
		// computer's only strong area faces a weak target, so it has an attack to make.
		Area[] pair = TestSupport.neighbours(model, computer, human);
		setChips(human, 7);
		pair[1].setNumberOfChips(1);
		pair[0].setNumberOfChips(7);
		int gained = human.getStats().getStatistics(StatisticType.CHIPS_GAINED);
		int computerTurns = computer.getStats().getStatistics(StatisticType.TURNS);

		TestSupport.tap(game, R.id.ButtonEndTurn);
		// Ending the turn counts the human's score as chips gained, even though most of the
		// human's areas are full.
		assertEquals(gained + human.getScore(), human.getStats().getStatistics(StatisticType.CHIPS_GAINED));
		// The computer holds the turn right after the tap. Its play runs in the background until
		// the turn returns to the human.
		assertEquals(computer, logic.getPlayer());
		await(() -> logic.getPlayer() == human);

		PlayerStatistics stats = computer.getStats();
		assertTrue(stats.getStatistics(StatisticType.ATTACKS_WON) + stats.getStatistics(StatisticType.ATTACKS_LOST) > 0);
		assertEquals(computerTurns + 1, stats.getStatistics(StatisticType.TURNS));
		// The new human turn starts again with three free moves.
		assertEquals(3, human.free_moves);
		assertEquals(game.getString(R.string.next_player), toastText());
	}

	@Test
	public void zoomSwitchesTheCellSizeAndBack() throws Exception {
		// Map size 1 is used because the tiny map has no zoom button.
		newGame(1);
		Area area = model.getArea(0);
		float width = area.bounds.width();
		View zoom = game.findViewById(R.id.ButtonZoom);

		// The first tap switches to 12 px cells and scales area bounds by 12/16; the button then
		// shows the zoom-in image.
		TestSupport.tap(game, R.id.ButtonZoom);
		assertEquals(12, model.map_element_size);
		assertEquals(width * 12 / 16, area.bounds.width(), 0.01);
		assertEquals(R.drawable.zoom_in, shadowOf(zoom.getBackground()).getCreatedFromResId());

		TestSupport.tap(game, R.id.ButtonZoom);
		assertEquals(16, model.map_element_size);
		assertEquals(width, area.bounds.width(), 0.01);
		assertEquals(R.drawable.zoom_out, shadowOf(zoom.getBackground()).getCreatedFromResId());
	}

	@Test
	public void tinyMapHasNoZoom() throws Exception {
		newGame(0);
		assertEquals(View.GONE, game.findViewById(R.id.ButtonZoom).getVisibility());
	}

	/** Opens the result dialog, checks what it shows and saves, closes it and returns to the game. */
	private void closeWinLost(Intent request, boolean won) {
		assertEquals(WinLostDialog.class.getName(), request.getComponent().getClassName());
		// The default is the opposite of the expected value, so a missing extra fails the check.
		assertEquals(won, request.getBooleanExtra("win", !won));
		assertEquals(0, request.getIntExtra("player_id", -1));
		WinLostDialog dialog = Robolectric.buildActivity(WinLostDialog.class, request).setup().get();
		assertEquals(game.getString(won ? R.string.you_won : R.string.you_lost), text(dialog.getWindow().getDecorView(), R.id.TextViewWinLost));
		// The dialog shows one more turn than the human's TURNS statistic.
		assertEquals(String.valueOf(human.getStats().getStatistics(StatisticType.TURNS) + 1),
				text(dialog.getWindow().getDecorView(), R.id.TextViewTurns));
		// Map size 0 is saved under the SMALL keys, and a count of 1 holds because each test
		// starts with empty preferences.
		String key = won ? "SMALL_WON_STATS" : "SMALL_LOST_STATS";
		assertEquals(1, game.getSharedPreferences(DiceWarsApplication.DICEWARS_STATS, Context.MODE_PRIVATE).getInt(key, 0));
		assertEquals(1, game.getSharedPreferences(DiceWarsApplication.DICEWARS_STATS, Context.MODE_PRIVATE).getInt("SMALL_PLAYED_STATS", 0));
		dialog.findViewById(R.id.ButtonWinLost).performClick();
		shadowOf(game).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// Closing the result dialog must also finish the game screen.
		assertTrue(game.isFinishing());
	}

	@Test
	public void capturingEveryAreaWinsTheGame() throws Exception {
		newGame(0);
		startPlaying();
		Intent result = null;
		// Each pass forces a sure win on some human and computer neighbour pair. The loop ends
		// when a capture starts the result dialog.
		while (result == null) {
			Area[] pair = TestSupport.neighbours(model, human, computer);
			// Non-null while the computer still owns any area bordering the human's.
			assertNotNull(pair);
			pair[0].setNumberOfChips(7);
			pair[1].setNumberOfChips(1);
			tapArea(pair[0]);
			tapArea(pair[1]);
			result = TestSupport.nextStarted(game);
		}
		assertEquals(model.area_count, human.area_count);
		closeWinLost(result, true);
	}

	@Test
	public void losingTheLastAreaToTheComputerLosesTheGame() throws Exception {
		newGame(0);
		startPlaying();
		Area[] pair = TestSupport.neighbours(model, computer, human);
		// Owners alone are changed here, so area counts and score are set by hand below to match.
		for (int i = 0; i < model.area_count; i++)
			if (model.getArea(i) != pair[1])
				model.getArea(i).setPlayerId(computer.getId());
		human.area_count = 1;
		computer.area_count = model.area_count - 1;
		human.setScore(1);
		pair[1].setNumberOfChips(1);

		Intent[] result = new Intent[1];
		// Each turn, the computer's other areas are set to one chip and the attacking area to
		// seven. The wait ends on a started dialog or on the human's turn coming back, and a few
		// turns are allowed in case the computer does not attack that area.
		for (int turn = 0; result[0] == null && turn < 5; turn++) {
			setChips(computer, 1);
			pair[0].setNumberOfChips(7);
			TestSupport.tap(game, R.id.ButtonEndTurn);
			await(() -> (result[0] = TestSupport.nextStarted(game)) != null || logic.getPlayer() == human);
		}
		assertEquals(0, human.area_count);
		closeWinLost(result[0], false);
	}
}
