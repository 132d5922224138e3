package com.jalladex.custom.ui.activity;

/**
 * Checks the pop-up image again, as when its download finishes.
 */
class DelayedPopRunnable implements Runnable {

	final MainActivity activity;

	DelayedPopRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// This runs later, so it is skipped once the screen is closing.
		if (!activity.isFinishing()) {
			activity.onBroadcastReceived("POP_IMAGE_DOWNLOAD_FINISH", 0, null);
		}
	}
}
