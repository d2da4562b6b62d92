/*
 * Main menu screen. Three buttons play a click sound on touch down and, on touch up, open the game
 * setup dialog, the statistics screen or the help screen. The setup result becomes Players and a
 * GameModel, which MapGenerationActivity processes asynchronously before calling back
 * onFinishMapGeneration. That callback builds the GameLogicModel, stores both models on
 * DiceWarsApplication and starts GameActivity. The options menu shows an about toast and toggles
 * sound on the app-wide SoundController.
 */
package com.ralvira.dicewarstrial;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/* 
 * Main entry activity for DiceWars.
 */
public class DiceWars extends Activity {
	
	/**
	 * Request code passed to startActivityForResult for the setup dialog and matched in
	 * onActivityResult.
	 */
	private static final int GET_GAME_SETUP = 0;
	
	private static final int STATS_BUTTON_ID = R.id.ButtonGameStats;
	private static final int NEWGAME_BUTTON_ID = R.id.ButtonNewGame;
	private static final int HELP_BUTTON_ID = R.id.ButtonHelp;
	
	/* Progress dialog stuff */
	public static final int PROGRESS_DIALOG_KEY = 0;
	/**
	 * Assigned only in onCreateDialog, so hideProgressDialog needs showProgressDialog to have run
	 * first.
	 */
	ProgressDialog m_progress_dialog;
	
    /* Menu buttons */
	private Button m_ButtonNewGame;
    private Button m_ButtongameStats;
	private Button m_ButtonHelp;
    
	private SoundController m_sound_controller;
	
	private MenuButtonsListener m_MenuListener;
	
	/* Options menu related */
	private static final int MENU_ABOUT = 1;
	private static final int MENU_SOUND = 2;
	
	public boolean access_test;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /* Get sound controller from DiceWarsApplication */
        DiceWarsApplication app = (DiceWarsApplication)getApplication();
        m_sound_controller = app.getSoundController(); 
        
