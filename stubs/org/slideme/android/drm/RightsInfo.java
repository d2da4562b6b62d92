/*
 * Stand-in for the SlideMe rights library, which no registry serves here. It only keeps what
 * SlideLock hands it: the application key and the activity to start once rights are granted.
 */
package org.slideme.android.drm;

import android.app.Activity;

public class RightsInfo {
	private final String key;
	private final Class<? extends Activity> activityClass;

	public RightsInfo(String key, Class<? extends Activity> activityClass) {
		this.key = key;
		this.activityClass = activityClass;
	}
}
