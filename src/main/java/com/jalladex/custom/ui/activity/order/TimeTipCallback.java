/*
 * Dialog callback for OrderConfirmActivity that calls submitOrder only on confirm; cancelling or
 * dismissing the show-time notice sends no order and leaves the screen as it was.
 */
package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.ui.DialogUtil;

/**
 * The show-time notice: accepting it creates the order.
 */
class TimeTipCallback implements DialogUtil.DialogCallback {

    final OrderConfirmActivity activity;

    TimeTipCallback(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(int dialogId) {
        activity.submitOrder();
    }

    @Override
    public void onCancel(int dialogId) {
    }

    @Override
    public void onDismiss(int dialogId) {
    }
}
