package com.jalladex.custom.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on the selected film, in either flow, opens its posters.
 */
class FlowItemClickHandler implements AdapterView.OnItemClickListener {

	final MainActivity activity;

	FlowItemClickHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, MovieDetailActivity.class);
		// Both flows are kept on the same film, so the position indexes playInfos whichever flow
		// was tapped.
		intent.putExtra("PLAY_INFO", activity.playInfos.get(position));
		activity.startActivity(intent);
	}
}
