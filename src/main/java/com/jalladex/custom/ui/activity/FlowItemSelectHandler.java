package com.jalladex.custom.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalladex.custom.ui.widget.fancycoverflow.FancyCoverFlow;

/**
 * Keeps the film flow and the tag flow on the same film; a newly selected film brings its dates,
 * with its first day's shows.
 */
class FlowItemSelectHandler implements AdapterView.OnItemSelectedListener {

	final MainActivity activity;

	FlowItemSelectHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		FancyCoverFlow other = parent == activity.stageFlow ? activity.topTagNameFlow : activity.stageFlow;
		// setSelection calls this listener again for the other flow. This check stops the two
		// flows from bouncing.
		if (other.getSelectedItemPosition() != position) {
			other.setSelection(position);
		}
		// That echo call stops here, because its position is already selectedIndex. A position
		// past the list is ignored.
		if (position == activity.selectedIndex || activity.playInfos == null || position >= activity.playInfos.size()) {
			return;
		}
		activity.selectedIndex = position;
		activity.dateAdapter.setDates(activity.playInfos.get(position).days);
		// The old day's highlight is cleared before the first day is shown.
		activity.dateAdapter.clearSelection();
		activity.dateAdapter.notifyDataSetChanged();
		activity.showDaySchedule(0);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
