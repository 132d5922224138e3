package com.jalladex.custom.ui.activity;

/**
 * After a refresh the page is back at its top, with the date strip under the films.
 */
class RefreshDoneRunnable implements Runnable {

	final MainActivity activity;

	RefreshDoneRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Once the page is back at the top, the strip check runs, so the strip returns under the
		// films.
		activity.scrollView.scrollTo(0, 0);
		((ScrollTouchHandler) activity.scrollTouchListener).run();
	}
}
