package com.jalladex.custom.ui.activity;

import android.view.View;

/**
 * The title bar's up button leaves the cinema list as the back key does.
 */
class HomeBackListener implements View.OnClickListener {

	final SelectCinemaActivity activity;

	HomeBackListener(SelectCinemaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Goes through onBackPressed, so the activity's own back handling applies.
		activity.onBackPressed();
	}

}
