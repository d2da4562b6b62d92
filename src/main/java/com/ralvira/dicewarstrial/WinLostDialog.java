/*
 * Shows the end-of-game screen for one player, chosen by the launching intent's "win" and
 * "player_id" extras. The screen holds a won or lost message, the player's chip image and their
 * statistics. On first creation it may add to the per-map totals, and it saves preferences every
 * time it is created. Its button closes it with an OK result.
 */
package com.ralvira.dicewarstrial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvira.dicewarstrial.PlayerStatistics.StatisticType;

public class WinLostDialog extends Activity implements View.OnClickListener {

	/**
	 * Indexed by player id, so the five entries cover ids 0 to 4.
	 */
	private static final int[] PLAYER_IMAGE_IDS = { R.drawable.chip_big_player_1,
													R.drawable.chip_big_player_2,
													R.drawable.chip_big_player_3,
													R.drawable.chip_big_player_4,
													R.drawable.chip_big_player_5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		boolean victory = intent.getExtras().getBoolean("win");
		int player_id = intent.getExtras().getInt("player_id");
		DiceWarsApplication app = (DiceWarsApplication)this.getApplication();
		Player player = app.getGameModel().getPlayerById(player_id);
		PlayerStatistics stats = player.getStats();
		
		
		// Totals are kept per map size, looked up from the current game model's size.
		MapStatistics map_stats = app.getGameStatistics().getMapStatisticsObject(app.getGameModel().getMapSize());
		// Per-map totals count only games where player 0 is a local human, so other seats never
		// change them. A screen re-created from saved state (e.g. on rotation) counts nothing again.
		if (savedInstanceState == null && player_id == 0 && player.getType() == Player.PLAYER_TYPE.HUMAN_LOCAL) {
			map_stats.incrementGameStats(MapStatistics.StatisticType.GAMES_PLAYED);
			if (victory == true) {
				map_stats.incrementGameStats(MapStatistics.StatisticType.GAMES_WON);
			} else {
				map_stats.incrementGameStats(MapStatistics.StatisticType.GAMES_LOST);
			}
		}
		
		// Runs on every creation, including re-creation from saved state, though totals only
		// change on the first.
		app.savePreferences();

		
		
		setContentView(R.layout.victory_defeat);

		TextView text = (TextView)findViewById(R.id.TextViewWinLost);
		Button button = (Button)findViewById(R.id.ButtonWinLost);
		button.setOnClickListener(this);
		
		
		// The "win" extra picks the message.
		if (victory) {
			text.setText(getString(R.string.you_won));			
		} else {
			text.setText(getString(R.string.you_lost));
		}

		// An id of -1 shows no image; any other id picks its chip from PLAYER_IMAGE_IDS.
		if (player_id != -1) {
			text.setCompoundDrawablesWithIntrinsicBounds(PLAYER_IMAGE_IDS[player_id], 0, 0, 0);
		} else { 
			text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		TextView turnsText = (TextView) findViewById(R.id.TextViewTurns);
		// The stored turn count is shown plus one, so a stored 4 displays as 5.
		turnsText.setText(Integer.toString(stats.getStatistics(StatisticType.TURNS)+1));
		
		TextView territoriesCapturedText = (TextView) findViewById(R.id.TextViewTerritoriesCaptured);
		territoriesCapturedText.setText(Integer.toString(stats.getStatistics(StatisticType.CAPTURED_TERRITORIES)));

		TextView territoriesLostText = (TextView) findViewById(R.id.TextViewTerritoriesLost);
		territoriesLostText.setText(Integer.toString(stats.getStatistics(StatisticType.LOST_TERRITORIES)));

		TextView chipsGainedText = (TextView) findViewById(R.id.TextViewChipsGained);
		chipsGainedText.setText(Integer.toString(stats.getStatistics(StatisticType.CHIPS_GAINED)));

		TextView chipsLostText = (TextView) findViewById(R.id.TextViewChipsLost);
		chipsLostText.setText(Integer.toString(stats.getStatistics(StatisticType.CHIPS_LOST)));
		
		TextView winLostRatioText = (TextView) findViewById(R.id.TextViewWinLostRatio);
		// The rating is shown as a whole number with a percent sign, so 75 becomes "75%".
		winLostRatioText.setText(Integer.toString(stats.getWinLostRating()) + "%");
	}

	/**
	 * Any click closes the screen with an OK result and an empty intent.
	 */
	public void onClick(View view) {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}
}
