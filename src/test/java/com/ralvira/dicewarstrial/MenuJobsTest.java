/*
 * Checks the main menu's options, the statistics screens and the new game setup dialog. Statistics
 * live in the DICEWARS_STATS preferences; each test writes them and calls the application's
 * onCreate again, so they are loaded before a screen reads them. openStatsTab goes from the menu
 * through the tab host to the page activity of one map size. openSetup opens the setup dialog and
 * idles it, so its spinners have reported their starting choices before the checks.
 */
package com.ralvira.dicewarstrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/** Opens the options menu of a running activity and selects item id. */
	static MenuItem selectMenuItem(Activity a, RoboMenu menu, int id) {
		MenuItem item = menu.findItem(id);
		a.onOptionsItemSelected(item);
		return item;
	}

	static int iconOf(MenuItem item) {
		// Returns the resource id the item's current icon was created from, so an icon can be
		// compared with R.drawable ids.
		return shadowOf(item.getIcon()).getCreatedFromResId();
	}

	@Test
	public void optionsMenuShowsAboutAndTurnsSoundOffAndOn() {
		DiceWars menu = Robolectric.buildActivity(DiceWars.class).setup().get();
		RoboMenu options = new RoboMenu(menu);
		assertTrue(menu.onCreateOptionsMenu(options));

		selectMenuItem(menu, options, 1);
		assertEquals(menu.getString(R.string.app_info), ShadowToast.getTextOfLatestToast());

		// Recording starts after the about toast, so only the touches below are counted.
		List<ShadowMediaPlayer> sounds = TestSupport.recordSounds();
		MenuItem sound = selectMenuItem(menu, options, 2);
		assertEquals(menu.getString(R.string.menu_sound_off), sound.getTitle().toString());
		assertEquals(R.drawable.soundoff, iconOf(sound));
		// With sound off, touching a menu button plays nothing; with sound back on, one click is
		// recorded.
		TestSupport.touch(menu.findViewById(R.id.ButtonNewGame), 1, 1, MotionEvent.ACTION_DOWN);
		assertEquals(0, sounds.size());

		selectMenuItem(menu, options, 2);
		assertEquals(menu.getString(R.string.menu_sound_on), sound.getTitle().toString());
		assertEquals(R.drawable.sound, iconOf(sound));
		TestSupport.touch(menu.findViewById(R.id.ButtonNewGame), 1, 1, MotionEvent.ACTION_DOWN);
		assertEquals(1, sounds.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the click has played to its end
		assertEquals(ShadowMediaPlayer.State.END, sounds.get(0).getState());
	}

	private static SharedPreferences prefs() {
		return TestSupport.app().getSharedPreferences(DiceWarsApplication.DICEWARS_STATS, Context.MODE_PRIVATE);
	}

	/** Opens Game statistics from the main menu and starts the page of the tab with this tag. */
	private static GameStatsPageActivity openStatsTab(String tag, int mapSize) {
		DiceWars menu = Robolectric.buildActivity(DiceWars.class).setup().get();
		TestSupport.tap(menu, R.id.ButtonGameStats);
		Intent statsIntent = TestSupport.nextStarted(menu);
		GameStatsActivity stats = Robolectric.buildActivity(GameStatsActivity.class, statsIntent).setup().get();
		// Each tab's content is an intent with the map size as an extra: tab_small gives 0,
		// tab_medium 1 and tab_large 2.
		TabHost.TabSpec spec = shadowOf(stats.getTabHost()).getSpecByTag(tag);
		Intent page = shadowOf(spec).getContentAsIntent();
		assertEquals(mapSize, page.getIntExtra("map_size", -1));
		return Robolectric.buildActivity(GameStatsPageActivity.class, page).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void statisticsTabsShowTheSavedCountsOfEachMapSize() {
		prefs().edit().putInt("MEDIUM_PLAYED_STATS", 4).putInt("MEDIUM_WON_STATS", 3)
				.putInt("MEDIUM_LOST_STATS", 1).putInt("SMALL_PLAYED_STATS", 2).commit();
		TestSupport.app().onCreate(); // the application starts again and loads them

		GameStatsPageActivity medium = openStatsTab("tab_medium", 1);
		assertEquals("4", text(medium, R.id.TextViewGamesPlayed));
		assertEquals("3", text(medium, R.id.TextViewGamesWon));
		assertEquals("1", text(medium, R.id.TextViewGamesLost));
		// The rating is won over won plus lost: 3 of 4 gives 75%. No games counted gives 0%, as
		// the large tab shows.
		assertEquals("75%", text(medium, R.id.TextViewGamesRating));
		assertEquals("2", text(openStatsTab("tab_small", 0), R.id.TextViewGamesPlayed));
		assertEquals("0%", text(openStatsTab("tab_large", 2), R.id.TextViewGamesRating));
	}

	@Test
	public void resetClearsAndSavesOnlyThatMapSize() {
		prefs().edit().putInt("LARGE_WON_STATS", 5).putInt("LARGE_LOST_STATS", 5).putInt("SMALL_WON_STATS", 2).commit();
		TestSupport.app().onCreate();

		GameStatsPageActivity large = openStatsTab("tab_large", 2);
		// LARGE_PLAYED_STATS is never set, and 5 won against 5 lost still gives 50%, so the rating
		// does not use the played count.
		assertEquals("50%", text(large, R.id.TextViewGamesRating));
		large.findViewById(R.id.ButtonResetStats).performClick();

		// Reset shows zeros at once and saves them for the large map only, leaving the small map's
		// count of 2.
		assertEquals("0", text(large, R.id.TextViewGamesWon));
		assertEquals("0%", text(large, R.id.TextViewGamesRating));
		assertEquals(0, prefs().getInt("LARGE_WON_STATS", -1));
		assertEquals(0, prefs().getInt("LARGE_LOST_STATS", -1));
		assertEquals(2, prefs().getInt("SMALL_WON_STATS", -1));
	}

	private static GameSetupDialog openSetup(DiceWars menu) {
		TestSupport.tap(menu, R.id.ButtonNewGame);
		Intent setup = TestSupport.nextStarted(menu);
		assertEquals(GameSetupDialog.class.getName(), setup.getComponent().getClassName());
		GameSetupDialog dialog = Robolectric.buildActivity(GameSetupDialog.class, setup).setup().visible().get();
		TestSupport.nextStarted(dialog); // lets the spinners report their selection
		return dialog;
	}

	private static Spinner slot(Activity a, int n) {
		return a.findViewById(new int[] { R.id.SpinnerPlayer1, R.id.SpinnerPlayer2, R.id.SpinnerPlayer3,
				R.id.SpinnerPlayer4, R.id.SpinnerPlayer5 }[n]);
	}

	private static int imageOf(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void newGameSetupOffersTheTrialSlotsAndReturnsTheChosenGame() {
		DiceWars menu = Robolectric.buildActivity(DiceWars.class).setup().get();
		GameSetupDialog setup = openSetup(menu);

		// The first slot is fixed at position 1 and the second starts at position 2. These match
		// player types 1 and 2 in the result, and slots three to five stay empty and disabled, as
		// does the big map.
		assertEquals(1, slot(setup, 0).getSelectedItemPosition());
		assertFalse(slot(setup, 0).isEnabled());
		assertEquals(2, slot(setup, 1).getSelectedItemPosition());
		assertTrue(slot(setup, 1).isEnabled());
		for (int i = 2; i < 5; i++) {
			assertEquals(0, slot(setup, i).getSelectedItemPosition());
			assertFalse(slot(setup, i).isEnabled());
		}
		RadioGroup size = setup.findViewById(R.id.RadioGroupMapSize);
		assertEquals(R.id.RadioButtonMapSmall, size.getCheckedRadioButtonId());
		assertFalse(setup.findViewById(R.id.RadioButtonMapBig).isEnabled());
		assertEquals(R.drawable.chip_big_player_1, imageOf(setup, R.id.ImageViewPlayer1));
		assertEquals(R.drawable.chip_big_player_2, imageOf(setup, R.id.ImageViewPlayer2));
		assertEquals(R.drawable.chip_big_placeholder, imageOf(setup, R.id.ImageViewPlayer3));

		// Tiny map is returned as mapsize 0.
		size.check(R.id.RadioButtonMapTiny);
		setup.findViewById(R.id.ButtonGameStart).performClick();
		assertTrue(setup.isFinishing());
		Intent result = shadowOf(setup).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		assertEquals("Start", result.getAction());
		assertEquals(0, result.getIntExtra("mapsize", -1));
		assertEquals(2, result.getIntExtra("players", -1));
		assertEquals(1, result.getIntExtra("player_type_0", -1));
		assertEquals(0, result.getIntExtra("player_id_0", -1));
		assertEquals(2, result.getIntExtra("player_type_1", -1));
		assertEquals(1, result.getIntExtra("player_id_1", -1));
	}

	@Test
	public void setupStartWithOnePlayerStaysAndCancelStartsNoGame() {
		DiceWars menu = Robolectric.buildActivity(DiceWars.class).setup().get();
		GameSetupDialog setup = openSetup(menu);
		// The second slot is set to position 0, the empty one. Idling lets the dialog handle the
		// change, which turns that slot's image into the placeholder.
		slot(setup, 1).setSelection(0);
		TestSupport.nextStarted(setup);
		assertEquals(R.drawable.chip_big_placeholder, imageOf(setup, R.id.ImageViewPlayer2));

		// With only one player, Start neither finishes the dialog nor sets a result.
		setup.findViewById(R.id.ButtonGameStart).performClick();
		assertFalse(setup.isFinishing());
		assertNull(shadowOf(setup).getResultIntent());

		setup.findViewById(R.id.ButtonGameCancel).performClick();
		assertTrue(setup.isFinishing());
		Intent result = shadowOf(setup).getResultIntent();
		assertEquals("Cancel", result.getAction());
		// A Cancel result starts no activity and shows no dialog, where Start would show the
		// progress dialog.
		shadowOf(menu).receiveResult(setup.getIntent(), shadowOf(setup).getResultCode(), result);
		assertNull(TestSupport.nextStarted(menu));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
