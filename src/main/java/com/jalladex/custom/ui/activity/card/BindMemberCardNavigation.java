/*
 * Supplies the title-bar menu for BindMemberCardActivity: one skip item whose tap just closes the
 * screen.
 */
package com.jalladex.custom.ui.activity.card;

import res.R;

import com.jalladex.custom.ui.widget.navigation.NavMenu;
import com.jalladex.custom.ui.widget.navigation.NavMenuItem;
import com.jalladex.custom.ui.widget.navigation.NavMenuListener;

class BindMemberCardNavigation implements NavMenuListener {

    final BindMemberCardActivity activity;
    
    BindMemberCardNavigation(BindMemberCardActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public NavMenu createMenu() {
        NavMenu menu = new NavMenu();
        
        // Id 0 here must match the case in onMenuItemClick, or the skip item would do nothing.
        menu.addItem(0, 0, R.string.common_skip, true, 1);
        
        return menu;
    }

    @Override
    public void onMenuShow(NavMenu menu) {
        
    }

    @Override
    public boolean onMenuItemClick(NavMenuItem item) {
        switch (item.getId()) {
        case 0:
            activity.finish();
            break;

        default:
            break;
        }
        
        // Returns true for every id, including ones with no case, so each click counts as handled.
        return true;
    }

}
