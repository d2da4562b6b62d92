/*
 * Runs the game screen: it takes the shared GameModel, GameLogicModel and SoundController from the
 * application object, sets up score panels, buttons and the map view, and turns touches into
 * actions for the logic model. Turns flow through handlePlayerStartTurn, which enables controls
 * for a local human or starts a ComputerTurnActivity background task for AI and remote players.
 * handleEndTurn closes a turn and starts the next one. Map taps go to processAction, and its
 * response drives selection, attacks or the chip-move dialog, whose answer returns through
 * onActivityResult. The controls_disabled flag blocks map and end-turn input while a non-local
 * turn runs.
 */
package com.ralvira.dicewarstrial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvira.dicewarstrial.GameLogicModel.ACTION_RESPONSE;
import com.ralvira.dicewarstrial.GameLogicModel.AttackOdds;
import com.ralvira.dicewarstrial.GameLogicModel.PLAYER_ACTION;
import com.ralvira.dicewarstrial.GameModel.MAP_SIZE;
import com.ralvira.dicewarstrial.GameModel.MAP_ZOOM;
import com.ralvira.dicewarstrial.GameModel.MapElement;
import com.ralvira.dicewarstrial.SoundController.SOUND_TYPE;

/**
 * A single onTouch handler serves the map, zoom and end-turn views and dispatches on the touched
 * view's id.
 */
public class GameActivity extends Activity implements OnTouchListener {
	
	/**
	 * Request codes that onActivityResult compares to tell the dialogs' results apart.
	 */
	private static final int GET_CHIPS_NUM = 1;
	private static final int START_GAME = 0;
	private static final int SHOW_WIN_LOST = 2;
	
	private GameModel m_model;
	private GameLogicModel m_logic_model;
	private SoundController m_sound_controller;
	
	private GameMapView m_mapview;
	private Button m_ButtonEndTurn;
	private Button m_ButtonZoom;
	private TextView m_areaInfoView;
	
	/**
	 * Becomes true once onResume has started the first turn, so later resumes (for example after a
	 * dialog closes) do not start another turn.
	 */
	private boolean game_started = false;
	/**
	 * True while an AI or remote turn runs; onTouch then ignores map and end-turn touches, but
	 * zoom stays usable.
	 */
	private boolean controls_disabled = false;
	
	/**
	 * Holds the last background turn task so onPause can cancel it.
	 */
	private ComputerTurnActivity computerTurn = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before content is set, so this must
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		// The models live in the application object, so their state is shared across activities
		// rather than owned by this one.
		DiceWarsApplication app = (DiceWarsApplication) getApplication();
		m_model = app.getGameModel();
		m_logic_model = app.getGameLogicModel();
		m_sound_controller = app.getSoundController();
		
		// hide unused score fields
		if(m_model.getNumberOfPlayers() < m_model.MAX_PLAYERS) {
			// Score slots are indexed by player id, so each of the five slots is hidden when no
			// player owns that id. View.GONE also frees the layout space.
			for(int i=0; i < m_model.MAX_PLAYERS; i++) {
				// The view-id arrays are indexed by player id, not by position in the player list.
				TextView textview = (TextView)findViewById(TEXTVIEW_IDS[i]);
				ImageView imgview = (ImageView)findViewById(IMAGEVIEW_IDS[i]);
				Player player = m_model.getPlayerById(i);
				if(player == null) {
					textview.setVisibility(View.GONE);
					imgview.setVisibility(View.GONE);
				}
			}
		}
		
		// setup buttons
		m_ButtonEndTurn = (Button)findViewById(END_TURN_BUTTON_ID);
		m_ButtonZoom = (Button)findViewById(ZOOM_BUTTON_ID);
		
		m_ButtonEndTurn.setOnTouchListener(this);
		m_ButtonZoom.setOnTouchListener(this);
		
