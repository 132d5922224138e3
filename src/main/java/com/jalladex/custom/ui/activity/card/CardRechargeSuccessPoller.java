/*
 * Background thread that posts a what-1 message to the activity's handler every 100 ms whenever
 * refreshing is set, for as long as refreshEnabled stays true; these messages drive the countdown
 * in CardRechargeSuccessHandler.
 */
package com.jalladex.custom.ui.activity.card;

import android.os.Message;

class CardRechargeSuccessPoller extends Thread {
    
    final CardRechargeSuccessActivity activity;
    
    CardRechargeSuccessPoller(CardRechargeSuccessActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Clearing refreshEnabled is the only way the loop ends; an interrupt during the sleep is
        // printed and the loop goes on.
        while (activity.refreshEnabled) {
            if (activity.refreshing) {
                try {
                    Message msg = new Message();
                    msg.what = 1;
                    activity.handler.sendMessage(msg);

                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
