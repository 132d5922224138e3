package com.jalladex.custom.ui.widget.navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the nav bar menu, in the order they were added.
 */
public class NavMenu {
    final List<NavMenuItem> items = new ArrayList<NavMenuItem>();

    /**
     * Items keep the order they were added in. Duplicate ids are kept as separate items.
     */
    public NavMenuItem addItem(int id, int iconRes, int titleRes, boolean visible, int showType) {
        NavMenuItem item = new NavMenuItem(id, iconRes, titleRes, visible, showType);
        items.add(item);
        return item;
    }
}
