package com.jalladex.custom.ui.widget.navigation;

/**
 * Supplies the nav bar menu and handles its taps.
 */
public interface NavMenuListener {

    /**
     * Called on each setNavBarMenuListener call. Only visible items get views.
     */
    NavMenu createMenu();

    /**
     * Called once the menu's views are on the bar.
     */
    void onMenuShow(NavMenu menu);

    /**
     * Returns true when the tap was handled.
     */
    boolean onMenuItemClick(NavMenuItem item);
}
