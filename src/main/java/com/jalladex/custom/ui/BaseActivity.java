package com.jalladex.custom.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import api.ApiResponse;
import helper.Navigator;
import res.R;
import util.FormatUtil;
import util.ImageLoader;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.PromotionData;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;

/**
 * Base of the app's screens: puts the screen's layout under the title bar, runs the set-up hooks
 * in order (initViews, initData, initNavBar, applyTheme), shows loading and error pages, and
 * sends and receives the local broadcasts that carry actions between screens.
 *
 * Some hooks are known to the screens under more than one name. The base calls one of them, and
 * its default passes on to the other names, so a screen overrides whichever name it uses.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Log tag: the screen's class name.
     */
    public String tag = getClass().getSimpleName();
    /**
     * The title bar above the screen's layout; hidden on screens that set no nav bar up.
     */
    protected NavBarLayout titleBar;
    /**
     * Receives this screen's actions; released with releaseResources.
     */
    protected ActionReceiver lifecycleHelper;
    /**
     * The dialog the screen keeps; screens dismiss it before showing another.
     */
    public Dialog dialog;
    /**
     * The advert put into the view getAdvertLayoutId names, or null.
     */
    protected View advertView;
    /**
     * False until the first hideLoading: until then the loading page hides the content.
     */
    protected boolean loaded;
    /**
     * Hides the soft keyboard when the screen finishes.
     */
    protected boolean isFinishHide = true;

    private View contentView;
    private View loadingView;
    private View errorPage;
    private TextView errorText;
    /**
     * The url of the request whose error page is showing.
     */
    private String errorUrl;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flag set before the layout goes in, so the screen starts without the status bar.
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_base);
        titleBar = (NavBarLayout) findViewById(R.id.base_nav_bar);
        FrameLayout contentFrame = (FrameLayout) findViewById(R.id.base_content);
        // Inflated with the frame as parent but not attached, so it gets FrameLayout params; a
        // layout id of 0 cannot be inflated.
        contentView = LayoutInflater.from(this).inflate(getLayoutId(), contentFrame, false);
        // Index 0 keeps the error and loading pages above the screen's layout.
        contentFrame.addView(contentView, 0);
        loadingView = findViewById(R.id.base_loading);
        errorPage = findViewById(R.id.base_error_page);
        errorText = (TextView) findViewById(R.id.base_error_text);
        findViewById(R.id.base_error_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the page only if it still belongs to this url, then the screen reloads it.
                String url = errorUrl;
                hideErrorPage(url);
                onReload(url);
            }
        });

        // Views first so initData can fill them; nav bar and theme after, so the theme reaches
        // views made in either hook.
        initViews();
        initData();
        initNavBar();
        applyTheme();

        // Receiver made after set-up, so no action reaches onEvent before views and data exist.
        IntentFilter filter = new IntentFilter();
        addFilterActions(filter);
        lifecycleHelper = new ActionReceiver(this, filter) {
            @Override
            void onAction(String action, int code, Bundle data) {
                onEvent(action, code, data);
            }
        };
        // Last, since it looks the advert container up in the screen's layout.
        showAdvert();
    }

    /**
     * The screen's layout; screens give it here or as getLayoutResId.
     */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        // 0 means no layout; a screen must override one of the two.
        return 0;
    }

    protected void initViews() {
    }

    /**
     * Reads the intent and starts the screen's requests; screens give it here or as loadData.
     */
    protected void initData() {
        loadData();
    }

    protected void loadData() {
    }

    /**
     * Sets the title bar up; screens do it here or as setupToolbar or initToolbar. A screen that
     * does it under none of them has no title bar.
     */
    protected void initNavBar() {
        setupToolbar();
    }

    protected void setupToolbar() {
        initToolbar();
    }

    protected void initToolbar() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Colours the title bar and page from the theme, then the screen's own views, which screens
     * colour in applyThemeColors or applyColorTheme, or by overriding this.
     */
    protected void applyTheme() {
        // Called even when the title bar is hidden.
        titleBar.applyTheme();
        // Same colour showLoading uses for its opaque cover, so the page and loading cover match.
        findViewById(R.id.base_content).setBackgroundColor(ThemeHelper.getColor(1));
        errorText.setTextColor(ThemeHelper.getDividerColor());
        ThemeHelper.applyDefaultText((TextView) findViewById(R.id.base_error_reload));
        applyThemeColors();
    }

    protected void applyThemeColors() {
        applyColorTheme();
    }

    protected void applyColorTheme() {
    }

    protected boolean isFullScreen() {
        return false;
    }

    /**
     * The actions this screen receives; screens add theirs after calling super.
     */
    protected void addFilterActions(IntentFilter filter) {
        // Screens overriding this without super lose these, and with them the close on
        // RETURN_MAIN_ACTIVITY and APP_EXIT.
        filter.addAction("RETURN_MAIN_ACTIVITY");
        filter.addAction("RETURN_SEAT_ACTIVITY");
        filter.addAction("PAY_TIME_OUT_ACTIVITY");
        filter.addAction("APP_COLOR_CHANGED");
        filter.addAction("USER_SESSION_INVALID");
        filter.addAction("FINISH_ACTIVITY");
        filter.addAction("ADVERT_CHANGED");
        filter.addAction("APP_EXIT");
    }

    /**
     * A received action; screens take it here or as onMessageReceived, onBroadcastReceived or
     * onRequestResult. Left to the base, RETURN_MAIN_ACTIVITY and APP_EXIT close the screen.
     */
    public void onEvent(String action, int code, Bundle data) {
        onMessageReceived(action, code, data);
    }

    public void onMessageReceived(String action, int code, Bundle data) {
        onBroadcastReceived(action, code, data);
    }

    public void onBroadcastReceived(String action, int code, Bundle data) {
        onRequestResult(action, code, data);
    }

    public void onRequestResult(String action, int code, Bundle data) {
        // Only these two close the screen; other base actions are left to the screens.
        if ("RETURN_MAIN_ACTIVITY".equals(action) || "APP_EXIT".equals(action)) {
            finish();
        }
    }

    /**
     * Sends action to every screen listening for it, this one included.
     */
    public void sendEvent(String action, int code, Bundle data) {
        ActionReceiver.send(this, action, code, data);
    }

    public void sendLocalMessage(String action, int code, Bundle data) {
        sendEvent(action, code, data);
    }

    public void sendMessage(String action, int code, Bundle data) {
        sendEvent(action, code, data);
    }

    public void notifyAction(String action, int code, Bundle data) {
        sendEvent(action, code, data);
    }

    /**
     * Covers the content with a progress indicator, opaque until the first data is loaded.
     */
    public void showLoading() {
        // After the first load, a transparent cover keeps the shown data visible under the
        // indicator.
        loadingView.setBackgroundColor(loaded ? Color.TRANSPARENT : ThemeHelper.getColor(1));
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * A modal progress dialog, for requests the user has to wait for.
     */
    public void showLoadingDialog() {
        // Built once and reused; not cancelable, so only hideLoading or onDestroy closes it.
        if (loadingDialog == null) {
            ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.base_loading));
            progress.setCancelable(false);
            loadingDialog = progress;
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Also set through handleError, so a failed first load still makes later covers
        // transparent.
        loaded = true;
        loadingView.setVisibility(View.GONE);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The view the error page replaces; the screen's whole layout unless a screen names a part.
     */
    protected View getContentView() {
        return contentView;
    }

    /**
     * A view that error messages are shown just above, or null for the usual place.
     */
    protected View getAnchorView() {
        return null;
    }

    /**
     * A failed request. Code 205 (sign-in expired) signs the user out and opens sign-in. Otherwise
     * type 2 shows the error page, whose reload button calls onReload(url), and any other type a
     * message; then onRequestError is called with the message.
     */
    public void handleError(int type, String url, ApiResponse response) {
        // Loading goes first, so neither cover nor dialog stays over the error.
        hideLoading();
        // 205 skips the error page, the message and onRequestError.
        if (response != null && response.code == 205) {
            handleLoginExpired();
            return;
        }
        String message = response == null ? null : response.message;
        // Without a server message, the generic network error is shown.
        if (FormatUtil.isEmpty(message)) {
            message = getString(R.string.base_network_error);
        }
        if (type == 2) {
            showErrorPage(url, message);
        } else {
            showMessage(message);
        }
        onRequestError(message);
    }

    public void onRequestError(String message) {
    }

    public void handleLoginExpired() {
        AppContext.getInstance().clearSession();
        Navigator.toLogin(this, true);
    }

    private void showMessage(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        View anchor = getAnchorView();
        if (anchor != null) {
            // Lifted by the anchor's height; before layout that height is 0 and the toast sits at
            // the bottom.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, anchor.getHeight());
        }
        toast.show();
    }

    private void showErrorPage(String url, String message) {
        // A later error replaces it, so reload and hideErrorPage act for the latest failed
        // request.
        errorUrl = url;
        errorText.setText(message);
        errorPage.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the content's size, so the layout does not shift while
        // the error shows.
        getContentView().setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the error page shown for url; a null url hides it whatever it was shown for.
     */
    public void hideErrorPage(String url) {
        // A url of another request leaves the page as it is.
        if (url == null || url.equals(errorUrl)) {
            errorPage.setVisibility(View.GONE);
            getContentView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The error page's reload button; screens take it here or as onRefresh or onDataUpdated.
     */
    public void onReload(String url) {
        onRefresh(url);
    }

    public void onRefresh(String url) {
        onDataUpdated(url);
    }

    public void onDataUpdated(String url) {
    }

    /**
     * The id of the view the advert goes into, or 0 for a screen without one.
     */
    protected int getAdvertLayoutId() {
        return 0;
    }

    /**
     * Puts the start-up request's advert into the advert view; a tap opens its page.
     */
    protected void showAdvert() {
        // findViewById gives null when the id is not in this layout; that also skips the advert.
        ViewGroup container = getAdvertLayoutId() == 0 ? null : (ViewGroup) findViewById(getAdvertLayoutId());
        if (container == null) {
            return;
        }
        // Cleared first, so a repeat call replaces the old image instead of adding a second.
        container.removeAllViews();
        advertView = null;
        // Held in a final local, so a tap opens the advert that was shown even if AppContext's
        // changes later.
        final PromotionData advert = AppContext.getInstance().advert;
        // No advert or no image hides the container instead of leaving an empty gap.
        if (advert == null || FormatUtil.isEmpty(advert.image_url)) {
            container.setVisibility(View.GONE);
            return;
        }
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // The poster drawable shows until the image loads.
        ImageLoader.load(advert.image_url, image, R.drawable.home_poster_image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toPromotion(BaseActivity.this, advert);
            }
        });
        advertView = image;
        container.addView(advertView);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        if (isFinishHide) {
            // The decor view's token covers whichever field has focus; done while the window still
            // exists.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Released first, so no action arrives while the screen is torn down.
        releaseResources();
        // Showing dialogs are dismissed so their windows do not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Stops receiving actions; screens that free more call super or release lifecycleHelper.
     */
    protected void releaseResources() {
        lifecycleHelper.release();
    }
}
