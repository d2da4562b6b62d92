/*
 * Displays and resets the counters of one map size. The "map_size" extra picks a MapStatistics
 * object from the application's GameStatistics, and the text views are filled from it. The reset
 * button clears that object, has the application save preferences and redraws the numbers.
 */
package com.ralvira.dicewarstrial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class GameStatsPageActivity extends Activity implements View.OnClickListener {
	
	private MapStatistics stats = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Expects a "map_size" extra of 0, 1 or 2, as GameStatsActivity sets for its tabs.
		int map_size = intent.getExtras().getInt("map_size");

		/* Get the application object and statistics object from the map size */
		DiceWarsApplication app = (DiceWarsApplication) getApplication();
		GameStatistics game_stats = app.getGameStatistics();
		
		switch (map_size) {
		case 0:
			stats = game_stats.getMapStatisticsObject(GameModel.MAP_SIZE.MAP_TINY);
			break;
		case 1:
			stats = game_stats.getMapStatisticsObject(GameModel.MAP_SIZE.MAP_SMALL);
			break;
		case 2:
			stats = game_stats.getMapStatisticsObject(GameModel.MAP_SIZE.MAP_BIG);
			break;
		}
		
		setContentView(R.layout.game_stats_page);
		
		findViewById(R.id.ButtonResetStats).setOnClickListener(this);
		
		updateTextViews();
	}
	
	private void updateTextViews() {
		int statistic = 0;
		
		final TextView gamesPlayedView = (TextView) findViewById(R.id.TextViewGamesPlayed);
		statistic = stats.getGameStats(MapStatistics.StatisticType.GAMES_PLAYED);
		gamesPlayedView.setText(Integer.toString(statistic));
		
		final TextView gamesWonView = (TextView) findViewById(R.id.TextViewGamesWon);
		statistic = stats.getGameStats(MapStatistics.StatisticType.GAMES_WON);
		gamesWonView.setText(Integer.toString(statistic));
		
		final TextView gamesLostView = (TextView) findViewById(R.id.TextViewGamesLost);
		statistic = stats.getGameStats(MapStatistics.StatisticType.GAMES_LOST);
		gamesLostView.setText(Integer.toString(statistic));
		
		// The rating is the share of decided games that were won, truncated by MapStatistics; for
		// example, 3 won and 1 lost shows "75%".
		final TextView ratingView = (TextView) findViewById(R.id.TextViewGamesRating);
		statistic = stats.getWinLostRating();
		ratingView.setText(Integer.toString(statistic) + "%");
	}

	/**
	 * Clears the counters in place, then saves through the application and redraws, so every shown
	 * number becomes zero.
	 */
	public void onClick(View v) {
		stats.clearGameStats();
		
		/* Save the preference to the application */
		DiceWarsApplication to_save = (DiceWarsApplication) getApplication();
		to_save.savePreferences();
		
		updateTextViews();
	}

}
