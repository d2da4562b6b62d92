/*
 * Shows the start-game layout and, when its text is touched, starts the shared game model and
 * finishes with an OK result whose action is "Start". If the screen pauses while the model reports
 * no started game, that game is cancelled.
 */
package com.ralvira.dicewarstrial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class StartGameDialog extends Activity implements View.OnTouchListener {
	
	GameLogicModel m_model = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DiceWarsApplication app = (DiceWarsApplication) this.getApplication();
		m_model = app.getGameLogicModel();
		
	    // Window features must be requested before setContentView, or Android throws; the icon
	    // itself is set after the layout.
	    requestWindowFeature(Window.FEATURE_LEFT_ICON);		
		setContentView(R.layout.start_game);
		
		TextView text = (TextView) findViewById(R.id.TextViewPressToStart);
		text.setGravity(Gravity.LEFT);
		text.setOnTouchListener(this);
		
	    getWindow().setFeatureDrawableResource(
	            Window.FEATURE_LEFT_ICON,
	            android.R.drawable.ic_media_play);	    
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (m_model != null) {
			if (m_model.isGameStarted() == false) {
				m_model.cancelGame();
			}
		}
	}
	
	public boolean onTouch(View view, MotionEvent event) {
		Intent intent = new Intent();
		intent.setAction("Start");
		
		// The result is set before finish so the caller receives it.
		setResult(RESULT_OK, intent);
		m_model.startGame();
		
		finish();
		
		// Returning false leaves the touch unconsumed.
		return false;
	}

}
