/*
 * Calls MainActivity.onRefresh each time it runs and keeps selectedIndex, unlike a cinema change.
 */
package com.jalladex.custom.ui.activity;

/**
 * Reloads the schedule.
 */
class RefreshRunnable implements Runnable {

	final MainActivity activity;

	RefreshRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onRefresh();
	}
}
