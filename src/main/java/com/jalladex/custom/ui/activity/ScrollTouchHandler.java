package com.jalladex.custom.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Once the date strip scrolls up under the top tag bar, the bar is shown and the strip moves into
 * its slot at the bar's bottom; scrolled back down, the strip returns to its place under the films
 * and the bar hides.
 */
class ScrollTouchHandler implements View.OnTouchListener, Runnable {

	final MainActivity activity;

	ScrollTouchHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		run();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A fling goes on after the finger is lifted: check again once it has run.
			v.postDelayed(this, 500);
		}
		// Returns false so the scroll view still scrolls on this touch.
		return false;
	}

	@Override
	public void run() {
		activity.dateLayout.getLocationOnScreen(activity.location);
		activity.topTagLayout.getLocationOnScreen(activity.tagLocation);
		// The strip top at which its bottom meets the bar's bottom. Bar top 100, bar height 150
		// and strip height 60 give 190.
		int slotTop = activity.tagLocation[1] + activity.topTagHeight - activity.dateLayout.getHeight();
		boolean under = activity.location[1] <= slotTop;
		FrameLayout target = under ? activity.dateLayoutInTag : activity.dateLayout;
		// The strip moves only when its side changes, so it is not removed and re-added on every
		// touch.
		if (activity.dateList.getParent() != target) {
			((ViewGroup) activity.dateList.getParent()).removeView(activity.dateList);
			target.addView(activity.dateList);
		}
		// INVISIBLE keeps the bar's layout space, unlike GONE.
		activity.topTagLayout.setVisibility(under ? View.VISIBLE : View.INVISIBLE);
	}
}
