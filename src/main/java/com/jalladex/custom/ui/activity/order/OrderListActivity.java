/*
 * Shows orders in two tabs, paying and finished, each a fragment in a ViewPager linked to a
 * SelectorTabLayout. The order list is fetched through MemberCardApi.queryOrders with listCallback
 * when the screen starts, after a login event and on refresh, each time behind a loading
 * indicator. The current order and the order list are held here and exposed through getOrder,
 * getOrders and clearOrder. A payment timeout clears the current order and reloads the paying tab.
 */
package com.jalladex.custom.ui.activity.order;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import res.R;

import api.ApiClient.ApiCallback;
import api.MemberCardApi;

import fragments.PayingFragment;
import fragments.FinishedFragment;

import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.SelectorTabLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
    ViewPager viewPager;
    SelectorTabLayout tabLayout;
    PayingFragment payingFragment;
    FinishedFragment finishedFragment;
    Order order;
    /**
     * Starts as an empty list, so getOrders never returns null before the first load.
     */
    List<Order> orders = new ArrayList<Order>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.order_list_pager);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        tabLayout = (SelectorTabLayout) findViewById(R.id.order_list_tab_layout);
        tabLayout.setTitles(new int[] {
                R.string.order_list_paying, R.string.order_list_finished
        });
        tabLayout.setListener(new TabListener(this));
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
    }

    @Override
    protected void initData() {
        // The fragments are created before the adapter because getItem returns these same
        // instances instead of making new ones.
        payingFragment = new PayingFragment();
        finishedFragment = new FinishedFragment();
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        loaded = false;
        showLoading();
        // The same "0", "0" query is used on start, on login and on refresh.
        MemberCardApi.queryOrders("0", "0", listCallback);
    }

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(R.string.order_list_title);
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        // Adds the login action to the filter, and onEvent handles it by reloading the list.
        filter.addAction("USER_LOG_IN");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onEvent(String name, int code, Bundle data) {
        if (name.equals("PAY_TIME_OUT_ACTIVITY")) {
            // A payment timeout drops the current order and reloads only the paying tab.
            order = null;
            payingFragment.reload();
        } else if (name.equals("USER_LOG_IN")) {
            showLoading();
            MemberCardApi.queryOrders("0", "0", listCallback);
            // After a login the list reloads, and the event is also passed to the base handling.
            super.onEvent(name, code, data);
        } else {
            super.onEvent(name, code, data);
        }
    }

    public Order getOrder() {
        return order;
    }

    public List<Order> getOrders() {
        return orders;
    }

    /**
     * As a field initializer it exists before initData uses it.
     */
    private ApiCallback listCallback = new OrdersCallback(this);

    /**
     * A fixed two-page adapter: position 0 is the paying fragment, position 1 the finished
     * fragment, and any other position gives null.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return payingFragment;
            } else if (position == 1) {
                return finishedFragment;
            }
            return null;
        }

    }

    @Override
    public void onRefresh(String message) {
        // The refresh message is ignored; every refresh reloads the whole list.
        showLoading();
        MemberCardApi.queryOrders("0", "0", listCallback);
    }

    public void clearOrder() {
        order = null;
    }
}
