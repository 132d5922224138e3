/*
 * Handles the cinema-list reply for SelectCinemaActivity. The loading view is hidden first in
 * either case; a success clears the error page and replaces the adapter's cinemas, while a failure
 * goes to handleError with code 2.
 */
package com.jalladex.custom.ui.activity;

import api.ApiClient.ApiCallback;
import api.ApiResponse;
import util.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.net.entity.CinemaData;

import java.util.ArrayList;

/**
 * Fills the cinema list from the reply for the city's cinemas.
 */
class CinemaDataListener implements ApiCallback {

	final SelectCinemaActivity activity;

	CinemaDataListener(SelectCinemaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String url, ApiResponse data) {
		activity.hideLoading();
		if (data.isSuccess()) {
			activity.hideErrorPage(null);
			ArrayList<CinemaData> cinemas = JsonUtils.parseObject(data.data, new TypeToken<ArrayList<CinemaData>>() {
			}.getType());
			// A null parse result becomes an empty list, so the adapter never holds null.
			activity.cinemaAdapter.setCinemas(cinemas != null ? cinemas : new ArrayList<CinemaData>());
			activity.cinemaAdapter.notifyDataSetChanged();
		} else {
			activity.handleError(2, url, data);
		}
	}

}
