package com.ralvira.dicewarstrial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Touches as a user makes them, and the sounds the app plays. */
final class TestSupport {
	private static final int[] SOUNDS = { R.raw.sound_area_select, R.raw.sound_attack_defeat,
			R.raw.sound_attack_victory, R.raw.sound_end_turn, R.raw.sound_menu_click, R.raw.sound_move };

	static void touch(View v, float x, float y, int action) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A tap: touch down, then up. */
	static void tap(View v, float x, float y) {
		touch(v, x, y, MotionEvent.ACTION_DOWN);
		touch(v, x, y, MotionEvent.ACTION_UP);
	}

	static void tap(Activity a, int viewId) {
		tap(a.findViewById(viewId), 1, 1);
	}

	/** Makes the raw sounds playable in the host and lists each player the app creates. */
	static List<ShadowMediaPlayer> recordSounds() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		for (int id : SOUNDS) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + id),
					new ShadowMediaPlayer.MediaInfo(100, 0));
		}
		List<ShadowMediaPlayer> played = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
		return played;
	}

	/** An area of owner and a neighbour of it that belongs to other. */
	static Area[] neighbours(GameModel model, Player owner, Player other) {
		for (int i = 0; i < model.area_count; i++) {
			Area area = model.getArea(i);
			for (int k = 0; area.getPlayerId() == owner.getId() && k < area.getAjacentAreasNum(); k++) {
				Area next = model.getArea(area.getAjacentAreas()[k]);
				if (next.getPlayerId() == other.getId())
					return new Area[] { area, next };
			}
		}
		return null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted(Activity a) {
		idle();
		return shadowOf(a).getNextStartedActivity();
	}

	static DiceWarsApplication app() {
		return (DiceWarsApplication) RuntimeEnvironment.getApplication();
	}
}
