package com.jalladex.custom.ui.activity.order;

import android.os.Handler;
import android.os.Message;

import res.R;

import com.jalladex.custom.color.ThemeHelper;

/**
 * Message 1 updates the refresh countdown; message 2 checks the status again as a refresh tap
 * does.
 */
class StatusHandler extends Handler {

    final OrderPaySuccessActivity activity;

    StatusHandler(OrderPaySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            long millisLeft = activity.refreshEndTime - System.currentTimeMillis();
            // Under one second left counts as done: the label drops the counter and taps work again.
            if (millisLeft <= 999) {
                activity.refreshView.setText(activity.getString(R.string.common_order_refresh));
                ThemeHelper.applyDefaultText(activity.refreshView);
                activity.refreshing = false;
            } else {
                // Whole seconds, rounded down: 4300 ms left shows (4), and 1000 to 1999 ms shows
                // (1).
                activity.refreshView.setText(activity.getString(R.string.common_order_refresh) + "(" + (millisLeft / 1000) + ")");
                // This colour is set on every tick; the default text look returns only when the
                // count ends.
                activity.refreshView.setTextColor(ThemeHelper.getColor(14));
            }
            break;
        case 2:
            activity.onClick(activity.refreshView);
            break;
        }
        super.handleMessage(msg);
    }
}
