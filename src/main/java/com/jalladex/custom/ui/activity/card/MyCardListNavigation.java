/*
 * Title-bar menu for MyCardListActivity with a single add item; tapping item 0 opens card binding
 * through showAddCard.
 */
package com.jalladex.custom.ui.activity.card;

import res.R;

import com.jalladex.custom.ui.widget.navigation.NavMenu;
import com.jalladex.custom.ui.widget.navigation.NavMenuItem;
import com.jalladex.custom.ui.widget.navigation.NavMenuListener;

class MyCardListNavigation implements NavMenuListener {

    final MyCardListActivity activity;
    
    MyCardListNavigation(MyCardListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public NavMenu createMenu() {
        NavMenu menu = new NavMenu();
        // Id 0 here must match the case in onMenuItemClick.
        menu.addItem(0, 0, R.string.common_add, true, 1);
        
        return menu;
    }

    @Override
    public void onMenuShow(NavMenu menu) {
        
    }

    @Override
    public boolean onMenuItemClick(NavMenuItem item) {
        switch (item.getId()) {
        case 0:
            activity.showAddCard();
            return true;
        }
        
        // Ids with no case are reported as handled as well.
        return true;
    }

}
