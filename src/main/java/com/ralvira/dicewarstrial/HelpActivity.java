package com.ralvira.dicewarstrial;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows how to play; the help text is set in the help layout.
 */
public class HelpActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
