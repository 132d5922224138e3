package com.jalladex.custom.ui.activity.order;

import android.text.TextUtils;

import api.ApiClient.ApiCallback;
import api.ApiResponse;
import res.R;
import util.FormatUtil;
import util.JsonUtils;
import util.ToastUtil;

import com.jalladex.custom.net.entity.OrderResult;

/**
 * Handles the ticket status reply; a settled status (anything but 3) ends the automatic checks.
 */
class StatusCallback implements ApiCallback {

    final OrderPaySuccessActivity activity;

    StatusCallback(OrderPaySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String url, ApiResponse response) {
        // An error reply keeps the earlier result, so the screen does not fall back after a good
        // reply.
        if (response.isSuccess()) {
            activity.orderResult = JsonUtils.parseObject(response.data, OrderResult.class);
        } else {
            if (!TextUtils.isEmpty(response.message)) {
                ToastUtil.show(activity, response.message);
            }
            // With no earlier result the ticket counts as still being issued, so refresh is offered.
            if (activity.orderResult == null) {
                activity.orderResult = new OrderResult();
                // Status 3 keeps firstLoad set, so the automatic checks go on after a failed first
                // request.
                activity.orderResult.order_status = "3";
                activity.orderResult.msg = activity.getString(R.string.order_init_state);
            }
        }
        if (FormatUtil.parseInt(activity.orderResult.order_status) != 3) {
            activity.firstLoad = false;
        }
        // The screen is updated after every reply, error or success.
        activity.updateStatus();
    }
}
