package com.jalladex.custom.ui.widget.residemenu;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that lies under the activity: opening it scales the activity's view down and moves it
 * aside, showing the menu next to it. A horizontal swipe opens or closes it, except on the
 * ignored views and in a disabled direction; a tap on the moved activity view closes it.
 */
public class ResideMenu extends FrameLayout {
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	private final View backgroundView;
	private final FrameLayout rightMenuHolder;
	private View activityView;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final List<Integer> disabledDirections = new ArrayList<Integer>();
	private ResideMenuListener menuListener;
	private float scaleValue = 0.5f;
	private boolean opened;

	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean swipeAllowed;

	public ResideMenu(Activity activity) {
		super(activity);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		backgroundView = new View(activity);
		// Added first, so it lies under the menu holder and the activity view.
		backgroundView.setBackgroundColor(getResources().getColor(R.color.home_menu_shade));
		addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rightMenuHolder = new FrameLayout(activity);
		// INVISIBLE instead of GONE keeps the holder measured, so openMenu can move the activity
		// view by its width.
		rightMenuHolder.setVisibility(View.INVISIBLE);
		addView(rightMenuHolder, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	public void setRightMenuView(View view) {
		rightMenuHolder.removeAllViews();
		rightMenuHolder.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setBackgroundVisible(int visibility) {
		backgroundView.setVisibility(visibility);
	}

	/**
	 * Moves the activity's content under this menu: the menu becomes the window's content.
	 */
	public void attachToActivity(Activity activity) {
		// The content is removed from the decor view before being added here, because a view can
		// have only one parent. Added last, it draws above the background and the menu.
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		activityView = decorView.getChildAt(0);
		decorView.removeViewAt(0);
		addView(activityView);
		decorView.addView(this, 0);
	}

	public void addIgnoredView(View view) {
		ignoredViews.add(view);
	}

	public void removeIgnoredView(View view) {
		ignoredViews.remove(view);
	}

	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	public void setMenuListener(ResideMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public void setSwipeDirectionDisable(int direction) {
		// Duplicates are kept. Swipes only check DIRECTION_RIGHT.
		disabledDirections.add(direction);
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * Only the right-hand menu exists, so direction is not used.
	 */
	public void openMenu(int direction) {
		// Does nothing before attachToActivity.
		if (opened || activityView == null) {
			return;
		}
		opened = true;
		rightMenuHolder.setVisibility(View.VISIBLE);
		// Scaled about its right edge and moved left by the menu's width, the activity view ends
		// just where the menu begins.
		activityView.setPivotX(activityView.getWidth());
		activityView.setPivotY(activityView.getHeight() / 2f);
		// Example: with scaleValue 0.5 and a 300 px menu, the activity view is drawn at half size
		// with its right edge 300 px to the left.
		activityView.animate().scaleX(scaleValue).scaleY(scaleValue)
				.translationX(-rightMenuHolder.getWidth()).setDuration(250).start();
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	public void closeMenu() {
		if (!opened) {
			return;
		}
		activityView.animate().scaleX(1f).scaleY(1f).translationX(0).setDuration(250).start();
		// hide runs at once, so opened becomes false and the listener is told before the animation
		// ends.
		hide();
	}

	/**
	 * Closes the menu at once, without the animation.
	 */
	public void hideMenu() {
		if (!opened) {
			return;
		}
		// Stops a running animation, so it cannot overwrite the values set next.
		activityView.animate().cancel();
		activityView.setScaleX(1f);
		activityView.setScaleY(1f);
		activityView.setTranslationX(0);
		hide();
	}

	private void hide() {
		opened = false;
		rightMenuHolder.setVisibility(View.INVISIBLE);
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	private boolean isInIgnoredView(MotionEvent ev) {
		// Each view's global rectangle is compared with the raw event coordinates.
		Rect rect = new Rect();
		for (View view : ignoredViews) {
			if (view != null && view.isShown() && view.getGlobalVisibleRect(rect)
					&& rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}

	private boolean isOnActivityView(MotionEvent ev) {
		Rect rect = new Rect();
		// The hit rect includes the view's scale and translation, so it is the shrunk, moved
		// activity view, in this layout's coordinates like getX and getY.
		activityView.getHitRect(rect);
		return rect.contains((int) ev.getX(), (int) ev.getY());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (activityView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Decided at touch down: a gesture that starts on an ignored view never opens or
			// closes the menu.
			swipeAllowed = !isInIgnoredView(ev);
			if (opened && isOnActivityView(ev)) {
				// While open, the moved activity view only closes the menu.
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// The move must be more than three times the slop and at least twice as horizontal as
			// vertical. Example: slop 8 needs over 24 px. Clearing swipeAllowed makes one gesture
			// toggle the menu at most once.
			if (swipeAllowed && Math.abs(dx) > touchSlop * 3 && Math.abs(dx) > Math.abs(dy) * 2) {
				swipeAllowed = false;
				// A leftward swipe opens the right-hand menu; a rightward swipe closes it.
				if (!opened && dx < 0 && !disabledDirections.contains(DIRECTION_RIGHT)) {
					openMenu(DIRECTION_RIGHT);
				} else if (opened && dx > 0) {
					closeMenu();
				}
			}
			// While open, moves over the activity view are consumed so its content does not react.
			if (opened && isOnActivityView(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap that moved less than the slop on the shrunk activity view closes the menu.
			if (opened && isOnActivityView(ev) && Math.abs(ev.getX() - downX) < touchSlop) {
				closeMenu();
				return true;
			}
			break;
		}
		// All other touches, including those on the menu, go to the children as usual.
		return super.dispatchTouchEvent(ev);
	}

	public interface ResideMenuListener {
		void openMenu();

		void closeMenu();
	}
}
