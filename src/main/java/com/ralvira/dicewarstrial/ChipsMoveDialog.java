/*
 * Lets the user pick how many chips to move, from 1 up to the max_chips extra of the starting
 * intent, on a DiceRating bar that starts at that maximum. OK returns the chosen count as the
 * chips_to_move extra with RESULT_OK. Cancel returns RESULT_CANCELED with no data.
 */
package com.ralvira.dicewarstrial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ChipsMoveDialog extends Activity
				implements View.OnClickListener, DiceRating.OnDiceRatingBarChangeListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Get intent and extract data */
		Intent intent = getIntent();
		// The intent must carry extras. A missing max_chips key reads as 0 from getInt.
		int max_chips = intent.getExtras().getInt("max_chips");
		
		setContentView(R.layout.chips_move_dialog);
		
		/* Get the controls */
		DiceRating bar = (DiceRating) findViewById(R.id.DiceRatingView);
		Button ok_button = (Button) findViewById(R.id.ButtonOkMove);
		Button cancel_button = (Button) findViewById(R.id.ButtonCancelMove);
		
		/* Init the Diceratingbar */
		bar.setMaxChips(max_chips);
		// The minimum is set after the maximum, so the setRating inside setMaxChips was checked
		// against the old minimum of 0.
		bar.setMinChips(1);
		bar.setOnRatingChangedListener(this);
		
		/* Init defaults */
		// setMaxChips already moved the rating to max_chips, so this leaves it there.
		bar.setRating(max_chips);
		
		TextView text = (TextView) findViewById(R.id.TextViewMaxChips);
		text.setText(Integer.toString(max_chips));
		
		/* Hook listeners */
		ok_button.setOnClickListener(this);
		cancel_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonOkMove:
			DiceRating bar = (DiceRating) findViewById(R.id.DiceRatingView);
			Intent res = new Intent();
			// The count reaches the caller's onActivityResult. For the main game screen to read
			// it, it must use this chips_to_move key.
			res.putExtra("chips_to_move", bar.getRating());
			setResult(RESULT_OK, res);
			finish();
			break;
		case R.id.ButtonCancelMove:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	@Override
	public void onRatingChanged(DiceRating ratingBar, int rating) {
		/* Disable selection of 0 rating */
		if (rating == 0)
			ratingBar.setRating(1);
	}
}
