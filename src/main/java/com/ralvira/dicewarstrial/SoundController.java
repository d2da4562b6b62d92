package com.ralvira.dicewarstrial;

import android.app.Activity;
import android.media.MediaPlayer;

public class SoundController {
	
	public enum SOUND_TYPE {
		SOUND_MENU_CLICK,
		SOUND_AREA_SELECT,
		SOUND_MOVE,
		SOUND_ATTACK_DEFEAT,
		SOUND_ATTACK_VICORY,
		SOUND_END_TURN
	}
	
	/**
	 * Sounds start enabled; toggling only affects later playSound calls.
	 */
	private boolean soundEnabled = true;
	
	public boolean soundEnabled() {
		return soundEnabled;
	}
	
	public void enableSounds() {
		soundEnabled = true;
	}
	
	public void disableSounds() {
		soundEnabled = false;
	}
	
	
	/**
	 * Does nothing while sounds are disabled; otherwise a new player is created on every call and
	 * released when its sound ends.
	 */
	public void playSound(Activity activity, SOUND_TYPE type) {
		if (soundEnabled) {
			MediaPlayer mMediaPlayer = null;
			
			switch (type) {
				case SOUND_MENU_CLICK:
					mMediaPlayer = MediaPlayer.create(activity, R.raw.sound_menu_click);
					break;
				case SOUND_AREA_SELECT:
					mMediaPlayer = MediaPlayer.create(activity, R.raw.sound_area_select);
					break;
				case SOUND_MOVE:
					mMediaPlayer = MediaPlayer.create(activity, R.raw.sound_move);
					break;
				case SOUND_ATTACK_DEFEAT:
					mMediaPlayer = MediaPlayer.create(activity, R.raw.sound_attack_defeat);
					break;
				case SOUND_ATTACK_VICORY:
					mMediaPlayer = MediaPlayer.create(activity, R.raw.sound_attack_victory);
					break;
				case SOUND_END_TURN:
					mMediaPlayer = MediaPlayer.create(activity, R.raw.sound_end_turn);
					break;
			}
			// MediaPlayer.create returns null if the resource cannot be loaded, so that sound is
			// silently skipped.
			if (mMediaPlayer != null) {
				// Each player is released once its sound has played.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mMediaPlayer.start();  // no need to call prepare(); create() does that for you
			}
		}
	}
}
