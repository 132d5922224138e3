/*
 * Takes the reply to a card recharge order and starts payment. On success the order number is
 * stored on the activity's card and a PayHandler is built for the recharge amount. The payment
 * data for the pay type chosen in payTypeView is then handed to that handler. A failed reply goes
 * to the activity's error handling.
 */
package com.jalladex.custom.ui.activity.card;

import api.ApiClient.ApiCallback;
import api.ApiResponse;
import util.JsonUtils;
import util.PayHandler;
import util.FormatUtil;

import com.jalladex.custom.net.entity.AlipayOrder;

class CardRechargeHttpListener implements ApiCallback {

    final CardRechargeActivity activity;
    
    CardRechargeHttpListener(CardRechargeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(String url, ApiResponse data) {
        activity.hideLoading();

        if (data.isSuccess()) {
            String order_no = JsonUtils.getString(data.data, "order_no");
            activity.card.rechargeOrderId = order_no;
            activity.pay = new PayHandler(activity, null, activity.rechargeCount, activity.card);
            String payType = null;

            // Only "alipay" and "unionPay" start a payment; any other pay type ends here with no
            // payment started.
            if (activity.payTypeView.getPayType().equals("alipay")) { // alipay
                payType = "alipay";
                String alipay = JsonUtils.getString(data.data, "alipay");
                // An empty value or an empty JSON array means there is no order to pay, so the
                // method returns with the loader already hidden.
                if (!FormatUtil.isNotEmpty(alipay) || alipay.equals("[]")) {
                    return;
                }

                activity.alipayOrder = JsonUtils.parseObject(alipay, AlipayOrder.class);
                activity.pay.pay("", order_no, payType, PayHandler.buildPayInfo(activity.alipayOrder), "");
            } else if (activity.payTypeView.getPayType().equals("unionPay")) { // unionpay
                payType = "unionPay";
                String unionPay = JsonUtils.getString(data.data, "unionPay");
                if (!FormatUtil.isNotEmpty(unionPay)) {
                    return;
                }
                activity.pay.pay("", order_no, payType, unionPay, "");
            }
        } else {
            activity.handleError(1, url, data);
        }
    }

}
