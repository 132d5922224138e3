/*
 * Shows an order from the ORDER intent extra in an OrderDetailView, with the goods section hidden,
 * and offers a link that opens member card binding.
 */
package com.jalladex.custom.ui.activity.order;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import views.OrderDetailView;

import res.R;

import helper.Navigator;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.BaseActivity;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout detailLayout;
    private OrderDetailView detailView;
    private TextView bindCardText;
    private View bindCardLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initViews() {
        detailLayout = (FrameLayout) findViewById(R.id.order_confirm_detail_layout);
        detailView = new OrderDetailView(this);
        // Goods are hidden before the view is attached, so that section never shows on this
        // screen.
        detailView.hideGoods();
        detailLayout.addView(detailView.view);

        bindCardText = (TextView) findViewById(R.id.order_confirm_bind_card_text);
        bindCardLayout = findViewById(R.id.order_confirm_bind_card_layout);
        bindCardText.setOnClickListener(this);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        final int textColor = ThemeHelper.getColor(14);
        final int DisableTextColor = ThemeHelper.getDividerColor();
        // The link text gets a color state list: the theme color when enabled and the divider
        // color when disabled.
        ColorStateList colorStateList = ThemeHelper.getTheme().getTextColorState(textColor,
                DisableTextColor);
        bindCardText.setTextColor(colorStateList);
    }

    @Override
    protected void initData() {
        Order order = (Order) getIntent().getSerializableExtra("ORDER");
        // The order is bound as received, with no change to its fields.
        detailView.bind(order);
    }

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(getString(R.string.order_detail_title));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.order_confirm_bind_card_text) {
            // Opens card binding with both flags false.
            Navigator.openBindMemberCard(this, false, false);
        }
    }
}
