/*
 * Supplies CardDetailActivity's title-bar menu: one item that opens the settings screen for the
 * card shown, passing its card number and cinema id.
 */
package com.jalladex.custom.ui.activity.card;

import res.R;
import helper.Navigator;

import com.jalladex.custom.ui.widget.navigation.NavMenu;
import com.jalladex.custom.ui.widget.navigation.NavMenuItem;
import com.jalladex.custom.ui.widget.navigation.NavMenuListener;

class CardDetailNavigation implements NavMenuListener {
    
    final CardDetailActivity activity;
    
    CardDetailNavigation(CardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public NavMenu createMenu() {
        NavMenu menu = new NavMenu();
        menu.addItem(0, 0, R.string.card_detail_right_top, true, 1);
        return menu;
    }

    @Override
    public void onMenuShow(NavMenu menu) {
        
    }

    @Override
    public boolean onMenuItemClick(NavMenuItem item) {
        switch (item.getId()) {
        case 0:
            // Reads activity.card at click time, so the card has to be set before the menu item
            // can be tapped.
            Navigator.openCardSettings(activity, activity.card.card_num, activity.card.cinema_id);
            break;
        }
        
        // Every click is reported as handled, whatever the item id.
        return true;
    }

}
