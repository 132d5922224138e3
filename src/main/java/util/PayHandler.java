package util;

import android.app.Activity;
import android.content.Intent;

import res.R;

import helper.Navigator;

import com.jalladex.custom.net.entity.AlipayOrder;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.activity.card.CardRechargeSuccessActivity;

import stubs.pay.PayAppActivity;

/**
 * Hands a payment to the payment app (Alipay or UnionPay) and reads its answer. A handler made
 * with a card pays a recharge of money on that card, one made with an order pays that order.
 */
public class PayHandler {
    /**
     * onActivityResult ignores any other request code, so this must not clash with the activity's
     * own codes.
     */
    public static final int REQUEST_PAY = 10;
    public static final String ORDER_NO = "ORDER_NO";
    public static final String PAY_TYPE = "PAY_TYPE";
    public static final String PAY_INFO = "PAY_INFO";
    public static final String MONEY = "MONEY";
    /**
     * The result extra the payment app sets: PAID or UNPAID.
     */
    public static final String PAY_RESULT = "pay_result";
    public static final String PAID = "paid";
    public static final String UNPAID = "unpaid";

    private final Activity activity;
    private final Order order;
    private final String money;
    private final MemberCard card;

    /**
     * A non-null card makes this a recharge and order is then unused; with a null card the order
     * is paid.
     */
    public PayHandler(Activity activity, Order order, String money, MemberCard card) {
        this.activity = activity;
        this.order = order;
        this.money = money;
        this.card = card;
    }

    /**
     * Starts the payment app for a result; the activity hands the result to onActivityResult.
     */
    public void pay(String subject, String orderNo, String payType, String payInfo, String payMoney) {
        // The payment app answers through the activity, which must forward to onActivityResult.
        Intent intent = new Intent(activity, PayAppActivity.class);
        intent.putExtra(ORDER_NO, orderNo);
        intent.putExtra(PAY_TYPE, payType);
        intent.putExtra(PAY_INFO, payInfo);
        intent.putExtra(MONEY, payMoney);
        activity.startActivityForResult(intent, REQUEST_PAY);
    }

    /**
     * On PAID opens the recharge result page (a recharge) or the ticket page (an order); else a
     * toast says the payment was not completed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PAY) {
            return;
        }
        // Null data, a missing extra or any value but PAID, such as a cancel, counts as unpaid.
        if (data != null && PAID.equals(data.getStringExtra(PAY_RESULT))) {
            if (card != null) {
                // The card carries the amount to the result page, so it is set before the card
                // goes into the intent.
                card.rechargeMoney = money;
                Intent intent = new Intent(activity, CardRechargeSuccessActivity.class);
                intent.putExtra("CARD", card);
                activity.startActivity(intent);
                // Closing the recharge screen keeps back on the result page from returning to the
                // form.
                activity.finish();
            } else {
                Navigator.openPaySuccess(activity, order);
            }
        } else {
            ToastUtil.show(activity, R.string.pay_unpaid);
        }
    }

    /**
     * The Alipay order string: key="value" pairs joined by '&'.
     */
    public static String buildPayInfo(AlipayOrder order) {
        // Each value sits in double quotes; a null field becomes the text null, e.g.
        // subject="null".
        return "partner=\"" + order.partner + "\"&seller_id=\"" + order.seller_id
                + "\"&out_trade_no=\"" + order.out_trade_no + "\"&subject=\"" + order.subject
                + "\"&body=\"" + order.body + "\"&total_fee=\"" + order.total_fee
                + "\"&notify_url=\"" + order.notify_url + "\"";
    }
}
