package com.jalladex.custom.ui.activity.order;

import android.view.View;

/**
 * The nav bar back button; it leaves like the back key, back to the seat map.
 */
class OrderConfirmBackListener implements View.OnClickListener {

    final OrderConfirmActivity activity;

    OrderConfirmBackListener(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Goes through onBackPressed so any back-key handling of the activity also applies here.
        activity.onBackPressed();
    }
}