		// A tiny map has no zoom toggle, so the button is removed from the layout.
		if(m_model.getMapSize() == MAP_SIZE.MAP_TINY) {
			m_ButtonZoom.setVisibility(View.GONE);
		}
		
		// setup score
		for(int i=0; i < m_model.getNumberOfPlayers(); i++) {
			Player player = m_model.getPlayerByIndex(i);
			TextView textview = (TextView)findViewById(TEXTVIEW_IDS[player.getId()]);
			String str = Integer.toString(player.getScore());
			textview.setText(str);
		}
		
		// setup game map
		m_mapview = (GameMapView)findViewById(GameActivity.MAPVIEW_ID);
		// Rows overlap, so each pair of rows adds one and a half element heights, plus half an
		// element of margin. Example: map_height 20 and element size 16 give 10 * (16 + 8) + 8 =
		// 248. The width adds half an element for the shifted rows: map_width 20 gives 20 * 16 + 8
		// = 328.
		m_mapview.setMinimumHeight((int)((m_model.map_height / 2.0)*(m_model.map_element_size + (m_model.map_element_size * 2/4))) + m_model.map_element_size/2);
		m_mapview.setMinimumWidth(m_model.map_width*m_model.map_element_size + m_model.map_element_size/2);
		m_mapview.setBackgroundColor(0xff333333);
		
