package com.jalladex.custom.ui.activity;

import com.jalladex.custom.ui.widget.QuickLetterView;

/**
 * Scrolls the city list to the section of the letter touched on the letter strip.
 */
class LetterChangeListener implements QuickLetterView.OnTouchingLetterChangedListener {

	final SelectCityActivity activity;

	LetterChangeListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		Integer position = activity.letterIndexMap.get(letter);
		// A letter with no section leaves the list where it is.
		if (position != null) {
			activity.cityListView.setSelection(position);
		}
	}

}
