/*
 * Extends RightsActivity: getRightsInfo pairs a key string with the DiceWars class, and
 * exitOnError returns true.
 */
package com.ralvira.dicewarstrial;

import org.slideme.android.drm.RightsActivity;
import org.slideme.android.drm.RightsInfo;

public class SlideLock extends RightsActivity {
	@Override
	public RightsInfo getRightsInfo() {
		return (new RightsInfo("YOUR_SLIDEME_APP_KEY", DiceWars.class));
	}

	@Override
	public boolean exitOnError() {
		return true;
	}
}