		m_areaInfoView = (TextView)findViewById(R.id.TextViewAreaInfo);
		// Matches the unselected state that updateAreaInfo restores: a placeholder icon with " x
		// 0".
		m_areaInfoView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bottom_placeholder, 0, 0, 0);
		m_areaInfoView.setText(" x 0");

		m_mapview.setOnTouchListener(this);
		m_mapview.setModel(m_model);
		
		// select player that starts the game
		m_logic_model.selectStartPlayer();
		
		// show who starts the game dialog
		Intent new_intent = new Intent(this, StartGameDialog.class);
		// The dialog is opened with startActivity, so no result comes back through
		// onActivityResult. The first turn is instead begun in onResume once the logic model
		// reports the game as started.
		game_started = false;
		startActivity(new_intent);
	}
	
	/**
	 * Cancels a running computer turn with interruption when the screen leaves the foreground.
	 */
	protected void onPause() { 
		super.onPause();
		
		// computerTurn stays null until the first AI or remote turn.
		if(computerTurn != null) {
			if(computerTurn.getStatus() == AsyncTask.Status.RUNNING) {
				computerTurn.cancel(true);
			}
		}
		
	}
	
	protected void onResume() {
		super.onResume();
		
		// A cancelled game closes this screen. Otherwise, the first resume after the logic model
		// reports a start begins the opening turn exactly once.
		if(m_logic_model.isGameCancelled()) {
			finish();
		} else if (m_logic_model.isGameStarted() && !game_started){
			handlePlayerStartTurn();
		
			game_started = true;
		}
	}
	
	// OPTIONS MENU
	
	private final static int MENU_ABOUT = Menu.FIRST;
	private final static int MENU_SOUND = Menu.FIRST + 1;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, R.string.menu_about).setIcon(R.drawable.info2);
		menu.add(Menu.NONE, MENU_SOUND, Menu.NONE, R.string.menu_sound_on).setIcon(R.drawable.sound);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		
		case MENU_ABOUT:
			Toast.makeText(GameActivity.this, R.string.app_info, Toast.LENGTH_SHORT)
			 	.show();
			break;
	
		case MENU_SOUND:
			
			// Flips the controller state and changes the item's icon and title to match the new
			// state.
			if(m_sound_controller.soundEnabled()) {
				item.setIcon(R.drawable.soundoff);
				item.setTitle(R.string.menu_sound_off);
				m_sound_controller.disableSounds();
			} else {
				item.setIcon(R.drawable.sound);
				item.setTitle(R.string.menu_sound_on);
				m_sound_controller.enableSounds();
			}
			
			break;
	
		default:
			break;
		}
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()) {
		
		case MAPVIEW_ID:
			if(controls_disabled == false) {
				onTouchMapView(event);
			}
			break;
		
		case ZOOM_BUTTON_ID:
			onTouchZoomButton(event);
			break;
			
		case END_TURN_BUTTON_ID:
			if(controls_disabled == false) {
				onTouchEndTurnButton(event);
			}
			break;
			
		default:
			break;
		}
		
		return true;
	}
	
	// handle end turn
	
	private void onTouchEndTurnButton(MotionEvent event) {
		
		// Acting only on ACTION_UP makes one press end the turn once.
		switch(event.getAction()) {
		
		case MotionEvent.ACTION_UP:
			m_sound_controller.playSound(this, SOUND_TYPE.SOUND_END_TURN);
			handleEndTurn();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * The current player is read before END_TURN is processed, so the cleared highlight belongs to
	 * the player whose turn is ending. handlePlayerStartTurn then reads getPlayer again and
	 * highlights whoever it returns.
	 */
	private void handleEndTurn() {
		// end turn 
		
		// finish moves for the player turn
		m_logic_model.finishMove();
		
		// get currently playing player
		Player player = m_logic_model.getPlayer();
		
		// remove indication of current player in info text panel
		LinearLayout panel_layout = (LinearLayout)findViewById(PLAYER_INFO_LAYOUT_IDS[player.getId()]);
		panel_layout.setBackgroundResource(0);
        
		m_logic_model.processAction(GameLogicModel.PLAYER_ACTION.END_TURN);
		// Each redraw in this class sets map_invalid before calling invalidate().
		m_mapview.map_invalid = true;
		m_mapview.invalidate();
		
		handlePlayerStartTurn();
	}
	
	private void handlePlayerStartTurn() {
		
		// start with three moves
		m_logic_model.getPlayer().free_moves = 3;
		
		// take current player id and indicate turn start in info text panel
		Player player = m_logic_model.getPlayer();
		LinearLayout panel_layout = (LinearLayout)findViewById(PLAYER_INFO_LAYOUT_IDS[player.getId()]);
		panel_layout.setBackgroundResource(R.drawable.selection_frame);
		
		// For an unknown player type, controls_disabled keeps its previous value and no turn
		// action starts.
		switch (m_logic_model.getPlayer().getType()) {
		
		case HUMAN_LOCAL:
			// enable controls
			controls_disabled = false;
			
			// next human player turn info
			showNextPlayerInfo(m_logic_model.getPlayer().getId());
			break;
			
		case HUMAN_REMOTE:
			// disable controls
			controls_disabled = true;
			
			// remote turn is handled like an AI turn
			handleAIturn();
			
			break;
			
		case AI:
			// disable controls
			controls_disabled = true;
			
			// simulate AI turn
			handleAIturn();
			
			break;
			
		default:
			
			break;
		}
	}
	
	/**
	 * A new task is created for each turn because an AsyncTask instance can be executed only once.
	 */
	private void handleAIturn() {
		
		computerTurn = new ComputerTurnActivity(this, m_model, m_logic_model);
		computerTurn.execute((Void)null);
	}

	public void handleAIturnEnd() {
		handleEndTurn();
	}
	
	/**
	 * A player wins by owning as many areas as the model's total. A local human gets the win
	 * dialog; a remote human gets a loss dialog carrying their id; an AI gets a loss dialog with
	 * -1. Returning true lets the caller skip the defeat check.
	 */
	private boolean checkVictoryConditions(int player_id) {
		// check victory conditions
		
		Player player = m_model.getPlayerById(player_id);
		
		if(player.area_count == m_model.area_count) {
			switch (player.getType()) {
			
			case HUMAN_LOCAL:
				showWinLostDialog(true, player.getId());
				return true;
				
			case HUMAN_REMOTE:
				showWinLostDialog(false, player.getId());
				return true;
				
			case AI:
				showWinLostDialog(false, -1);
				return true;
					
			default:
				break;
			}
			
		}
		
		return false;
	}
	
	/**
	 * Only a local human who drops to zero areas gets the loss dialog here. Other players who drop
	 * out are handled only by updatePlayerInfo hiding their zero-score panels.
	 */
	private void checkDefeatConditions(int player_id) {
		// check if player has lost all areas
		
		Player player = m_model.getPlayerById(player_id);
		
		if(player.area_count == 0) {
			switch (player.getType()) {
			
			case HUMAN_LOCAL:
				showWinLostDialog(false, player.getId());
					
			default:
				break;
			}
		}
	}
	
	/**
	 * Zoom changes the element size, so the minimum size is recomputed from the new value. Here
	 * the width adds three quarters of an element (12 for size 16) instead of a half.
	 */
	private void onTouchZoomButton(MotionEvent event) {
		
		switch(event.getAction()) {
		
		case MotionEvent.ACTION_UP:
			m_model.toggleZoomLevel();
			m_mapview.map_invalid = true;
			
			m_mapview.setMinimumHeight((int)((m_model.map_height / 2.0)*(m_model.map_element_size + (m_model.map_element_size * 2/4))) + m_model.map_element_size/2);
			m_mapview.setMinimumWidth(m_model.map_width*m_model.map_element_size + m_model.map_element_size * 3/4);
			
			// The button shows zoom_out while zoom is off, and zoom_in otherwise.
			if(m_model.map_zoom == MAP_ZOOM.MAP_ZOOM_OFF) {
				m_ButtonZoom.setBackgroundResource(R.drawable.zoom_out);
			} else {
				m_ButtonZoom.setBackgroundResource(R.drawable.zoom_in);
			}
			
			m_ButtonZoom.invalidate();
			m_mapview.invalidate();
			break;
			
		default:
			break;
		} 
	}
	
	/**
	 * Converts a tap into a map cell. Columns are one element wide and rows are three quarters of
	 * an element tall, after a fixed top offset is removed. Example: with element size 16 and zoom
	 * off, the offset is (8 + 16) * 2 = 48. A tap at x 40, y 78 gives cell_x 2.5 and cell_y 30 /
	 * 12 = 2.5, which is cell (2, 2).
	 */
	private void onTouchMapView(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		
		case MotionEvent.ACTION_UP:
			
			// vertical offset of the map for each zoom level
			int offset_no_zoom = (m_model.MAP_ELEMENT_SIZE_NO_ZOOM / 2 + m_model.MAP_ELEMENT_SIZE_NO_ZOOM) * 2;
			int offset_zoom = (m_model.MAP_ELEMENT_SIZE_ZOOM / 2 + m_model.MAP_ELEMENT_SIZE_ZOOM) * 3;
			
			// take into account map zoom
			if(m_model.map_zoom == MAP_ZOOM.MAP_ZOOM_OFF) {
				y = y - offset_no_zoom;
			} else {
				y = y - offset_zoom;
			}
				
			float cell_x = (x / m_model.map_element_size);
			float cell_y = (y / (m_model.map_element_size * 3/4));

			// check it's clicked within playarea
			if(cell_x < 0 || cell_x >= m_model.map_width || cell_y < 0 || cell_y >= m_model.map_height) {
				return;
			}

			MapElement elem = m_model.getMapElement((int) cell_x, (int) cell_y);

			// check it's clicked on in-game area
			if(elem.isEmpty == true) {
				return;
			}

			Area area = m_model.getArea(elem.area_id);
			ACTION_RESPONSE response;
			
			// tell logic model a player took an action
			if(area.isSelected()) {
				response = m_logic_model.processAction(PLAYER_ACTION.DESELECT_AREA, elem.area_id);
			} else {
				response = m_logic_model.processAction(PLAYER_ACTION.SELECT_AREA, elem.area_id);
			}
			
			// act upon player action result
			switch(response) {
				case ACTION_OK:
				{
					// The local selection flag is toggled only after the logic model accepts the
					// action.
					m_sound_controller.playSound(this, SOUND_TYPE.SOUND_AREA_SELECT);
					// select area
					area.toggleSelection();
					updateAreaInfo(area);
					updatePlayerInfo();
					m_mapview.map_invalid = true;
					m_mapview.invalidate();
				}
				break;
				
				case ACTION_ATTACK:
				{
					// cache player ids before processing attack
					int player_id = m_logic_model.getPlayer().getId();
					int target_player_id = m_logic_model.getTargetArea().getPlayerId();
					
					// get attack odds
					final AttackOdds odds = m_logic_model.getAttackOdds();
					
					// notify user about attack
					showAttackInfo(m_logic_model.getBaseArea().getPlayerId(), m_logic_model.getTargetArea().getPlayerId(), 
							odds.base_area, odds.target_area);
						
					// perform attack
					boolean attack_ok = m_logic_model.performAttack(odds);
					
					// if success
					if(attack_ok) {
						// success break
						m_sound_controller.playSound(this, SOUND_TYPE.SOUND_ATTACK_VICORY);
						
						// check if total victory
						if(!checkVictoryConditions(player_id)) {
							// check if defeat - players is removed from the game
							checkDefeatConditions(target_player_id);
						}
						
						// update info
						updateAreaInfo(area);
						updatePlayerInfo();
						
						// finish move (attack costs 1 move just like regular move)
						m_logic_model.finishMove();
						
						m_mapview.map_invalid = true;
						m_mapview.invalidate();
						
					} else {
						// defeat break
						m_sound_controller.playSound(this, SOUND_TYPE.SOUND_ATTACK_DEFEAT);
						
						// update info
						updateAreaInfo(area);
						
						// finish move (attack costs 1 move just like regular move)
						m_logic_model.finishMove();
						
						// update map view
						m_mapview.map_invalid = true;
						m_mapview.invalidate();				
					}
				}
				break;
				
				case ACTION_MOVE:
				{
					// check how much chips to move
					int chips_base = m_logic_model.getBaseArea().getNumberOfChips();
					int chips_target = m_logic_model.getTargetArea().getNumberOfChips();
					
					// The base area must keep at least one chip, and the target cannot go above
					// MAX_AREA_CHIPS. Example: base 5, target 6, maximum 8 gives min(4, 2) = 2.
					int max_chips_to_move = Math.min(chips_base - 1,  m_model.MAX_AREA_CHIPS - chips_target);
					
					// can't move - area is full enough
					if(max_chips_to_move == 0) {
						break;
					}
					
					// The dialog's choice comes back in onActivityResult under GET_CHIPS_NUM. Only
					// then are the chips moved and the move used up.
					Intent intent = new Intent(this, ChipsMoveDialog.class);
					intent.putExtra("max_chips", max_chips_to_move);
					startActivityForResult(intent, GET_CHIPS_NUM);
				}
				break;
				
				case OUT_OF_FREE_MOVES:
				{
					// notify user he's out of free moves
					showFreeMovesInfo(m_logic_model.getPlayer().getId());
				}
				break;
				
				default:
					break;
			}
			
			break;
		}
	}
	
	/**
	 * A player with score 0 has their score and image removed from the layout. No shown code makes
	 * them visible again.
	 */
	public void updatePlayerInfo() {
		
		for(int i=0; i < m_model.getNumberOfPlayers(); i++) {
			Player player = m_model.getPlayerByIndex(i);
			TextView textview = (TextView)findViewById(TEXTVIEW_IDS[player.getId()]);
			String str = Integer.toString(player.getScore());
			
			if(player.getScore() != 0) {
				textview.setText(str);
			} else {
				// hide scores and images of defeated players
				ImageView imgview = (ImageView)findViewById(IMAGEVIEW_IDS[player.getId()]);
				textview.setVisibility(View.GONE);
				imgview.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The panel icon is chosen from the area owner's id, 0 to 4. Any other id leaves drawable_id
	 * at 0, which shows no icon.
	 */
	public void updateAreaInfo(Area area) {
	
		if(area.isSelected()) {
			int drawable_id = 0;
			switch(area.getPlayerId()) {
			
			case 0:
				drawable_id = R.drawable.top_panel_1;
				break;
				
			case 1:
				drawable_id = R.drawable.top_panel_2;
				break;
				
			case 2:
				drawable_id = R.drawable.top_panel_3;
				break;
				
			case 3:
				drawable_id = R.drawable.top_panel_4;
				break;
				
			case 4:
				drawable_id = R.drawable.top_panel_5;
				break;
				
			default:
				break;
			}
			
			m_areaInfoView.setCompoundDrawablesWithIntrinsicBounds(drawable_id, 0, 0, 0);
			m_areaInfoView.setText(" x " + area.getNumberOfChips());
		} else {
			
			m_areaInfoView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bottom_placeholder, 0, 0, 0);
			m_areaInfoView.setText(" x 0");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

		// Only reached by a request started for a result with START_GAME.
		if (requestCode == START_GAME) {
			// A cancelled start result leaves the turn unstarted.
			if (resultCode == RESULT_CANCELED) {
				return;
			}

			// else start turn
			handlePlayerStartTurn();
		}

		if (requestCode == GET_CHIPS_NUM) {
			// A cancelled chip dialog leaves the move unspent, so the player can still act.
			if (resultCode == RESULT_CANCELED) {
				// user cancelled dialog - no chips are moved
				return;
			}

			// get asked on how much chips to move
			int chips_to_move = data.getExtras().getInt("chips_to_move");

			// move chips
			m_logic_model.moveChips(chips_to_move);

			// finish move
			m_logic_model.finishMove();
			
			// notify user about remaining moves
			showFreeMovesInfo(m_logic_model.getPlayer().getId());
			
			// play sound
			m_sound_controller.playSound(this, SOUND_TYPE.SOUND_MOVE);

			// refresh map view
			m_mapview.map_invalid = true;
			m_mapview.invalidate();
		}
		
		// win/lost dialog
		if(requestCode == SHOW_WIN_LOST) {
			if(resultCode == RESULT_CANCELED) {
				return;
			}
			
			// check if no humans are playing - if so, close activity
			if(m_model.humanPlayersStillInGame() == false) {
				finish();
			}
		}
	}
	
	/**
	 * These five-entry arrays are indexed by player id, so ids must lie between 0 and 4.
	 */
	private static final int[] TEXTVIEW_IDS = {
		R.id.TextScorePlayer1,
		R.id.TextScorePlayer2,
		R.id.TextScorePlayer3,
		R.id.TextScorePlayer4,
		R.id.TextScorePlayer5,
	};
	
	private static final int[] PLAYER_INFO_LAYOUT_IDS = {
		R.id.LinearLayoutPlayer1,
		R.id.LinearLayoutPlayer2,
		R.id.LinearLayoutPlayer3,
		R.id.LinearLayoutPlayer4,
		R.id.LinearLayoutPlayer5,
	};
	
	private static final int[] IMAGEVIEW_IDS = {
		R.id.ImagePlayer1,
		R.id.ImagePlayer2,
		R.id.ImagePlayer3,
		R.id.ImagePlayer4,
		R.id.ImagePlayer5,
	};
	
	/**
	 * Player icons are shared by the attack, next-player and free-moves toasts.
	 */
	private static final int[] PLAYER_IMAGE_IDS = {
		R.drawable.top_panel_1,
		R.drawable.top_panel_2,
		R.drawable.top_panel_3,
		R.drawable.top_panel_4,
		R.drawable.top_panel_5,
	};
	
	/**
	 * Kept as constants so onTouch can switch on them.
	 */
	private static final int END_TURN_BUTTON_ID = R.id.ButtonEndTurn;
	private static final int ZOOM_BUTTON_ID = R.id.ButtonZoom;
	private static final int MAPVIEW_ID = R.id.MapView;
	
	/**
	 * Builds a custom toast from the attack_dialog layout, with each player's icon drawn above
	 * their number. Both ids index PLAYER_IMAGE_IDS, so they must be valid player ids.
	 */
	protected void showAttackInfo(int attacker_id, int target_id, int attacker_score, int target_score) {
		
		// get handle to custom hit info
		View view = inflateView(R.layout.attack_dialog);
		
		// set dice scores
		TextView tv_attack = (TextView) view.findViewById(R.id.TextViewAttacker);
		TextView tv_target = (TextView) view.findViewById(R.id.TextViewTarget);
		
		tv_attack.setText(Integer.toString(attacker_score));
		tv_target.setText(Integer.toString(target_score));
		
		// set player indicators
		tv_attack.setCompoundDrawablesWithIntrinsicBounds(0, PLAYER_IMAGE_IDS[attacker_id], 0, 0);
		tv_target.setCompoundDrawablesWithIntrinsicBounds(0, PLAYER_IMAGE_IDS[target_id], 0, 0);
		
		// create toast
		Toast toast = new Toast(this);
		
		// customize toast
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		
		// popup
		toast.show();
	}
	
	/**
	 * Uses the next_player layout to show the player's icon beside the next-player text.
	 */
	private void showNextPlayerInfo(int player_id) {
		
		// get handle to custom info
		View view = inflateView(R.layout.next_player);
		
		// set player indicators
		TextView tv_player = (TextView) view.findViewById(R.id.TextViewPlayerInfo);
		tv_player.setCompoundDrawablesWithIntrinsicBounds(PLAYER_IMAGE_IDS[player_id], 0, 0, 0);
		tv_player.setText(getString(R.string.next_player));
		
		// create toast
		Toast toast = new Toast(this);
		
		// customize toast
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		
		// popup
		toast.show();
	}
	
	/**
	 * The remaining-moves count is read from the logic model's current player; player_id only
	 * picks the icon. A nonzero count is appended to the moves_left text.
	 */
	private void showFreeMovesInfo(int player_id) {
		
		// get handle to custom info
		View view = inflateView(R.layout.next_player);
		
		Player player = m_logic_model.getPlayer();
		String str;
		
		if(player.free_moves != 0) {
			str = getString(R.string.moves_left);
			str = str + player.free_moves;
		} else {
			str = getString(R.string.no_moves_left);
		}
		
		// set player indicators
		TextView tv_player = (TextView) view.findViewById(R.id.TextViewPlayerInfo);
		tv_player.setCompoundDrawablesWithIntrinsicBounds(PLAYER_IMAGE_IDS[player_id], 0, 0, 0);
		tv_player.setText(str);
		
		// create toast
		Toast toast = new Toast(this);
		
		// customize toast
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		
		// popup
		toast.show();
	}
	
	/**
	 * Inflated with a null root, so the layout attaches to no parent; the toast supplies its
	 * container.
	 */
	private View inflateView(int resource) {
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return vi.inflate(resource, null);
	}
	
	/**
	 * Passes the outcome under "win" and the player id under "player_id", with -1 when an AI wins.
	 * The answer returns under SHOW_WIN_LOST.
	 */
	public void showWinLostDialog(boolean victory, int player_id) {
		Intent intent = new Intent(this, WinLostDialog.class);
		intent.putExtra("win", victory);
		intent.putExtra("player_id", player_id);
		startActivityForResult(intent, SHOW_WIN_LOST);
	}
	
	/**
	 * Refreshes the score panels and forces a full map redraw in one public call.
	 */
	public void updateMap() {
		updatePlayerInfo();
		m_mapview.map_invalid = true;
		m_mapview.invalidate();
	}
}
