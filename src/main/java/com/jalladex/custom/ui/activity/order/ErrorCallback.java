package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.ui.DialogUtil;

/**
 * The create-order error: OK goes back to the seat map, which reloads the seats.
 */
class ErrorCallback implements DialogUtil.DialogCallback {

    final OrderConfirmActivity activity;

    ErrorCallback(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(int dialogId) {
        // Closing the order page returns to the seat map; cancel and dismiss keep the user here.
        activity.finish();
    }

    @Override
    public void onCancel(int dialogId) {
    }

    @Override
    public void onDismiss(int dialogId) {
    }
}
