package com.jalladex.custom.ui.activity;

import api.ApiClient.ApiCallback;
import api.ApiResponse;
import util.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.entity.City;

import java.util.ArrayList;

/**
 * Fills the city list, its letter sections and the letter strip from the city reply.
 */
class CityDataListener implements ApiCallback {

	final SelectCityActivity activity;

	CityDataListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String url, ApiResponse data) {
		activity.hideLoading();
		if (data.isSuccess()) {
			activity.hideErrorPage(null);
			activity.cities = JsonUtils.parseObject(data.data, new TypeToken<ArrayList<City>>() {
			}.getType());
			// A null parse gives an empty list, so the adapter and the letters never see null.
			if (activity.cities == null) {
				activity.cities = new ArrayList<City>();
			}
			// The adapter gets the cities first, because the letters and positions come from it.
			activity.cityAdapter.setCities(activity.cities);
			// Each letter maps to its section header's position, where the letter strip jumps to.
			activity.letterIndexMap.clear();
			for (String letter : activity.cityAdapter.getLetters()) {
				activity.letterIndexMap.put(letter, activity.cityAdapter.getPositionForLetter(letter));
			}
			// The strip and the map are built from the same letters, so every letter on the strip
			// has a position.
			activity.letterView.setLetters(activity, activity.cityAdapter.getLetters());
			activity.cityAdapter.notifyDataSetChanged();
		} else {
			activity.handleError(2, url, data);
		}
	}

}
