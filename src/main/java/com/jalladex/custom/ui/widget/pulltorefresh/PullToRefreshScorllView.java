package com.jalladex.custom.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull to refresh over a ScrollView: a pull opens the header only when the ScrollView is at its
 * top.
 */
public class PullToRefreshScorllView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScorllView(Context context) {
		super(context);
	}

	public PullToRefreshScorllView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isReadyForPull() {
		// Only called once refreshableView is set. A scroll position of 0 means the top is
		// showing.
		return refreshableView.getScrollY() == 0;
	}
}
