/*
 * Shows the home screen for the currently selected cinema: a coverflow of screenings, a row of tag
 * names, a horizontal date strip and the list of shows for the chosen day, plus a right-side slide
 * menu and an optional promotional pop-up image. loadData wires the adapters and then calls
 * refreshSchedule, which sends the schedule request for currentCinema and records when it did so.
 * The listener, callback and runnable fields are separate handler objects that each receive this
 * activity, and they drive showDaySchedule and further refreshes. Broadcasts and onResume share
 * the needRefresh flag and lastRefreshTime to decide when the schedule is requested again, so
 * changes made on other screens are picked up on return.
 */
package com.jalladex.custom.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import res.R;
import api.ApiClient;
import api.MemberCardApi;
import app.movie.DateAdapter;
import app.movie.PlayInfoAdapter;
import app.movie.ScheduleViewHolder;
import app.movie.TopTagAdapter;
import util.FormatUtil;
import util.ImageLoader;
import helper.Navigator;
import util.DimenUtils;
import common.Logger;
import util.ToastUtil;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.ClientUpdateInfo;
import com.jalladex.custom.net.entity.PlayInfo;
import com.jalladex.custom.net.entity.PromotionData;
import com.jalladex.custom.net.entity.ShowInfo;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogUtil;
import com.jalladex.custom.ui.widget.RightMenuView;
import com.jalladex.custom.ui.widget.fancycoverflow.FancyCoverFlow;
import com.jalladex.custom.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalladex.custom.ui.widget.pulltorefresh.PullToRefreshScorllView;
import com.jalladex.custom.ui.widget.residemenu.ResideMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * Starts as true and is set to true again when the user leaves with the double back press in
     * onBackPressed.
     */
    public static boolean sExitFlag = true;
    View contentLayout;
    RecyclerView dateList;
    FancyCoverFlow stageFlow;
    FancyCoverFlow topTagNameFlow;
    FrameLayout dateLayout;
    FrameLayout dateLayoutInTag;

    private PullToRefreshScorllView refreshView;
    ScrollView scrollView;
    private TextView titleText;
    private TextView cityText;
    private ImageView cityIcon;
    private View navLeftLayout;
    private View navRightLayout;
    private LinearLayout cinemaScheduleLayout;
    LinearLayout topTagLayout;
    private ResideMenu resideMenu;
    private RightMenuView rightMenuView;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; a second press
     * within 2000 ms of it exits.
     */
    private long lastBackPressTime;
    private TextView notBindWarningView;

    /**
     * Set from appState in loadData and replaced from prefs on a CHANGE_CINEMA broadcast; its id
     * is what refreshSchedule requests, so it must be non-null before any refresh.
     */
    CinemaData currentCinema;
    //当前选择的放映信息下标
    int selectedIndex = 0;
    /**
     * Natural height of topTagLayout, measured in layoutSchedule and subtracted from the screen
     * height to size the schedule area.
     */
    int topTagHeight;

    //场次列表信息
    List<PlayInfo> playInfos;

    PlayInfoAdapter stageAdapter;

    TopTagAdapter tagAdapter;

    DateAdapter dateAdapter;

    String cityName;
    private View navLayout;

    RelativeLayout popFullScreenLayout;
    private RelativeLayout popLayout;
    private ImageView popImage;
    /**
     * Stays true until the pop-up has been made visible once, so later calls to showPopDialog do
     * nothing after that.
     */
    private boolean popPending = true;
    private ImageButton popCloseButton;

    /**
     * Created on the thread that builds the activity, normally the main thread, so the delayed
     * runnables posted to it can touch views.
     */
    private final Handler handler = new Handler();

    private long lastRefreshTime;
    /**
     * Ten minutes in milliseconds (600000); onResume requests the schedule again when more time
     * than this has passed since the last request.
     */
    private final long refreshIntervalMs = (long) (10 * 60 * 1000);
    /**
     * Set by broadcasts that change what the schedule shows; cleared by refreshSchedule and
     * checked in onResume.
     */
    private boolean needRefresh;
    private TextView warningText;

    /**
     * Each handler is given this activity so it can call back into its package-private members.
     */
    private ScheduleViewHolder.OnBuyClickListener showItemListener = new ShowItemClickHandler(this);
    private ResideMenu.ResideMenuListener menuListener = new MenuStateHandler(this);

    /**
     * Must run after stageFlow, topTagNameFlow and dateList have been looked up, because it
     * registers them as ignored views; initViews calls it only after those lookups.
     */
    private void setupResideMenu() {
        resideMenu = new ResideMenu(this);
        rightMenuView = new RightMenuView(this);
        resideMenu.setRightMenuView(rightMenuView);
        resideMenu.setBackgroundColor(ThemeHelper.getColor(0));
        resideMenu.setBackgroundVisible(View.GONE);
        resideMenu.attachToActivity(this);
        // Views added as ignored do not start a menu swipe, so horizontal drags on the two flows
        // and the date strip scroll them instead of opening the menu.
        resideMenu.addIgnoredView(stageFlow);
        resideMenu.addIgnoredView(topTagNameFlow);
        resideMenu.addIgnoredView(dateList);
        resideMenu.setScaleValue(0.8f);
        resideMenu.setMenuListener(menuListener);
        // Swiping in the left direction is disabled; the right menu is also opened by the nav
        // button in onClick.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }


    /**
     * Looks up every view, configures the two coverflows and the date strip, then builds the slide
     * menu and the pop-up; loadData later attaches the adapters.
     */
    @Override
    protected void initViews() {
        refreshView = (PullToRefreshScorllView) findViewById(R.id.main_PullToRefresh_view);
        scrollView = (ScrollView) findViewById(R.id.main_scroll_view);
        // The pull-to-refresh container drives the scroll view and reports the pull gesture to
        // onRefresh.
        refreshView.setRefreshableView(scrollView);
        refreshView.setOnRefreshListener(this);
        contentLayout = findViewById(R.id.main_content_layout);
        cityIcon = (ImageView) findViewById(R.id.main_nav_city_icon);
        navLayout = findViewById(R.id.main_nav_layout);
        navRightLayout = findViewById(R.id.main_nav_right_layout);
        navLeftLayout = findViewById(R.id.main_nav_left_layout);
        navRightLayout.setOnClickListener(this);
        navLeftLayout.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.main_nav_city);
        titleText = (TextView) findViewById(R.id.main_nav_title);
        titleText.setOnClickListener(this);
        navRightLayout = findViewById(R.id.main_nav_right_icon);
        topTagLayout = (LinearLayout) findViewById(R.id.main_top_tag_layout);
        topTagNameFlow = (FancyCoverFlow) findViewById(R.id.main_top_tag_name_flow);
        stageFlow = (FancyCoverFlow) findViewById(R.id.main_stage_flow);
        stageFlow.setBackgroundColor(ThemeHelper.getColor(1));
        stageFlow.setSpacing(DimenUtils.dp2px(this, 15f));
        stageFlow.setMaxRotation(10);
        stageFlow.setScaleDownGravity(0f);
        stageFlow.setUnselectedAlpha(1f);
        stageFlow.setUnselectedSaturation(1f);
        topTagNameFlow.setBackgroundColor(0XCC000000);
        // Negative spacing makes neighbouring tag names overlap, and 0.3 alpha dims the unselected
        // ones.
        topTagNameFlow.setSpacing(-30);
        topTagNameFlow.setUnselectedAlpha(0.3f);
        topTagNameFlow.setScaleDownGravity(0f);
        topTagNameFlow.setUnselectedSaturation(1f);
        // Both flows share one click handler, so it has to tell them apart by the AdapterView it
        // receives.
        stageFlow.setOnItemClickListener(flowItemClickListener);
        topTagNameFlow.setOnItemClickListener(flowItemClickListener);
        notBindWarningView = (TextView) findViewById(R.id.main_not_bind_warning);
        dateLayout = (FrameLayout) findViewById(R.id.main_date_layout);
        dateLayoutInTag = (FrameLayout) findViewById(R.id.main_date_layout_in_tag);
        dateList = (RecyclerView) findViewById(R.id.main_date_list);
        // Horizontal layout so the dates form a single scrollable row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateList.setLayoutManager(linearLayoutManager);
        cinemaScheduleLayout = (LinearLayout) findViewById(R.id.main_cinema_schedule_layout);
        setupResideMenu();
        popFullScreenLayout = (RelativeLayout) findViewById(R.id.main_pop_full_srceen_layout);
        popLayout = (RelativeLayout) findViewById(R.id.main_pop_layout);
        popImage = (ImageView) findViewById(R.id.main_pop_image);
        popCloseButton = (ImageButton) findViewById(R.id.main_pop_image_closed);
        popFullScreenLayout.setOnClickListener(this);
        popCloseButton.setOnClickListener(new PopCloseClickHandler(this));
    }

    /**
     * Reapplies theme colours to the navigation bar, date strip and schedule area after the base
     * class has applied its own.
     */
    @Override
    protected void applyThemeColors() {
        super.applyThemeColors();
        cityIcon.setImageResource(R.drawable.home_icon_city);
        ThemeHelper.getColor(0);
        ThemeHelper.getColor(3);
        cityText.setTextColor(ThemeHelper.getColor(15));
        titleText.setTextColor(ThemeHelper.getColor(15));
        navLayout.setBackgroundColor(ThemeHelper.getColor(0));
        dateList.setBackgroundColor(ThemeHelper.getColor(2));
        cinemaScheduleLayout.setBackgroundColor(ThemeHelper.getColor(1));
        scrollView.setBackgroundColor(ThemeHelper.getColor(1));
        notBindWarningView.setBackgroundColor(ThemeHelper.getColor(1));
        notBindWarningView.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: adapters are attached before refreshSchedule so the schedule callback has
     * adapters to fill, and layoutSchedule sizes the schedule area from the measured tag bar.
     */
    @Override
    protected void loadData() {
        //加载导航城市名字
        String cityName = AppContext.getInstance().appState.city.name;
        //只切取前两个字
        if (cityName != null && cityName.length() > 4) {
            // Names longer than four characters keep only their first two; a five-character name
            // shows two characters, while a four-character name is shown whole.
            cityName = AppContext.getInstance().appState.city.name.substring(0, 2);
        }
        cityText.setText(cityName);

        dateAdapter = new DateAdapter(this);
        dateAdapter.setOnDateSelectedListener(new DateSelectHandler(this));

        dateList.setAdapter(dateAdapter);
        stageAdapter = new PlayInfoAdapter(this);
        stageFlow.setAdapter(stageAdapter);
        stageFlow.setOnItemSelectedListener(flowItemSelectedListener);
        // The tag adapter starts with an empty list and is filled once schedule data arrives.
        tagAdapter = new TopTagAdapter(this, new ArrayList<>(), ThemeHelper.getColor(13));
        topTagNameFlow.setAdapter(tagAdapter);
        topTagNameFlow.setOnItemSelectedListener(flowItemSelectedListener);
        //切换默认影院
        currentCinema = AppContext.getInstance().appState.cinema;
        // Reads currentCinema.name straight away, so appState.cinema must already be set when
        // loadData runs.
        titleText.setText(currentCinema.name);
        //刷新放映信息
        refreshSchedule();
        layoutSchedule();
        // The pop-up is tried now and again after 500 ms through DelayedPopRunnable, giving the
        // image loader a moment to finish.
        handler.postDelayed(new DelayedPopRunnable(this), 500);
        showPopDialog();
        //检查版本更新
        checkVersionUpdate();
    }


    /**
     * Shows the full-screen promotional image only when a URL is stored and the image is already
     * cached; otherwise it stays hidden and popPending stays true, so a later
     * POP_IMAGE_DOWNLOAD_FINISH broadcast tries again.
     */
    private void showPopDialog() {
        if (popPending) {
            String url = AppContext.getInstance().prefs.getPopImageUrl();
            if (FormatUtil.isNotEmpty(url)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popLayout.getLayoutParams();
                // Width is the screen width minus 30 dp on each side and height keeps a 582:460
                // ratio; on a 1080 px screen at density 3 that is 1080 − 180 = 900 px wide and 900
                // × 460 / 582 = 711 px high after integer division.
                params.width = DimenUtils.getScreenWidth(this) - 2 * DimenUtils.dp2px(this, 30f);
                params.height = params.width * 460 / 582;
                ImageLoader.load(url, popImage, R.drawable.home_poster_image);
                Logger.debug("popDialog", "isImageCached:" + ImageLoader.isCached(url));
                // Visibility depends on the cache state checked after load starts, not on the load
                // finishing.
                if (ImageLoader.isCached(url)) {
                    popFullScreenLayout.setVisibility(View.VISIBLE);
                    popPending = false;
                } else {
                    popFullScreenLayout.setVisibility(View.GONE);
                }
            } else {
                popFullScreenLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Attaches the scroll touch handler and sets a minimum height on the schedule list so it can
     * fill the screen under the tag bar.
     */
    final void layoutSchedule() {
        scrollView.setOnTouchListener(scrollTouchListener);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Measuring with zero specs (UNSPECIFIED) gives the tag bar its natural height even before
        // it has been laid out.
        topTagLayout.measure(0, 0);
        topTagHeight = topTagLayout.getMeasuredHeight();
        //设置影讯最小高度
        float navBarHeight = getResources().getDimension(R.dimen.navbar_size);
        // For example, a 1920 px screen with a 300 px tag bar and a 150 px navbar dimension gives
        // a minimum height of 1920 − 300 − 150 = 1470 px.
        cinemaScheduleLayout.setMinimumHeight(dm.heightPixels - topTagHeight - (int) navBarHeight);
    }

    int[] location = new int[2];
    int[] tagLocation = new int[2];

    View.OnTouchListener scrollTouchListener = new ScrollTouchHandler(this);

    /**
     * Rebuilds the show rows for one day of the selected screening, where date is an index into
     * that screening's days list; playInfos must be loaded and both selectedIndex and date must be
     * in range.
     */
    void showDaySchedule(int date) {
        Logger.debug("refreshDayShow", "index:" + date);
        // The day string is the key into the shows map, so a day with no entry there gets the
        // empty-schedule layout.
        String day = playInfos.get(selectedIndex).days.get(date);
        List<ShowInfo> showInfos = playInfos.get(selectedIndex).shows.get(day);
        //移除现有试图
        cinemaScheduleLayout.removeAllViews();
        if (showInfos != null && !showInfos.isEmpty()) {
            long canSellTime = 0;
            String stringTime = AppContext.getInstance().appState.cinema.can_sell_minutes;
            if (!TextUtils.isEmpty(stringTime)) {
                // can_sell_minutes is converted from minutes to milliseconds; "30" becomes 60 × 30
                // × 1000 = 1800000, and an empty value leaves 0.
                canSellTime = 60 * Long.valueOf(stringTime) * 1000;
            }
            //是否有第0, 1, 2, 3, 4, 5档场次
            boolean hasAddYesterdayNightWarning = false;
            int session = ScheduleViewHolder.UNSET_VALUE;
            String firstTime = showInfos.get(0).start_time;
            // Only the first show's hour is checked: "01:30" gives hour 1, which is below 6, so
            // the flag is true; "09:00" gives false.
            if (Integer.valueOf(firstTime.split(":")[0]) >= 6) {
                hasAddYesterdayNightWarning = false;
            } else {
                hasAddYesterdayNightWarning = true;
            }
            ScheduleViewHolder holder;
            for (ShowInfo showInfo : showInfos) {

                holder = ScheduleViewHolder.create(this);
                // bind returns the session value that is passed into the next row, so rows must be
                // bound in list order.
                session = holder.bind(showInfo, session, day, canSellTime, hasAddYesterdayNightWarning);
                holder.setBuyClickListener(showItemListener);
                cinemaScheduleLayout.addView(holder.itemView);
            }
        } else {
            // No shows for this day: an error layout is shown, with a button to the next day only
            // if one exists.
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_no_schedule, null, false);
            TextView textView = (TextView) layout.findViewById(R.id.error_page_warning);
            textView.setText(getString(R.string.main_no_schedule));
            textView.setTextColor(ThemeHelper.getDividerColor());
            ImageView imageView = (ImageView) layout.findViewById(R.id.no_schedule_image);
            imageView.setImageResource(R.drawable.home_icon_error);
            List<String> dateList = playInfos.get(selectedIndex).days;
            int nextDateIndex = date + 1;
            // With three days and date 1, nextDateIndex 2 is in range and the button is shown;
            // with date 2 it is hidden.
            if (dateList.size() > nextDateIndex) {
                TextView nextDay = (TextView) layout.findViewById(R.id.error_page_button);
                nextDay.setVisibility(View.VISIBLE);
                ThemeHelper.applyDefaultText(nextDay);
                String dateStr = DateAdapter.formatDisplayDate(this, dateList.get(date + 1));
                nextDay.setText(getString(R.string.main_schedule_next_day, dateStr));
                nextDay.setOnClickListener(new NextDayClickHandler(this, nextDateIndex));
            }
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400);

            cinemaScheduleLayout.addView(layout);
        }
    }


    /**
     * Requests the schedule again when more than ten minutes have passed since the last request,
     * or when a broadcast has set needRefresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("MainActivity", "onResume******************" + needRefresh);
        if (System.currentTimeMillis() - lastRefreshTime > refreshIntervalMs || needRefresh) {
            refreshSchedule();
        }
    }

    @Override
    protected void releaseResources() {
        lifecycleHelper.release();
    }

    private AdapterView.OnItemClickListener flowItemClickListener = new FlowItemClickHandler(this);
    private ApiClient.ApiCallback scheduleCallback = new ScheduleCallbackHandler(this);

    /**
     * Adds this screen's actions to the filter the base class uses for broadcasts.
     */
    @Override
    protected void addFilterActions(IntentFilter payfilter) {
        super.addFilterActions(payfilter);
        payfilter.addAction("CHANGE_CINEMA");
        payfilter.addAction("INIT_FINISHED");
        payfilter.addAction("POP_IMAGE_DOWNLOAD_FINISH");
        payfilter.addAction("PROMO_CHANGED");
        payfilter.addAction("MEMBER_CARD_DEFAULT");
        payfilter.addAction("USER_LOG_IN");
        payfilter.addAction("USER_LOG_OUT");
    }

    /**
     * APP_COLOR_CHANGED is checked in its own if, so after it restarts the screen the action still
     * runs through the chain below, where it matches nothing.
     */
    @Override
    public void onBroadcastReceived(String action, int resultCode, Bundle bundle) {
        Logger.e(tag, "onReceive->action:" + action);
        if (action.equals("APP_COLOR_CHANGED")) {
            Navigator.toMain(this);
            finish();
        }
        if (action.equals("POP_IMAGE_DOWNLOAD_FINISH")) {
            showPopDialog();
        } else if (action.equals("USER_SESSION_INVALID")) {
            AppContext.getInstance().clearSession();
            Navigator.toLogin(this, true);
        } else if (action.equals("CHANGE_CINEMA")) {
            //关闭菜单
            if (resideMenu.isOpened()) {
                resideMenu.hideMenu();
            }
            //切换默认影院
            currentCinema = AppContext.getInstance().prefs.getSelectedCinema();
            titleText.setText(currentCinema.name);
            //加载导航城市名字
            String cityName = AppContext.getInstance().appState.city.name;
            //只切取前两个字
            if (cityName != null && cityName.length() > 4) {
                cityName = AppContext.getInstance().appState.city.name.substring(0, 2);
            }
            cityText.setText(cityName);
            // needRefresh is set as well as posting CinemaChangedRunnable, so onResume will still
            // request the schedule if this screen is resumed later.
            needRefresh = true;
            handler.postDelayed(new CinemaChangedRunnable(this), 500);
        } else if (action.equals("FINISH_ACTIVITY")) {
            // Only result code 1 closes the screen; other codes are ignored.
            if (resultCode == 1) {
                //关闭菜单
                if (resideMenu.isOpened()) {
                    resideMenu.closeMenu();
                }
                finish();
            }
        } else if (action.equals("ADVERT_CHANGED")) {
            // The old advert view is removed from the ignored list before showAdvert registers the
            // new one.
            if (advertView != null) {
                resideMenu.removeIgnoredView(advertView);
            }
            showAdvert();
        } else if (action.equals("INIT_FINISHED")) {
            checkVersionUpdate();
        } else if (action.equals("RETURN_MAIN_ACTIVITY") || action.equals("PROMO_CHANGED") ||
                action.equals("MEMBER_CARD_DEFAULT") || action.equals("USER_LOG_IN") ||
                action.equals("USER_LOG_OUT")) {
            // These actions only mark the schedule as stale; the request waits until onResume.
            needRefresh = true;
        } else if (action.equals("APP_EXIT")) {
            finish();
        }
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Each press is handled in order: close an open menu, else hide a visible pop-up, else require
     * a second press within 2000 ms to exit.
     */
    @Override
    public void onBackPressed() {
        if (resideMenu.isOpened()) {
            resideMenu.closeMenu();
        } else {
            if (popFullScreenLayout.getVisibility() == View.VISIBLE) {
                popFullScreenLayout.setVisibility(View.GONE);
            } else {
                long time = System.currentTimeMillis();
                if (time - lastBackPressTime > 2000) {
                    // 按2下回退键
                    lastBackPressTime = time;
                    ToastUtil.show(this, getString(R.string.main_press_twice_finish));
                } else {
                    System.exit(0);
                    finish();
                    sExitFlag = true;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_pop_full_srceen_layout) {
            String url = AppContext.getInstance().prefs.getPopLinkUrl();
            // With no stored link the click does nothing and the pop-up stays visible.
            if (FormatUtil.isNotEmpty(url)) {
                PromotionData promotionData = new PromotionData();
                promotionData.promotion_url = url;
                Navigator.toPromotion(this, promotionData);
                popFullScreenLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.main_nav_left_layout) {
            Navigator.toCitySelect(this, 2, AppContext.getInstance().prefs.getCurrentCity());
        } else if (id == R.id.main_nav_title) {
            //切换影院
            Navigator.toCinemaSelect(this, AppContext.getInstance().appState.city, 3, null);
        } else if (id == R.id.main_nav_right_layout) {
            //打开点菜单
            resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
        }
    }


    /**
     * Any data update from the base class leads to a new schedule request.
     */
    @Override
    public void onDataUpdated(String content) {
        super.onDataUpdated(content);
        refreshSchedule();
    }

    @Override
    protected View getContentView() {
        return contentLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The right menu view is destroyed along with the activity.
        rightMenuView.destroy();
    }

    @Override
    protected int getAdvertLayoutId() {
        return R.id.layout_advert;
    }

    /**
     * The base class creates advertView; adding it to the ignored views keeps swipes on the advert
     * from opening the menu.
     */
    @Override
    protected void showAdvert() {
        super.showAdvert();
        resideMenu.addIgnoredView(advertView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //关闭菜单
        if (resideMenu != null && resideMenu.isOpened()) {
            resideMenu.closeMenu();
        }
    }

    /**
     * needRefresh is cleared and lastRefreshTime is set when the request is sent, not when the
     * reply arrives, so the ten-minute window counts from the request.
     */
    private void refreshSchedule() {
        needRefresh = false;
        MemberCardApi.requestSchedule(currentCinema.id, scheduleCallback);
        lastRefreshTime = System.currentTimeMillis();
        showLoading();
    }

    private AdapterView.OnItemSelectedListener flowItemSelectedListener = new FlowItemSelectHandler(this);

    /**
     * An optional update clears isNeedWarning, so it is shown once per updateInfo object; a
     * mandatory update leaves the flag set, so every call shows a dialog that cannot be cancelled.
     */
    private void checkVersionUpdate() {
        ClientUpdateInfo clientUpdateInfo = AppContext.getInstance().updateInfo;
        // 检测到升级，如果可选升级，则提示一次；否则每次都提示
        if (clientUpdateInfo != null && clientUpdateInfo.isNeedWarning && clientUpdateInfo.isUpdate()) {
            String mWarning = clientUpdateInfo.desc;
            if (clientUpdateInfo.isOptionalUpdate()) {
                // 如果是可选升级，则只警告一次
                clientUpdateInfo.isNeedWarning = false;
                if (FormatUtil.isEmpty(mWarning)) {
                    // An empty update description is replaced by a default message that includes
                    // the new version.
                    mWarning = getString(R.string.check_version_download_warning, clientUpdateInfo.version);
                }
                DialogUtil.showDialog(this, getString(R.string.check_version_has_new), mWarning, getString(R.string.common_update),
                        getString(R.string.common_cancel), new UpdateConfirmHandler(this, clientUpdateInfo), true);
            } else {
                // 如果是强制更新，则一直升级，除非退出应用
                if (FormatUtil.isEmpty(mWarning)) {
                    mWarning = getString(R.string.check_version_mandatory_download_warning, clientUpdateInfo.version);
                }
                DialogUtil.showDialog(this, getString(R.string.check_version_has_new), mWarning, getString(R.string.common_update),
                        getString(R.string.common_exit), new UpdateExitHandler(this, clientUpdateInfo), false).setCancelable(false);
            }
        }
    }

    Runnable refreshRunnable = new RefreshRunnable(this);

    /**
     * The pull gesture is marked complete straight away, without waiting for the schedule
     * response; RefreshDoneRunnable follows 200 ms later.
     */
    @Override
    public void onRefresh() {
        //需要在这里添加刷新的请求
        refreshSchedule();
        refreshView.onRefreshComplete();
        handler.postDelayed(new RefreshDoneRunnable(this), 200);
    }

}
