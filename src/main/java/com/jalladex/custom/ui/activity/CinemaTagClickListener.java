package com.jalladex.custom.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * Picking a card's cinema (status 4): the city tag opens the city list, which returns the new
 * city under request code 2.
 */
class CinemaTagClickListener implements View.OnClickListener {

	final SelectCinemaActivity activity;

	CinemaTagClickListener(SelectCinemaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SelectCityActivity.class);
		// STATUS 4 makes the city list send the picked city back instead of opening its cinemas.
		// The current city goes along.
		intent.putExtra("STATUS", 4);
		intent.putExtra("CITY", activity.city);
		activity.startActivityForResult(intent, 2);
	}

}
