/*
 * Redraws the refresh button's countdown each time a message with what 1 arrives;
 * CardRechargeSuccessPoller sends these while a refresh is under way.
 */
package com.jalladex.custom.ui.activity.card;

import android.os.Handler;
import android.os.Message;

import res.R;

import com.jalladex.custom.color.ThemeHelper;

class CardRechargeSuccessHandler extends Handler {
    
    final CardRechargeSuccessActivity activity;
    
    CardRechargeSuccessHandler(CardRechargeSuccessActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            long millisLeft = (activity.refreshDeadline - System.currentTimeMillis());
            // Less than one whole second left ends the countdown. The plain label and default text
            // style come back, and refreshing is cleared, which stops the poller's messages.
            if (millisLeft <= 999) {
                activity.refreshButton.setText(activity.getString(R.string.common_order_refresh));
                ThemeHelper.applyDefaultText(activity.refreshButton);
                activity.refreshing = false;
            } else {
                // Whole seconds come from integer division, e.g. 5,400 ms left shows "(5)" and
                // 1,000 ms shows "(1)".
                activity.refreshButton.setText(activity.getString(R.string.common_order_refresh) + "(" + (millisLeft / 1000) + ")");
                activity.refreshButton.setTextColor(ThemeHelper.getColor(14));
            }
            break;
        }
        super.handleMessage(msg);
    }

}
