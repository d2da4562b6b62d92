/*
 * Stand-in for the SlideMe rights library's licence server check, which no registry serves here.
 * It always refuses: no key is accepted, the activity from RightsInfo is never started, and the
 * activity finishes when exitOnError() asks for it.
 */
package org.slideme.android.drm;

import android.app.Activity;
import android.os.Bundle;

public abstract class RightsActivity extends Activity {

	public abstract RightsInfo getRightsInfo();

	public boolean exitOnError() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!checkRights(getRightsInfo()) && exitOnError()) {
			finish();
		}
	}

	/** The licence server cannot be reached here, so the rights are never granted. */
	private boolean checkRights(RightsInfo info) {
		return false;
	}
}
