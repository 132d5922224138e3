package com.jalladex.custom.ui.widget.navigation;

/**
 * One entry of the nav bar menu: an icon or a title.
 */
public class NavMenuItem {
    private final int id;
    final int iconRes;
    final int titleRes;
    final boolean visible;
    /**
     * 1 shows the title as text; any other value shows the icon when there is one.
     */
    final int showType;

    /**
     * Package-private, so items are made through NavMenu.addItem. An iconRes of 0 means the item
     * has no icon.
     */
    NavMenuItem(int id, int iconRes, int titleRes, boolean visible, int showType) {
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.visible = visible;
        this.showType = showType;
    }

    public int getId() {
        return id;
    }
}
