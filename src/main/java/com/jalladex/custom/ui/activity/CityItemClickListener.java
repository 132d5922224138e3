package com.jalladex.custom.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import helper.Navigator;

import com.jalladex.common.viewsupport.PinnedHeaderListView;
import com.jalladex.custom.entity.City;

/**
 * A picked city goes on to that city's cinemas with the same status; status 4 (asked for by the
 * cinema list, request code 2) returns the city instead.
 */
class CityItemClickListener extends PinnedHeaderListView.OnItemClickListener {

	final SelectCityActivity activity;

	CityItemClickListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
		City city = activity.cityAdapter.getCity(section, position);
		// The placeholder for a failed location has no id and cannot be picked.
		if (city.id == null) {
			return;
		}
		// Status 4 sends the city back with RESULT_OK. Other statuses carry on to the cinema list.
		if (activity.status == 4) {
			Intent intent = new Intent();
			intent.putExtra("CITY", city);
			activity.setResult(Activity.RESULT_OK, intent);
		} else {
			Navigator.toCinemaSelect(activity, city, activity.status, null);
		}
		// The page finishes either way, so back does not return to the city list.
		activity.finish();
	}

}
