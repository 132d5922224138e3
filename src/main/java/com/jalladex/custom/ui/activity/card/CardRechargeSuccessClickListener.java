/*
 * Click handler for CardRechargeSuccessActivity that closes the screen whatever view was clicked.
 */
package com.jalladex.custom.ui.activity.card;

import android.view.View;

class CardRechargeSuccessClickListener implements View.OnClickListener {
    
    final CardRechargeSuccessActivity activity;
    
    CardRechargeSuccessClickListener(CardRechargeSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
