/*
 * Shows the outcome of a card recharge and keeps checking it. initData sends one order query,
 * starts a CardRechargeSuccessPoller and sends "CARD_RECHARGE_FINISH". Replies go to a
 * CardRechargeSuccessHttpListener. bindOrderResult reads orderResult and balance, which this class
 * never assigns, so both must be set before it runs. The package-visible fields (refreshing,
 * refreshDeadline, refreshEnabled, handler) are the state this activity shares with those helpers.
 * onDestroy clears refreshEnabled.
 */
package com.jalladex.custom.ui.activity.card;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.R;
import api.ApiClient;
import api.MemberCardApi;
import util.FormatUtil;
import helper.Navigator;
import common.Logger;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.net.entity.OrderResult;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogUtil;

/**
 * 会员卡充值成功页面
 */
public class CardRechargeSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView statusText;

    private TextView cardNumberText;
    private TextView rechargeMoneyText;
    private TextView balanceText;
    private TextView contactText;

    private LinearLayout statusBackground;
    TextView refreshButton;

    /**
     * Balance text shown after a successful recharge; it is assigned outside this class.
     */
    String balance;

    MemberCard card;
    OrderResult orderResult;

    /**
     * Epoch milliseconds ten seconds after the latest manual refresh.
     */
    long refreshDeadline;

    /**
     * True while a manual refresh is pending. It is volatile so that a change made on one thread
     * is seen by the others.
     */
    volatile boolean refreshing = false;

    /**
     * Cleared in onDestroy; volatile so that a thread other than the UI thread sees the change.
     */
    volatile boolean refreshEnabled = true;

    /**
     * Created with the activity, so it uses the looper of the constructing thread, normally the
     * main thread.
     */
    public Handler handler = new CardRechargeSuccessHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_recharge_success;
    }

    @Override
    protected void initViews() {
        statusText = (TextView) findViewById(R.id.card_order_status);
        cardNumberText = (TextView) findViewById(R.id.card_number);
        rechargeMoneyText = (TextView) findViewById(R.id.card_recharge_money);
        balanceText = (TextView) findViewById(R.id.card_banlance);
        contactText = (TextView) findViewById(R.id.recharge_order_pay_success_contact);

        statusBackground = (LinearLayout) findViewById(R.id.layout_status_background);
        refreshButton = (TextView) findViewById(R.id.order_pay_success_refresh);

        refreshButton.setOnClickListener(this);
        // The balance stays hidden until a result with status 1 reveals it.
        balanceText.setVisibility(View.GONE);
        contactText.setOnClickListener(this);

    }

    @Override
    protected void applyColorTheme() {
        super.applyColorTheme();
        int textColor = ThemeHelper.getColor(14);

        statusText.setTextColor(ThemeHelper.getColor(11));
        cardNumberText.setTextColor(textColor);
        rechargeMoneyText.setTextColor(textColor);
        balanceText.setTextColor(textColor);
        contactText.setTextColor(ThemeHelper.getColor(12));

        ThemeHelper.applyInnerBackground(statusBackground);
        ThemeHelper.applyDefaultText(refreshButton);
    }

    @Override
    protected void initData() {
        card = (MemberCard) getIntent().getSerializableExtra("CARD");
        contactText.setText(getString(R.string.cinema_contact) + AppContext.getInstance().appState.getCinemaPhone());

        queryRechargeOrder();

        new CardRechargeSuccessPoller(this).start();

        // The status reads as processing until bindOrderResult replaces it.
        statusText.setText(getString(R.string.order_status_name) + getString(R.string.order_status_processing));

        sendMessage("CARD_RECHARGE_FINISH", 0, null);
    }

    @Override
    protected void initNavBar() {
        titleBar.setHomeAsUp(this);

        titleBar.setTitle(R.string.order_card_recharge_success_title);

        titleBar.setHomeBackListener(new CardRechargeSuccessClickListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.order_pay_success_refresh) {
            // Taps are ignored while a refresh is pending. A tap sends the query, sets the
            // deadline to now plus 10000 ms and marks the refresh as pending; nothing in this
            // class clears the pending mark.
            if (!refreshing) {
                queryRechargeOrder();

                refreshDeadline = System.currentTimeMillis() + 10000;

                refreshing = true;
            }
        } else if (id == R.id.recharge_order_pay_success_contact) {
            Navigator.dialPhone(this, AppContext.getInstance().appState.getCinemaPhone());// 联系影院
        }

    }

    /**
     * The order is identified by the card number and rechargeOrderId of the card taken from the
     * intent.
     */
    private void queryRechargeOrder() {
        MemberCardApi.queryRechargeOrder(card.card_num, card.rechargeOrderId, httpListener);
    }

    private ApiClient.ApiCallback httpListener = new CardRechargeSuccessHttpListener(this);

    final void bindOrderResult() {
        cardNumberText.setText("充值卡号：" + card.card_num);
        rechargeMoneyText.setText("充值金额：" + FormatUtil.formatMoney(card.rechargeMoney)
                + "元");

        // The status is parsed from text, and each branch shows the server's message when there is
        // one. With status 3, the processing text is shown and the refresh button stays visible. A
        // value outside 1 to 4 leaves the screen unchanged.
        if (FormatUtil.parseInt(orderResult.order_status) == 3) {
            if (FormatUtil.isNotEmpty(orderResult.message)) {
                statusText.setText(getString(R.string.order_status_name)
                        + orderResult.message);
            } else {
                statusText.setText(getString(R.string.order_status_name)
                        + getString(R.string.order_status_processing));
            }
            refreshButton.setVisibility(View.VISIBLE);
            Logger.e("bindHttpResultData", "order_status:" + orderResult.order_status);

        } else if (FormatUtil.parseInt(orderResult.order_status) == 1) {
            if (FormatUtil.isNotEmpty(orderResult.message)) {
                statusText.setText(getString(R.string.order_status_name)
                        + orderResult.message);
            } else {
                statusText.setText(getString(R.string.order_status_name)
                        + "充值成功");
            }
            refreshButton.setVisibility(View.GONE);
            Logger.e("bindHttpResultData", "order_status:" + orderResult.order_status);

            balanceText.setText("充值后余额：" + balance + "元");
            balanceText.setVisibility(View.VISIBLE);
        } else if (FormatUtil.parseInt(orderResult.order_status) == 2
                || FormatUtil.parseInt(orderResult.order_status) == 4) {
            if (FormatUtil.isNotEmpty(orderResult.message)) {
                statusText.setText(getString(R.string.order_status_name)
                        + orderResult.message);
            } else {
                statusText.setText(getString(R.string.order_status_name)
                        + "充值失败");
            }
            // Of the two failure codes, only 2 also opens the failure dialog; 4 only changes the
            // status text.
            if (FormatUtil.parseInt(orderResult.order_status) == 2) {
                showFailureDialog();
            }
            refreshButton.setVisibility(View.GONE);
            Logger.e("bindHttpResultData", "order_status:" + orderResult.order_status);
        }
    }

    private void showFailureDialog() {
        DialogUtil.showDialog(this, 0, getString(R.string.warm_tip),
                getString(R.string.order_recharge_failure_warning),
                getString(R.string.common_ok), 0,
                new CardRechargeSuccessDialogListener(this));
    }

    @Override
    protected void onDestroy() {
        // Lets the poller thread end with the screen.
        refreshEnabled = false;
        super.onDestroy();
    }

}
