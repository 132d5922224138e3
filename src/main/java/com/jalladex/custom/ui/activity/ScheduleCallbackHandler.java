/*
 * Handles the schedule reply for MainActivity. It stores the films in playInfos and feeds the film
 * flow and the tag flow. It then selects the kept film index in both flows, loads that film's days
 * into the date strip and shows its first day. An empty list clears the dates and the schedule
 * layout instead, and a failure goes to handleError with code 1.
 */
package com.jalladex.custom.ui.activity;

import android.view.ViewGroup;

import res.R;

import api.ApiClient;
import api.ApiResponse;
import util.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.net.entity.PlayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the films, their tags and the selected film's dates from the schedule reply, and shows its
 * first day.
 */
class ScheduleCallbackHandler implements ApiClient.ApiCallback {

	final MainActivity activity;

	ScheduleCallbackHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String url, ApiResponse data) {
		activity.hideLoading();
		if (!data.isSuccess()) {
			activity.handleError(1, url, data);
			return;
		}
		List<PlayInfo> plays = JsonUtils.parseObject(data.data, new TypeToken<ArrayList<PlayInfo>>() {
		}.getType());
		if (plays == null) {
			plays = new ArrayList<PlayInfo>();
		}
		activity.playInfos = plays;
		// Names follow the films' order, so a position picks the same film in the tag flow and in
		// the film flow.
		List<String> names = new ArrayList<String>();
		for (PlayInfo play : plays) {
			names.add(play.movie_name);
		}
		activity.stageAdapter.setPlays(plays);
		activity.stageAdapter.notifyDataSetChanged();
		activity.tagAdapter.setTagNames(names);
		activity.tagAdapter.notifyDataSetChanged();
		// With no films, the dates and the shown schedule are emptied, so nothing from the
		// previous cinema remains.
		if (plays.isEmpty()) {
			activity.dateAdapter.setDates(new ArrayList<String>());
			activity.dateAdapter.clearSelection();
			activity.dateAdapter.notifyDataSetChanged();
			((ViewGroup) activity.findViewById(R.id.main_cinema_schedule_layout)).removeAllViews();
			return;
		}
		// selectedIndex survives a refresh; if the new list is shorter, for example index 5 with 3
		// films, it falls back to the first film.
		if (activity.selectedIndex >= plays.size()) {
			activity.selectedIndex = 0;
		}
		// Both flows are set to selectedIndex, so FlowItemSelectHandler sees an unchanged index
		// and returns without loading the dates again.
		activity.stageFlow.setSelection(activity.selectedIndex);
		activity.topTagNameFlow.setSelection(activity.selectedIndex);
		activity.dateAdapter.setDates(plays.get(activity.selectedIndex).days);
		activity.dateAdapter.clearSelection();
		activity.dateAdapter.notifyDataSetChanged();
		activity.showDaySchedule(0);
	}
}