        /* Set the layout for the activity */
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.menu);
        
        /* Get buttons and register listeners */
        m_MenuListener = new MenuButtonsListener(this);
        
        m_ButtonNewGame = (Button)findViewById(NEWGAME_BUTTON_ID);
        m_ButtonHelp = (Button)findViewById(HELP_BUTTON_ID);
        m_ButtongameStats = (Button)findViewById(STATS_BUTTON_ID);
     
        // Touch listeners, not click listeners, let the sound play on press and the action run on
        // release.
        m_ButtonNewGame.setOnTouchListener(m_MenuListener);
        m_ButtonHelp.setOnTouchListener(m_MenuListener);
        m_ButtongameStats.setOnTouchListener(m_MenuListener);
        
        /* update the trial text */
        TextView text = (TextView) findViewById(R.id.TextViewTrialInfo);
        if (app.isTrial())
        	text.setVisibility(View.VISIBLE);
        else
        	text.setVisibility(View.INVISIBLE);
    }
	
	/* Handles results of other screens  */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case GET_GAME_SETUP:
				// A cancelled result returns early, and so does one whose intent action is
				// "Cancel". Any other result must carry data with an action set.
				if (resultCode != Activity.RESULT_CANCELED) {
					if(data.getAction().compareTo("Cancel") == 0)
							return;
				} else return;
				
				/* Get game setup from returned bundle */
				int num_players = data.getExtras().getInt("players");
				int map_size_int = data.getExtras().getInt("mapsize");
				
				/* By default create small map */
				GameModel.MAP_SIZE map_size = GameModel.MAP_SIZE.MAP_SMALL;
				// Example: mapsize 2 gives MAP_BIG. Any value other than 0, 1 or 2 keeps the
				// MAP_SMALL default.
				switch (map_size_int) {
				case 0:
					map_size = GameModel.MAP_SIZE.MAP_TINY;
					break;
				case 1:
					map_size = GameModel.MAP_SIZE.MAP_SMALL;
					break;
				case 2:
					map_size = GameModel.MAP_SIZE.MAP_BIG;
					break;
				}
				
				/* Construct player model */
				Player[] players = new Player[num_players];  
				// Declared outside the loop, so a player_type_i value other than 1 or 2 keeps the
				// previous player's type. For the first player that is HUMAN_LOCAL.
				Player.PLAYER_TYPE player_type = Player.PLAYER_TYPE.HUMAN_LOCAL;
				for (int i=0; i<num_players; i++) {
					int player_type_int = data.getExtras().getInt("player_type_"+i);
					int localid = data.getExtras().getInt("player_id_"+i);
					switch (player_type_int) {
					case 1:
						player_type = Player.PLAYER_TYPE.HUMAN_LOCAL;
						break;
					case 2:
						player_type =  Player.PLAYER_TYPE.AI;
						break;
					}
					// localid indexes PLAYER_COLORS, so every player_id_i must be a valid row of
					// that table.
					players[i] = new Player(localid, 
							GameModel.PLAYER_COLORS[localid][0],  /* color */
							GameModel.PLAYER_COLORS[localid][1]); /* border color */
					players[i].setType(player_type);
				}
				
				GameModel model = new GameModel(num_players, players, map_size);
				/* Launch map generator asynchronously */
				new MapGenerationActivity(this, model).execute(null, null, null);
		}
	}

	
	/* Calls GameActivity after MapGenerationActivity is finished*/
	public void onFinishMapGeneration(GameModel model) {
        DiceWarsApplication app = (DiceWarsApplication)getApplication();
        
		/* initialize the logics model */
		GameLogicModel logic_model = new GameLogicModel(model);
        
        /* Store model data and logic */
        app.setGameModel(model);
        // Both models go onto the application object because the intent below carries no extras.
        app.setGameLogicModel(logic_model);
			
		Intent intent = new Intent(DiceWars.this, GameActivity.class);		
		/* Switch to the player */
		startActivity(intent);
	}
	
	/* Handles OPTION menu creation */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_ABOUT, 0, R.string.menu_about).setIcon(R.drawable.info2);
		menu.add(0, MENU_SOUND, 0, R.string.menu_sound_on).setIcon(R.drawable.sound);
	    return true;
	}
	
	/* Handles MENU item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_ABOUT:
			Toast.makeText(this, R.string.app_info, Toast.LENGTH_SHORT).show();
			break;
		case MENU_SOUND:
			// The icon and title always show the state that was just entered. Example: with sound
			// on, a tap shows the soundoff icon and disables sounds.
			if (m_sound_controller.soundEnabled()) {
				item.setIcon(R.drawable.soundoff);
				item.setTitle(R.string.menu_sound_off);
				m_sound_controller.disableSounds();
			} else {
				item.setIcon(R.drawable.sound);
				item.setTitle(R.string.menu_sound_on);
				m_sound_controller.enableSounds();
			}
			break;
		}
		return false;
	}
	
	/* Creates dialog for identified id */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case PROGRESS_DIALOG_KEY:
			m_progress_dialog = new ProgressDialog(this);
			m_progress_dialog.setMessage(getString(R.string.progress_message));
			m_progress_dialog.setIndeterminate(true);
			// A cancelable dialog can be dismissed with the back key while map generation runs.
			m_progress_dialog.setCancelable(true);
			dialog = m_progress_dialog;
			break;
		default:
			dialog = null;
		}
		
		return dialog;
	}
	
	public void showProgressDialog() {
		showDialog(PROGRESS_DIALOG_KEY);
	}
	
	public void hideProgressDialog() {
		// hide keeps the managed dialog instance, so a later showDialog shows the same one again
		// without calling onCreateDialog.
		m_progress_dialog.hide();
	}
	
	/* Main menu buttons listener */
	private class MenuButtonsListener implements View.OnTouchListener {

		DiceWars parent;
		
		public MenuButtonsListener(DiceWars parent) {
			this.parent = parent;
		}
		
		public boolean onTouch(View v, MotionEvent event) {
			/* Play the click sound on touch down and
			 * execute the action on touch up.
			 */
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch(v.getId()) {
	 			case R.id.ButtonNewGame:
		            m_sound_controller.playSound(DiceWars.this, SoundController.SOUND_TYPE.SOUND_MENU_CLICK);
					break;
				case R.id.ButtonGameStats:
		            m_sound_controller.playSound(DiceWars.this, SoundController.SOUND_TYPE.SOUND_MENU_CLICK);
					break;
				case R.id.ButtonHelp:
		            m_sound_controller.playSound(DiceWars.this, SoundController.SOUND_TYPE.SOUND_MENU_CLICK);
		            break;
				}
				break;
				
			case MotionEvent.ACTION_UP:
				switch(v.getId()) {
	 			case R.id.ButtonNewGame:
	 				// The setup screen's answer comes back to onActivityResult under
	 				// GET_GAME_SETUP.
	 				Intent result_intent = new Intent(this.parent, GameSetupDialog.class);         	            
	 				startActivityForResult(result_intent, GET_GAME_SETUP);	
	 				break;
				case R.id.ButtonGameStats:
					Intent stats_intent = new Intent(this.parent, GameStatsActivity.class);
					
					startActivity(stats_intent);
					break;
				case R.id.ButtonHelp:
					Intent intent = new Intent(this.parent, HelpActivity.class);
					startActivity(intent);
		            break;
	            }
				break;
			}

			// The touch is not consumed, so the button's own touch handling still runs.
			return false; 
		}
	}
}
