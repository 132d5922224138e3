package com.jalladex.custom.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import util.PayHandler;
import util.ToastUtil;

import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;

/**
 * Base of the pay pages: builds the view through the set-up hooks (initNavBar, initViews,
 * initData, applyTheme), receives local actions while it exists, and holds the order being paid,
 * which all pay pages share.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The order being paid, its number and the card chosen to pay it; the payment screen sets them.
     */
    public static Order orderInfo;
    /**
     * Set together with orderInfo by the payment screen, and shared by every pay page.
     */
    public static String orderNo;
    public static MemberCard memberCard;
    /**
     * The page that started a payment app; the payment screen hands it the app's result.
     */
    public static BaseFragment payingFragment;

    /**
     * "1" when the card pays the whole order, "0" when another method pays the rest.
     */
    public String onlyCardPay;
    /**
     * Pays orderInfo through a payment app.
     */
    public PayHandler payHelper;
    /**
     * Whether the page is the one the user sees; lazyLoad runs when it becomes so.
     */
    protected boolean userVisible;

    /**
     * Lives from onCreate to onDestroy, so actions still arrive while the page's view is gone.
     */
    private ActionReceiver receiver;

    /**
     * onCreateView inflates this without attaching it to the container, which only supplies layout
     * params.
     */
    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        // Runs before the receiver is built, so the actions each page adds are already in its
        // filter.
        registerActions(filter);
        receiver = new ActionReceiver(getActivity(), filter) {
            @Override
            void onAction(String action, int code, Bundle data) {
                onReceiveAction(action, code, data);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Gets orderInfo as it is now, so the order must be set before this page's view is built.
        payHelper = new PayHandler(getActivity(), orderInfo, null, null);
        // The host activity must be a BaseActivity, since its titleBar is read here.
        initNavBar(((BaseActivity) getActivity()).titleBar);
        // Views exist before initData fills them, and applyTheme runs last over the finished
        // views.
        initViews(inflater, container, view);
        initData(savedInstanceState);
        applyTheme();
        return view;
    }

    protected void initNavBar(NavBarLayout bar) {
    }

    protected void initViews(LayoutInflater inflater, ViewGroup container, View view) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void applyTheme() {
    }

    /**
     * The actions this page receives; pages add theirs after calling super. A new default card
     * concerns every pay page.
     */
    protected void registerActions(IntentFilter filter) {
        filter.addAction("MEMBER_CARD_DEFAULT");
    }

    public void onReceiveAction(String action, int code, Bundle data) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Set before lazyLoad, so lazyLoad sees the page as visible.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * Loads the page's data once it is visible; pages check that their views are ready.
     */
    protected void lazyLoad() {
    }

    /**
     * Loading, hiding and toasts go through the activity; once the page has left it (a late
     * reply), they do nothing.
     */
    public void showLoading() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void hideLoading() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    public void showToast(String text) {
        if (getActivity() != null) {
            ToastUtil.show(getActivity(), text);
        }
    }

    @Override
    public void onDestroy() {
        // Released before super, so no action reaches a destroyed page.
        receiver.release();
        super.onDestroy();
    }
}
