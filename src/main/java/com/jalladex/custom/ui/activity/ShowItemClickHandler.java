/*
 * Opens SeatActivity for the show whose buy button was tapped, passing it as the SHOW_INFO extra.
 * The item must be a ShowInfo, or the cast throws.
 */
package com.jalladex.custom.ui.activity;

import android.content.Intent;

import app.movie.ScheduleViewHolder;

import com.jalladex.custom.net.entity.ShowInfo;

/**
 * Buy on a show opens its seat map.
 */
class ShowItemClickHandler implements ScheduleViewHolder.OnBuyClickListener {

	final MainActivity activity;

	ShowItemClickHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBuyClick(Object item) {
		Intent intent = new Intent(activity, SeatActivity.class);
		intent.putExtra("SHOW_INFO", (ShowInfo) item);
		activity.startActivity(intent);
	}
}
