/*
 * Keeps OrderListActivity's tab row in step with its pager. Only page selection matters; scrolling
 * callbacks are ignored, and the selected position is passed straight through as the tab index.
 */
package com.jalladex.custom.ui.activity.order;

import android.support.v4.view.ViewPager;

/**
 * A swiped-to page checks its tab.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final OrderListActivity activity;

    PageChangeListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
