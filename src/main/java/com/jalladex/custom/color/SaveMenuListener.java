/*
 * Adds one save entry to the color screen's navigation menu. When that entry is clicked, it writes
 * every current color to preferences through the activity's ThemeManager and sends
 * APP_COLOR_CHANGED.
 */
package com.jalladex.custom.color;

import com.jalladex.custom.ui.widget.navigation.NavMenu;
import com.jalladex.custom.ui.widget.navigation.NavMenuItem;
import com.jalladex.custom.ui.widget.navigation.NavMenuListener;

import res.R;

class SaveMenuListener implements NavMenuListener {

    final SettingColorActivity activity;

    SaveMenuListener(SettingColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public NavMenu createMenu() {
        NavMenu menu = new NavMenu();
        menu.addItem(0, 0, R.string.common_save, true, 1);
        return menu;
    }

    @Override
    public void onMenuShow(NavMenu menu) {
    }

    @Override
    public boolean onMenuItemClick(NavMenuItem item) {
        // Only id 0 is handled; clicks on anything else return false and do nothing.
        if (item.getId() == 0) {
            activity.theme.saveColors();
            activity.sendEvent("APP_COLOR_CHANGED", 0, null);
            return true;
        }
        return false;
    }
}
