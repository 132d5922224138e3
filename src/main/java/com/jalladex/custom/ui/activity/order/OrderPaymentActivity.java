package com.jalladex.custom.ui.activity.order;

import android.content.Intent;

import order.paycard.OrderPayCardFragment;

import res.R;

import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.DialogUtil;

/**
 * Pays the ORDER extra: the order, its number and its bound card become the pay pages' shared
 * order info, and the card pay page is shown.
 */
public class OrderPaymentActivity extends BaseActivity {

    /**
     * The text of the card pay confirm dialog.
     */
    public String confirmMessage;

    OrderPayCardFragment cardFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_payment;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // ORDER is required: without it order is null and reading order_num throws.
        Order order = (Order) getIntent().getSerializableExtra("ORDER");
        // These statics are shared by the pay pages; they are set before the card page exists and
        // replace what an earlier payment left.
        BaseFragment.orderInfo = order;
        BaseFragment.orderNo = order.order_num;
        BaseFragment.memberCard = order.bind_cards;
        confirmMessage = getString(R.string.orders_payment_confirm_message);

        cardFragment = new OrderPayCardFragment(this);
        // The page is shown at once, not in a pager, so it counts as visible from the start. It
        // replaces the page that the system restores after a rotation.
        cardFragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.order_payment_container, cardFragment).commit();
    }

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(R.string.orders_payment_title);
    }

    public void showWarning(String text) {
        // No dialog once the screen is finishing, since its window is going away.
        if (isFinishing()) {
            return;
        }
        // Only one warning is shown at a time; a newer one replaces any open dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = DialogUtil.show(this, 0, getString(R.string.warm_tip), text,
                getString(R.string.common_ok), 0, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The payment app answers this activity; the page that started the payment reads it.
        if (BaseFragment.payingFragment != null) {
            BaseFragment.payingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
