/*
 * Handles the pull gesture for a subclass-supplied view. onInterceptTouchEvent takes over the
 * touch stream once a downward move passes touch slop while isReadyForPull holds. onTouchEvent
 * then resizes the header and moves between the pull, release and refreshing states. Letting go in
 * the release state keeps the header open at the trigger height and calls the listener; the header
 * closes again only through onRefreshComplete.
 */
package com.jalladex.custom.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.R;

/**
 * A vertical layout with a header above its refreshable view: pulling down while the view is at
 * its top opens the header, and letting go once it is fully open calls onRefresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * Header states; setState maps each one to its text.
	 */
	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	/**
	 * Set through setRefreshableView and read by subclasses in isReadyForPull.
	 */
	T refreshableView;
	private TextView headerView;
	private OnRefreshListener listener;
	private int state = STATE_PULL;
	/**
	 * Header height at which letting go starts a refresh.
	 */
	private int headerTriggerHeight;
	private int touchSlop;
	private float downY;
	private boolean beingDragged;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerTriggerHeight = getResources().getDimensionPixelSize(R.dimen.home_refresh_header_height);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText(R.string.home_pull_to_refresh);
		headerView.setVisibility(View.GONE);
		// Added first, so it sits above any children added later, with zero height.
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * Whether the refreshable view is scrolled to its top, so a pull down opens the header.
	 */
	protected abstract boolean isReadyForPull();

	public void setRefreshableView(T view) {
		refreshableView = view;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		setState(STATE_PULL);
		setHeaderHeight(0);
	}

	private void setState(int newState) {
		state = newState;
		if (state == STATE_REFRESHING) {
			headerView.setText(R.string.home_refreshing);
		} else if (state == STATE_RELEASE) {
			headerView.setText(R.string.home_release_to_refresh);
		} else {
			headerView.setText(R.string.home_pull_to_refresh);
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.height = height;
		headerView.setLayoutParams(params);
		// At height 0 the header is GONE, so the collapsed header takes no space.
		headerView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, or before a view is set, the children get every touch.
		if (state == STATE_REFRESHING || refreshableView == null) {
			return false;
		}
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			beingDragged = false;
		} else if (action == MotionEvent.ACTION_MOVE && !beingDragged) {
			// Only a downward move counts. Example: with touchSlop 16 and downY 100, y 110 passes
			// through, and y 120 starts a drag if the view is at its top.
			if (ev.getY() - downY > touchSlop && isReadyForPull()) {
				beingDragged = true;
			}
		}
		// Returning true takes the rest of the gesture from the child.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!beingDragged) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_MOVE) {
			// The header follows half of the finger's way down.
			int height = Math.max(0, (int) ((ev.getY() - downY) / 2));
			setHeaderHeight(height);
			// Example: a finger 300 px below downY gives a 150 px header, and with a trigger
			// height of 120 the state becomes release.
			setState(height >= headerTriggerHeight ? STATE_RELEASE : STATE_PULL);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			beingDragged = false;
			// A cancel never starts a refresh, even in the release state.
			if (state == STATE_RELEASE && action == MotionEvent.ACTION_UP) {
				setState(STATE_REFRESHING);
				// The header stays open at the trigger height while the refresh runs.
				setHeaderHeight(headerTriggerHeight);
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				// A pull that fell short of the trigger, or was cancelled, collapses the header.
				onRefreshComplete();
			}
		}
		return true;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
