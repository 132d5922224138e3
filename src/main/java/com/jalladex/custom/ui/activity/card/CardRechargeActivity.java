/*
 * Recharges a member card. The user enters an amount and picks a payment type in a PayTypeView.
 * The complete button checks the amount against the card's minimum before it sends the recharge
 * request. The reply goes to a CardRechargeHttpListener that holds this activity. Results coming
 * back from other screens are handed to the pay handler in onActivityResult.
 */
package com.jalladex.custom.ui.activity.card;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import res.R;
import api.ApiClient;
import api.MemberCardApi;
import util.FormatUtil;
import util.PayHandler;
import util.ToastUtil;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.AlipayOrder;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.PayTypeView;

/**
 * 会员卡充值页面
 */
public class CardRechargeActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;

    private EditText countEdit;

    private FrameLayout payTypeContainer;

    private TextView completeButton;

    private View divider;

    String rechargeCount;

    /**
     * Smallest amount allowed. It stays 0 when the card gives no lowest_recharge, so then any
     * whole amount passes the check.
     */
    private float minRecharge = 0;

    MemberCard card;

    AlipayOrder alipayOrder;

    PayTypeView payTypeView;

    PayHandler pay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_recharge;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.card_recharge_title);
        countEdit = (EditText) findViewById(R.id.card_recharge_count);
        completeButton = (TextView) findViewById(R.id.card_recharge_complete);
        payTypeContainer = (FrameLayout) findViewById(R.id.card_recharge_pay_type);
        divider = findViewById(R.id.card_recharge_divider);

        payTypeView = new PayTypeView(this);
        payTypeContainer.addView(payTypeView);

        completeButton.setOnClickListener(this);
    }

    @Override
    protected void applyColorTheme() {
        super.applyColorTheme();

        titleText.setTextColor(ThemeHelper.getDividerColor());

        countEdit.setTextColor(ThemeHelper.getDividerColor());

        ThemeHelper.applyBackground(countEdit);

        ThemeHelper.applyDefaultText(completeButton);

        ThemeHelper.applyPanelBackground(divider);
    }

    @Override
    protected void initData() {
        card = (MemberCard) getIntent().getSerializableExtra("CARD");

        // lowest_recharge is text and is parsed only when it is non-empty. For example, "50" gives
        // a minimum of 50, and the hint below shows that amount formatted.
        if (!TextUtils.isEmpty(card.lowest_recharge)) {
            minRecharge = FormatUtil.parseFloat(card.lowest_recharge);
        }

        countEdit.setHint(getString(R.string.card_recharge_min, FormatUtil.formatMoney(minRecharge)));
    }

    @Override
    protected void initNavBar() {
        titleBar.setHomeAsUp(this);

        titleBar.setTitle(R.string.card_recharge_title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_recharge_complete) {
            rechargeCount = countEdit.getText().toString().trim();

            String payType = payTypeView.getPayType();

            // With no payment type chosen, a tap does nothing, not even a toast.
            if (payType != null) {
                if (!TextUtils.isEmpty(rechargeCount)) {
                    // The entered text is parsed as a whole number and compared with the float
                    // minimum. With a minimum of 50, entering 30 shows the too-small toast and
                    // entering 50 passes.
                    if (Integer.valueOf(rechargeCount) >= minRecharge) {
                        showLoadingDialog();

                        // The amount is sent as the entered text, and the reply goes to
                        // paymentCallback.
                        MemberCardApi.rechargeCard(card.card_num, rechargeCount, payType, paymentCallback);
                    } else {
                        ToastUtil.show(this, R.string.card_recharge_too_small);
                    }
                } else {
                    ToastUtil.show(this, R.string.card_recharge_not_empty);
                }
            }
        }
    }

    private ApiClient.ApiCallback paymentCallback = new CardRechargeHttpListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the pay handler, whatever its request code.
        pay.onActivityResult(requestCode, resultCode, data);
    }

}
