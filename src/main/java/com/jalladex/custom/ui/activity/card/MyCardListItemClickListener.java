/*
 * Opens the detail screen for a tapped row, reading the card from the tag that
 * CardItemViewHolder.bind put on the row view.
 */
package com.jalladex.custom.ui.activity.card;

import android.view.View;

import helper.Navigator;

import com.jalladex.custom.net.entity.MemberCard;

class MyCardListItemClickListener implements View.OnClickListener {
    
    final MyCardListActivity activity;
    
    MyCardListItemClickListener(MyCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Navigator.openCardDetail(activity, (MemberCard) v.getTag());
    }

}
