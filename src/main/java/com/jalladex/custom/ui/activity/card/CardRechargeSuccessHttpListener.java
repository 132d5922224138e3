/*
 * Applies the order-status reply on CardRechargeSuccessActivity. On success it stores the parsed
 * OrderResult and the balance, then copies the balance onto the activity's card. That card is
 * broadcast as CARD_BANLANCE, which MyCardListActivity uses to update its matching card. Either
 * way bindOrderResult then redraws from orderResult.
 */
package com.jalladex.custom.ui.activity.card;

import android.os.Bundle;

import api.ApiClient.ApiCallback;
import api.ApiResponse;
import util.ToastUtil;
import common.Logger;
import util.JsonUtils;

import com.jalladex.custom.net.entity.OrderResult;

class CardRechargeSuccessHttpListener implements ApiCallback {

    final CardRechargeSuccessActivity activity;
    
    CardRechargeSuccessHttpListener(CardRechargeSuccessActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(String url, ApiResponse data) {
        activity.hideLoading();

        if (data.isSuccess()) {
            activity.hideErrorPage(null);

            activity.orderResult = JsonUtils.parseObject(data.data, OrderResult.class);
            activity.balance = JsonUtils.getString(data.data, "balance");
            
            Logger.e("HttpResultListener", "order_status:" + activity.orderResult.order_status);
            Bundle bundle = new Bundle();
            activity.card.balance = activity.balance;
            bundle.putSerializable("MCARD_BANLANCE", activity.card);
            activity.sendLocalMessage("CARD_BANLANCE", 0, bundle);
            activity.bindOrderResult();
        } else {
            ToastUtil.show(activity.getApplicationContext(), data.message);
            // On failure an earlier result is kept; only when none exists is a placeholder with
            // status "3" made, so bindOrderResult gets a non-null result here.
            if (activity.orderResult == null) {
                activity.orderResult = new OrderResult();
                activity.orderResult.order_status = "3";
            }
            activity.bindOrderResult();
        }
    }

}
