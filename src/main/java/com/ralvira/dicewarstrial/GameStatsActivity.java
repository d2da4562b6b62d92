/*
 * Shows the statistics for the three map sizes as tabs, each tab hosting its own
 * GameStatsPageActivity started from an intent.
 */
package com.ralvira.dicewarstrial;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Activity which shows the game statistics in different tabs
 */
public class GameStatsActivity extends TabActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TabHost tabHost = getTabHost();
        tabHost.setBackgroundResource(R.drawable.translucent_background);
        
        Intent intent_small = new Intent(this, GameStatsPageActivity.class);
        Intent intent_medium = new Intent(this, GameStatsPageActivity.class);
        Intent intent_large = new Intent(this, GameStatsPageActivity.class);
        
        // GameStatsPageActivity switches on this "map_size" extra: 0 reads the MAP_TINY
        // statistics, 1 MAP_SMALL and 2 MAP_BIG, so these numbers must stay in step with that
        // switch.
        intent_small.putExtra("map_size", 0);
        intent_medium.putExtra("map_size", 1);
        intent_large.putExtra("map_size", 2);
        
        // Each tab pairs a tag, a label and icon taken from resources, and the intent whose
        // activity becomes the tab's content.
        tabHost.addTab(tabHost.newTabSpec("tab_small")
        		.setIndicator(getResources().getString(R.string.small_map), getResources().getDrawable(R.drawable.top_panel_2))
        		.setContent(intent_small));
        tabHost.addTab(tabHost.newTabSpec("tab_medium")
        		.setIndicator(getResources().getString(R.string.medium_map), getResources().getDrawable(R.drawable.top_panel_4))
        		.setContent(intent_medium));
        tabHost.addTab(tabHost.newTabSpec("tab_large")
        		.setIndicator(getResources().getString(R.string.large_map), getResources().getDrawable(R.drawable.top_panel_3))
        		.setContent(intent_large));
        
	}
}
