/*
 * Runs GameModel.generateMap() on an AsyncTask background thread while DiceWars shows a progress
 * dialog, then on the UI thread hides the dialog and hands the model back through
 * onFinishMapGeneration.
 */
package com.ralvira.dicewarstrial;

import android.os.AsyncTask;

public class MapGenerationActivity extends AsyncTask<Object, Object, Object> {
	
	GameModel model = null;
	
	DiceWars parentActivity = null;
	
	public MapGenerationActivity(DiceWars activity, GameModel model) {
		this.model = model;
		this.parentActivity = activity;
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		model.generateMap();
		return null;
	}
	
	@Override
	protected void onPreExecute()
	{
		parentActivity.showProgressDialog();
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		parentActivity.hideProgressDialog();
		parentActivity.onFinishMapGeneration(model);
	}

}
