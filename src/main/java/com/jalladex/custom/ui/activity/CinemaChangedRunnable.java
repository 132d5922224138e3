package com.jalladex.custom.ui.activity;

/**
 * After a cinema change, loads the new cinema's schedule from its first film.
 */
class CinemaChangedRunnable implements Runnable {

	final MainActivity activity;

	CinemaChangedRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Reset first, because the schedule reply keeps selectedIndex when it is in range.
		activity.selectedIndex = 0;
		activity.onRefresh();
	}
}
