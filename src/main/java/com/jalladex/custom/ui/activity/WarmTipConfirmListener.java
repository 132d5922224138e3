/*
 * Dialog callback that calls SeatActivity.submitOrder only on confirm; cancelling or dismissing
 * the notice sends nothing and leaves the seat screen as it was.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.ui.DialogUtil;

/**
 * The other-day notice: confirming goes on to the order page.
 */
class WarmTipConfirmListener implements DialogUtil.DialogCallback {

    final SeatActivity activity;

    WarmTipConfirmListener(SeatActivity activity) {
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
