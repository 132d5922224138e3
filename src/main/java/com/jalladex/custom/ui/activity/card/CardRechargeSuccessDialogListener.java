/*
 * Dialog callback for CardRechargeSuccessActivity whose confirm, cancel and dismiss handlers all
 * do nothing, so closing such a dialog has no further effect.
 */
package com.jalladex.custom.ui.activity.card;

import com.jalladex.custom.ui.DialogUtil;

class CardRechargeSuccessDialogListener implements DialogUtil.DialogCallback {
    
    final CardRechargeSuccessActivity activity;
    
    CardRechargeSuccessDialogListener(CardRechargeSuccessActivity activity) {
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
