/*
 * Ends the loading state before reading the reply. A success with data is parsed into orderCreate
 * and applied, code 205 goes to the shared error handling, and any other outcome shows the
 * server's message in a dialog.
 */
package com.jalladex.custom.ui.activity.order;

import api.ApiClient.ApiCallback;
import api.ApiResponse;
import util.JsonUtils;

import com.jalladex.custom.net.entity.OrderCreate;

/**
 * The create-order reply: goes on to payment, or shows the server's message.
 */
class SubmitCallback implements ApiCallback {

    final OrderConfirmActivity activity;

    SubmitCallback(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String url, ApiResponse response) {
        activity.hideLoading();
        // A success with null data falls through to the error branches.
        if (response.isSuccess() && response.data != null) {
            activity.orderCreate = JsonUtils.parseObject(response.data, OrderCreate.class);
            activity.applyOrderCreate();
        } else if (response.code == 205) {
            activity.handleError(1, url, response);
        } else {
            activity.showErrorDialog(response.message);
        }
    }
}
