/*
 * Draws a copy of the current section's header over the top of the list while it scrolls. On each
 * scroll, onScroll finds the section of the first visible row, gets its header view from the
 * adapter (reusing the previous view), measures it and works out how far the next header pushes it
 * up. dispatchDraw then paints it over the rows at that offset. The header is drawn by hand and is
 * never added as a child.
 */
package com.jalladex.common.viewsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView of sections whose current section header stays pinned at the top; the next header
 * pushes it up as it scrolls in. The adapter must be a PinnedSectionedHeaderAdapter.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The sections of a flat list: a section header row is followed by that section's rows.
	 */
	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		int getPositionInSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);
	}

	/**
	 * Item clicks by section and position in that section; clicks on a header are dropped.
	 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
			PinnedSectionedHeaderAdapter adapter = (PinnedSectionedHeaderAdapter) parent.getAdapter();
			if (adapter.isSectionHeader(rawPosition)) {
				return;
			}
			// The adapter turns the raw list position into a section and a position within that
			// section before the subclass sees it.
			onItemClick(parent, view, adapter.getSectionForPosition(rawPosition),
					adapter.getPositionInSectionForPosition(rawPosition), id);
		}

		public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);
	}

	private View currentHeader;
	private int currentSection = -1;
	private float headerOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		// The list listens to its own scroll. setOnScrollListener is not overridden, so a later
		// call replaces this listener and the header stops updating.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Resetting here keeps a header from the old adapter from being drawn or reused with the
		// new one.
		currentHeader = null;
		currentSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		ListAdapter listAdapter = getAdapter();
		if (!(listAdapter instanceof PinnedSectionedHeaderAdapter) || listAdapter.getCount() == 0
				|| visibleItemCount == 0) {
			// With no rows or no sectioned adapter, dispatchDraw draws nothing.
			currentHeader = null;
			return;
		}
		PinnedSectionedHeaderAdapter adapter = (PinnedSectionedHeaderAdapter) listAdapter;
		int section = adapter.getSectionForPosition(firstVisibleItem);
		if (currentHeader == null || section != currentSection) {
			// Passing the old header as convertView lets the adapter rebind it instead of
			// inflating a new one.
			currentHeader = adapter.getSectionHeaderView(section, currentHeader, this);
			currentSection = section;
		}
		measureHeader();
		// The next section's header, once it reaches the pinned one, pushes it up.
		headerOffset = 0;
		for (int i = 1; i < visibleItemCount; i++) {
			if (adapter.isSectionHeader(firstVisibleItem + i)) {
				View next = getChildAt(i);
				// With a header height of 40 and the next header's top at 25, the offset is -15,
				// so the pinned header is drawn 15 px higher. A top at 40 or more leaves the
				// offset at 0.
				if (next != null && next.getTop() < currentHeader.getMeasuredHeight()) {
					headerOffset = next.getTop() - currentHeader.getMeasuredHeight();
				}
				// Only the first header below the top row matters.
				break;
			}
		}
		// Redraws so dispatchDraw uses the new offset.
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void measureHeader() {
		// Before layout the width is 0, so measuring is skipped here and retried in dispatchDraw
		// once the width no longer matches.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (currentHeader == null || width <= 0) {
			return;
		}
		ViewGroup.LayoutParams params = currentHeader.getLayoutParams();
		int heightSpec;
		// A fixed layout height is used exactly; otherwise the header picks its own height.
		if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		currentHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		currentHeader.layout(0, 0, currentHeader.getMeasuredWidth(), currentHeader.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (currentHeader == null) {
			return;
		}
		if (currentHeader.getWidth() != getWidth() - getPaddingLeft() - getPaddingRight()) {
			measureHeader();
		}
		int saveCount = canvas.save();
		// Shifts to the left padding and up by the push offset, then clips to the header's bounds
		// so it covers only its own strip.
		canvas.translate(getPaddingLeft(), headerOffset);
		canvas.clipRect(0, 0, currentHeader.getWidth(), currentHeader.getHeight());
		currentHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
