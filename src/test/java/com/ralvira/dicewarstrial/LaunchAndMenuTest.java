/*
 * Checks the app's entry points. The launcher intent resolves to exactly one activity, SlideLock,
 * which finishes at once here without starting anything. The main menu shows its three buttons and
 * the trial notice, and a touch on a button plays one sound. The help screen shows the help text.
 */
package com.ralvira.dicewarstrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndMenuTest {

	@Test
	public void launcherActivityRefusesTheLicenceAndCloses() {
		// The package is set so that only this app's launcher activities are matched.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		assertEquals(1, found.size());
		assertEquals(SlideLock.class.getName(), found.get(0).activityInfo.name);

		Activity lock = Robolectric.buildActivity(SlideLock.class, launcher).setup().get();
		assertTrue(lock.isFinishing());
		assertNull(shadowOf(lock).getNextStartedActivity());
	}

	@Test
	public void mainMenuShowsItsButtonsAndTheTrialNotice() {
		DiceWars menu = Robolectric.buildActivity(DiceWars.class).setup().get();
		assertEquals(menu.getString(R.string.new_game), ((Button) menu.findViewById(R.id.ButtonNewGame)).getText().toString());
		assertEquals(menu.getString(R.string.game_stats), ((Button) menu.findViewById(R.id.ButtonGameStats)).getText().toString());
		assertEquals(menu.getString(R.string.how_to_play), ((Button) menu.findViewById(R.id.ButtonHelp)).getText().toString());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.TextViewTrialInfo).getVisibility());

		// Sounds are recorded only from here, so the count covers just the touch below.
		List<ShadowMediaPlayer> sounds = TestSupport.recordSounds();
		TestSupport.touch(menu.findViewById(R.id.ButtonGameStats), 1, 1, MotionEvent.ACTION_DOWN);
		assertEquals(1, sounds.size());
	}

	@Test
	public void howToPlayOpensTheHelpText() {
		DiceWars menu = Robolectric.buildActivity(DiceWars.class).setup().get();
		TestSupport.tap(menu, R.id.ButtonHelp);
		Intent started = TestSupport.nextStarted(menu);
		assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
		ViewGroup content = help.findViewById(android.R.id.content);
		// The help layout's root holds the text as its first child, and that text is the first
		// help paragraph.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(help.getString(R.string.help_text_p1), text.getText().toString());
	}
}
