/*
 * Callback for a SeatActivity notice dialog whose three methods are all empty, so confirming,
 * cancelling or dismissing it leaves the seat page unchanged.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.ui.DialogUtil;

/**
 * The linked-show notice only informs; closing it changes nothing.
 */
class LianChangListener implements DialogUtil.DialogCallback {

    final SeatActivity activity;

    LianChangListener(SeatActivity activity) {
        this.activity = activity;
    }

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
