package com.ralvira.dicewarstrial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

/**
 * This activity is to setup a new game
 */
public class GameSetupDialog extends Activity implements View.OnClickListener {
	/** The slots for the different players */
	private static final int[] SPINNER_IDS = {
		R.id.SpinnerPlayer1,
		R.id.SpinnerPlayer2,
		R.id.SpinnerPlayer3,
		R.id.SpinnerPlayer4,
		R.id.SpinnerPlayer5
	};
	
	/** The different images per player	*/
	private static final int[] IMAGE_VIEW_IDS = {
		R.id.ImageViewPlayer1,
		R.id.ImageViewPlayer2,
		R.id.ImageViewPlayer3,
		R.id.ImageViewPlayer4,
		R.id.ImageViewPlayer5
	};
	
	/** The images of the 5 players */
	private static final int[] IMAGE_IDS = {
		R.drawable.chip_big_player_1,
		R.drawable.chip_big_player_2,
		R.drawable.chip_big_player_3,
		R.drawable.chip_big_player_4,
		R.drawable.chip_big_player_5
	};
	
	/** Responsible to manage the GUI selection of a player */
	private class PlayerTypeSelector implements AdapterView.OnItemSelectedListener {
		/**
		 * Position 0 of the spinner means Nobody, 1 Human and 2 Computer; onItemSelected and
		 * onClick both depend on this order.
		 */
		private Spinner spinner = null;
		private ImageView image = null;
		/**
		 * Slot number 0..4, used to pick this slot's chip from IMAGE_IDS.
		 */
		private int index = -1;
		
		public PlayerTypeSelector(int index, Spinner s, ImageView iv){
			this.index = index;
			this.spinner = s;
			this.image = iv;
			this.spinner.setOnItemSelectedListener(this);
			// Shows the placeholder until the spinner reports a selection through onItemSelected.
			this.image.setImageResource(R.drawable.chip_big_placeholder);
		}
		
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:	// Nobody
				image.setImageResource(R.drawable.chip_big_placeholder);
				break;
			case 1: // Human
				image.setImageResource(IMAGE_IDS[index]);
				break;
			case 2: // Computer
				image.setImageResource(IMAGE_IDS[index]);
				break;
			}
		}
		
		public void onNothingSelected(AdapterView<?> parent) {}
		
		public void setSelection(int position) {
			spinner.setSelection(position);
		}
		
		public int getSelection() {
			return spinner.getSelectedItemPosition();
		}
		
		/**
		 * Moves the slot to Nobody before locking it, so a disabled slot never counts as a player.
		 */
		public void disableSelector() {
			setSelection(0);
			spinner.setEnabled(false);
		}
	}
	
	private PlayerTypeSelector[] playerTypeSelectors = null;
	
	private RadioGroup mapSizeSelector = null;
	private Button buttonOk = null;
	private Button buttonCancel = null;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiplayer_game_options);
        
        // The loop bound of 5 must match the length of SPINNER_IDS, IMAGE_VIEW_IDS and IMAGE_IDS.
        playerTypeSelectors = new PlayerTypeSelector[5];
        for (int i = 0; i < 5; i++) {
        	playerTypeSelectors[i] = new PlayerTypeSelector(i, (Spinner)findViewById(SPINNER_IDS[i]), (ImageView)findViewById(IMAGE_VIEW_IDS[i]));
        }
        
        /* Default configuration: Human, Computer, Computer */
        playerTypeSelectors[0].setSelection(1);
        // The first slot stays Human and cannot be changed.
        playerTypeSelectors[0].spinner.setEnabled(false);	// Set the player selector to disabled..
        playerTypeSelectors[1].setSelection(2);
        playerTypeSelectors[2].setSelection(2);
        
        /* The radio group for the map size */
        mapSizeSelector = (RadioGroup) findViewById(R.id.RadioGroupMapSize);
        mapSizeSelector.check(R.id.RadioButtonMapSmall);

        /* Add the OK & Cancel buttons */
        buttonOk = (Button)findViewById(R.id.ButtonGameStart);
        buttonCancel = (Button)findViewById(R.id.ButtonGameCancel);
        buttonOk.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        
        /* If this is a trial version, disable options not usable in trial */
        final DiceWarsApplication app = (DiceWarsApplication) getApplication();
        // Runs after the defaults, so in trial mode slot 2 is forced from Computer to Nobody,
        // leaving Human against one Computer.
        if(app.isTrial()) {
        	playerTypeSelectors[2].disableSelector();
        	playerTypeSelectors[3].disableSelector();
        	playerTypeSelectors[4].disableSelector();
        	// Disables the third child of the radio group, so the layout order of the map size
        	// buttons matters here.
        	mapSizeSelector.getChildAt(2).setEnabled(false);
        }
    }

	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.ButtonGameCancel:
			// Cancel also returns RESULT_OK, so the caller must tell Cancel from Start by the
			// action string.
			setResult(RESULT_OK, new Intent().setAction("Cancel"));
			finish();
			break;
		case R.id.ButtonGameStart:
			/* Send an intent with all settings in it; map size: 0 = tiny, 1 = small, 2 = big */
			int map_size = 1;
			// Counts slots that are not Nobody.
			int number_of_players = 0;
			
			switch (mapSizeSelector.getCheckedRadioButtonId())
			{
			case R.id.RadioButtonMapTiny:
				map_size = 0;
				break;
			case R.id.RadioButtonMapSmall:
				map_size = 1;
				break;
			case R.id.RadioButtonMapBig:
				map_size = 2;
				break;
			default:
				break;
			}

			for (int i = 0; i < 5; i++) {
				if (playerTypeSelectors[i].getSelection()!=0) number_of_players++;
			}
			
			/* Need more then one player to play */
			if (number_of_players>1) {
				Intent intent = new Intent();
				intent.setAction("Start");
				intent.putExtra("mapsize",map_size);
				intent.putExtra("players",number_of_players);

				// c counts only filled slots, so the extras are numbered 0..players-1 with no
				// gaps, while player_id keeps the original slot. Example: slots 0 and 3 filled
				// give player_id_0=0 and player_id_1=3.
				int c = 0;
				for (int i = 0; i < 5; i++) {
					if (playerTypeSelectors[i].getSelection()!=0) {
						// The value sent is the spinner position, 1 for Human or 2 for Computer.
						intent.putExtra("player_type_"+c,playerTypeSelectors[i].getSelection());
						intent.putExtra("player_id_"+c,i);
						c++;
					}
				}
				
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}
}
