/*
 * Works the other way from PageChangeListener: a tapped tab's index is used directly as the pager
 * position, so tabs and pages must be in the same order.
 */
package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.ui.widget.SelectorTabLayout;

/**
 * A tapped tab shows its page.
 */
class TabListener implements SelectorTabLayout.OnTabSelectedListener {

    final OrderListActivity activity;

    TabListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int index) {
        activity.viewPager.setCurrentItem(index);
    }
}
