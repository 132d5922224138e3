package com.jalladex.custom.ui.activity.order;

import android.view.View;

/**
 * The title bar's back goes where the back key goes: back to the main screen.
 */
class OrderPaySuccessBackListener implements View.OnClickListener {

    final OrderPaySuccessActivity activity;

    OrderPaySuccessBackListener(OrderPaySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses onBackPressed rather than finish, so the title bar and the back key leave the same
        // way.
        activity.onBackPressed();
    }
}
