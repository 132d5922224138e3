/*
 * Builds its tabs from string resource ids in setTitles, giving each CheckedTextView equal weight
 * in a horizontal row. tabs keeps them in display order, so a list index is both the tab position
 * and the value given to the listener. setCurrentTab only changes which tab is checked and never
 * calls the listener.
 */
package com.jalladex.custom.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import res.R;

import com.jalladex.custom.color.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs, one checked at a time; a tap checks it and tells the listener its index.
 */
public class SelectorTabLayout extends LinearLayout implements View.OnClickListener {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private List<CheckedTextView> tabs = new ArrayList<CheckedTextView>();

    private OnTabSelectedListener listener;

    public SelectorTabLayout(Context context) {
        this(context, null);
    }

    public SelectorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTitles(int[] titles) {
        // Removing the old views and clearing the list together lets setTitles be called again
        // without leftover tabs.
        removeAllViews();
        tabs.clear();
        for (int title : titles) {
            CheckedTextView tab = new CheckedTextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.orders_text_large));
            ThemeHelper.applyPressedText(tab);
            tab.setOnClickListener(this);
            // A width of 0 with weight 1 splits the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        // With an empty array there is no tab, so this checks nothing.
        setCurrentTab(0);
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * An out-of-range index, such as -1, unchecks every tab.
     */
    public void setCurrentTab(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setChecked(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        int index = tabs.indexOf(v);
        setCurrentTab(index);
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }
}
