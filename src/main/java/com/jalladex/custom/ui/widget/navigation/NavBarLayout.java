/*
 * Builds the title bar from an inflated layout and wires its back button, its title and a menu row
 * filled from a NavMenuListener. A tap on the back button checks homeBackListener first and then
 * the activity stored by setHomeAsUp, so either may be set at any time before the tap.
 * setNavBarMenuListener rebuilds the menu views from a fresh NavMenu. applyTheme recolours only
 * the views that exist when it runs. Text items copy the title's colour when they are built.
 */
package com.jalladex.custom.ui.widget.navigation;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.custom.color.ThemeHelper;

import res.R;

/**
 * The title bar: a back button, the title and the menu on the right.
 */
public class NavBarLayout extends LinearLayout {
    private TextView backButton;
    private TextView titleText;
    private LinearLayout menuLayout;
    private Activity activity;
    private View.OnClickListener homeBackListener;

    public NavBarLayout(Context context) {
        this(context, null);
    }

    public NavBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this bar makes the inflated views its children, so the findViewById calls
        // below resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_nav_bar, this, true);
        backButton = (TextView) findViewById(R.id.nav_bar_back);
        titleText = (TextView) findViewById(R.id.nav_bar_title);
        menuLayout = (LinearLayout) findViewById(R.id.nav_bar_menu);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A screen's own back listener replaces the default, which is the back key.
                if (homeBackListener != null) {
                    homeBackListener.onClick(v);
                } else if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    /**
     * Shows the back button; it acts as the activity's back key.
     */
    public void setHomeAsUp(Activity activity) {
        // Kept for the back button's handler; a listener from setHomeBackListener still comes
        // first.
        this.activity = activity;
        backButton.setVisibility(View.VISIBLE);
    }

    public void setHomeBackListener(View.OnClickListener listener) {
        // Null brings back the default back-key behaviour.
        homeBackListener = listener;
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the listener's menu on the bar: each visible item is a title text or an icon, and a tap
     * on it goes to the listener.
     */
    public void setNavBarMenuListener(final NavMenuListener listener) {
        // Drops the views of any earlier menu so repeated calls don't stack items.
        menuLayout.removeAllViews();
        final NavMenu menu = listener.createMenu();
        for (final NavMenuItem item : menu.items) {
            // Invisible items get no view at all, so showing one later needs a new call.
            if (!item.visible) {
                continue;
            }
            View view;
            // Example: showType 0 with iconRes 0 falls back to the title text.
            if (item.showType != 1 && item.iconRes != 0) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(item.iconRes);
                view = icon;
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER_VERTICAL);
                // Text items reuse the back button's horizontal padding so their spacing matches
                // it.
                text.setPadding(backButton.getPaddingLeft(), 0, backButton.getPaddingRight(), 0);
                text.setText(item.titleRes);
                // The colour is copied once here; applyTheme later updates text items as well.
                text.setTextColor(titleText.getCurrentTextColor());
                view = text;
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuItemClick(item);
                }
            });
            // Each item is as wide as its content and as tall as the bar.
            menuLayout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        showMenu();
        // Runs after every view is added and the row is visible.
        listener.onMenuShow(menu);
    }

    /**
     * Colours the bar from the theme: nav background and nav text.
     */
    public void applyTheme() {
        setBackgroundColor(ThemeHelper.getColor(0));
        int textColor = ThemeHelper.getColor(15);
        backButton.setTextColor(textColor);
        titleText.setTextColor(textColor);
        // Only TextView items take the text colour; icons keep their images.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            if (menuLayout.getChildAt(i) instanceof TextView) {
                ((TextView) menuLayout.getChildAt(i)).setTextColor(textColor);
            }
        }
    }
}
