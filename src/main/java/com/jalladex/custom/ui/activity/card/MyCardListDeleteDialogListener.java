/*
 * Confirm callback for the unbind warning dialog: it sends the unbind request for the card checked
 * at confirm time, and MyCardListHttpListener removes that card on success. Cancel and dismiss do
 * nothing.
 */
package com.jalladex.custom.ui.activity.card;

import api.MemberCardApi;

import com.jalladex.custom.ui.DialogUtil;

class MyCardListDeleteDialogListener implements DialogUtil.DialogCallback {

    final MyCardListActivity activity;
    
    MyCardListDeleteDialogListener(MyCardListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onConfirm(int dialogId) {
        activity.showLoading();
        MemberCardApi.unbind(activity.selectedCard.card_num, activity.selectedCard.cinema_id, activity.httpListener);
    }

    @Override
    public void onCancel(int dialogId) {
        
    }

    @Override
    public void onDismiss(int dialogId) {
        
    }

}
