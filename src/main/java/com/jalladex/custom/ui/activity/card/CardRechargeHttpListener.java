package com.jalladex.custom.ui.activity.card;

import api.ApiClient.ApiCallback;
import api.ApiResponse;
import util.JsonUtil;
import util.PayHandler;
import util.StringUtil;

import com.jalladex.custom.net.entity.AlipayOrder;

/**
 * Handles the recharge order reply and hands the order to the chosen payment channel.
 */
class CardRechargeHttpListener implements ApiCallback {

    final CardRechargeActivity activity;
    
    CardRechargeHttpListener(CardRechargeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(String url, ApiResponse data) {
        activity.hideLoading();

        if (data.isSuccess()) {
            String order_no = JsonUtil.getString(data.json, "order_no");
            // The order number is stored on the card before paying so later steps can refer to it.
            activity.card.rechargeOrderId = order_no;
            activity.payHandler = new PayHandler(activity, null, activity.rechargeCount, activity.card);
            String payType = null;

            if (activity.payTypeView.getPayType().equals("alipay")) { // alipay
                payType = "alipay";
                String alipay = JsonUtil.getString(data.json, "alipay");
                // An empty or "[]" alipay field ends the handling with no payment and no message.
                if (!StringUtil.isNotEmpty(alipay) || alipay.equals("[]")) {
                    return;
                }

                activity.alipayOrder = JsonUtil.parseObject(alipay, AlipayOrder.class);
                activity.payHandler.pay("", order_no, payType, PayHandler.formatAlipayOrder(activity.alipayOrder), "");
            } else if (activity.payTypeView.getPayType().equals("unionPay")) { // unionpay
                payType = "unionPay";
                String unionPay = JsonUtil.getString(data.json, "unionPay");
                // An empty union pay field likewise stops without paying.
                if (!StringUtil.isNotEmpty(unionPay)) {
                    return;
                }
                // The union pay field is passed through unparsed.
                activity.payHandler.pay("", order_no, payType, unionPay, "");
            }
        } else {
            activity.handleError(1, url, data);
        }
    }

}
