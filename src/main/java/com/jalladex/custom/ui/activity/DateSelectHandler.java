package com.jalladex.custom.ui.activity;

import app.movie.DateAdapter;

/**
 * A day picked in the date strip shows that day's shows.
 */
class DateSelectHandler implements DateAdapter.OnDateSelectedListener {

	final MainActivity activity;

	DateSelectHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSelected(int position, String date) {
		// The position indexes the selected film's days; the date text is not used.
		activity.showDaySchedule(position);
	}
}
