/*
 * Handles the seat-map reply for SeatActivity. On success with data it clears the error page,
 * parses SeatMapData into the activity and calls onSeatMapLoaded; otherwise it reports through
 * handleError with code 2.
 */
package com.jalladex.custom.ui.activity;

import api.ApiClient;
import api.ApiResponse;
import util.JsonUtils;

import com.jalladex.custom.net.entity.SeatMapData;

/**
 * The seat map reply: builds the map, or shows the error.
 */
class SeatDataListener implements ApiClient.ApiCallback {

    final SeatActivity activity;

    SeatDataListener(SeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String url, ApiResponse response) {
        activity.hideLoading();
        // A successful reply without data is treated as an error, so onSeatMapLoaded only runs for
        // a reply carrying data.
        if (response.isSuccess() && response.data != null) {
            activity.hideErrorPage(null);
            activity.seatMapData = JsonUtils.parseObject(response.data, SeatMapData.class);
            activity.onSeatMapLoaded();
        } else {
            activity.handleError(2, url, response);
        }
    }
}
