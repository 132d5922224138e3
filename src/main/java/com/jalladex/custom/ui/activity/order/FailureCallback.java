package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.ui.DialogUtil;

/**
 * The ticket failure dialog only informs; closing it does nothing more.
 */
class FailureCallback implements DialogUtil.DialogCallback {

    final OrderPaySuccessActivity activity;

    FailureCallback(OrderPaySuccessActivity activity) {
        this.activity = activity;
    }

    /**
     * No button leads anywhere; the user stays on the pay-success screen after any choice.
     */
    @Override
    public void onConfirm(int dialogId) {
    }

    @Override
    public void onCancel(int dialogId) {
    }

    @Override
    public void onDismiss(int dialogId) {
    }
}
