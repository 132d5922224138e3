/*
 * Builds the pay method chooser from view_pay_type and themes both rows. Each row tap sets
 * payType, then both check boxes are set from it, so only the tapped row's box ends up checked.
 * The row listeners are the only place payType changes.
 */
package com.jalladex.custom.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.R;

import com.jalladex.custom.color.ThemeHelper;

/**
 * Picks the online payment method, alipay or unionPay; nothing is chosen until a row is tapped.
 */
public class PayTypeView extends LinearLayout implements View.OnClickListener {

    private View alipayLayout;
    private View unionLayout;
    private CheckBox alipayCheck;
    private CheckBox unionCheck;

    /**
     * Stays null until the first row tap.
     */
    private String payType;

    public PayTypeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_pay_type, this, true);

        alipayLayout = findViewById(R.id.pay_type_alipay_layout);
        unionLayout = findViewById(R.id.pay_type_union_layout);
        alipayCheck = (CheckBox) findViewById(R.id.pay_type_alipay_check);
        unionCheck = (CheckBox) findViewById(R.id.pay_type_union_check);

        alipayLayout.setOnClickListener(this);
        unionLayout.setOnClickListener(this);

        alipayLayout.setBackgroundDrawable(ThemeHelper.getTheme().getPayBackgroundSelector());
        unionLayout.setBackgroundDrawable(ThemeHelper.getTheme().getPayBackgroundSelector());
        ThemeHelper.applyCheckBox(alipayCheck);
        ThemeHelper.applyCheckBox(unionCheck);
        ((TextView) findViewById(R.id.pay_type_alipay_text)).setTextColor(ThemeHelper.getDividerColor());
        ((TextView) findViewById(R.id.pay_type_union_text)).setTextColor(ThemeHelper.getDividerColor());
    }

    @Override
    public void onClick(View v) {
        // A view with any other id leaves payType unchanged, and the boxes are still refreshed
        // from it.
        if (v.getId() == R.id.pay_type_alipay_layout) {
            payType = "alipay";
        } else if (v.getId() == R.id.pay_type_union_layout) {
            payType = "unionPay";
        }
        // Both boxes are set from payType rather than toggled, so tapping the chosen row again
        // keeps it checked. Tapping union after alipay unchecks alipay.
        alipayCheck.setChecked("alipay".equals(payType));
        unionCheck.setChecked("unionPay".equals(payType));
    }

    /**
     * "alipay" or "unionPay", or null while no method has been chosen.
     */
    public String getPayType() {
        return payType;
    }
}
