package com.jalladex.custom.ui.activity;

import android.view.View;

/**
 * The close button hides the pop-up image layer.
 */
class PopCloseClickHandler implements View.OnClickListener {

	final MainActivity activity;

	PopCloseClickHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// This only hides the layer; the saved pop-up is left as it is.
		activity.popFullScreenLayout.setVisibility(View.GONE);
	}
}
