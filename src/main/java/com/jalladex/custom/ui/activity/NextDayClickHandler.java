package com.jalladex.custom.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The no-schedule page's button selects the next day in the date strip and shows its shows.
 */
class NextDayClickHandler implements View.OnClickListener {

	final MainActivity activity;
	final int dateIndex;

	NextDayClickHandler(MainActivity activity, int dateIndex) {
		this.activity = activity;
		this.dateIndex = dateIndex;
	}

	@Override
	public void onClick(View v) {
		// Scrolled first, so the day's row can come into view.
		activity.dateList.scrollToPosition(dateIndex);
		RecyclerView.ViewHolder holder = activity.dateList.findViewHolderForAdapterPosition(dateIndex);
		// The holder is null when the row is not laid out yet. The highlight then stays where it
		// was, but the day's shows still appear.
		if (holder != null) {
			activity.dateAdapter.setSelectedHolder(holder);
		}
		activity.showDaySchedule(dateIndex);
	}
}
