/*
 * Click listener for the empty-list placeholder that opens card binding through the activity's
 * showAddCard.
 */
package com.jalladex.custom.ui.activity.card;

import android.view.View;

class MyCardListAddClickListener implements View.OnClickListener {
    
    final MyCardListActivity activity;
    
    MyCardListAddClickListener(MyCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddCard();
    }

}
