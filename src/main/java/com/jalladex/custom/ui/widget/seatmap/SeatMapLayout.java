/*
 * Renders a SeatMapState as a grid of square cells. onMeasure sizes each cell so the display
 * columns fill the width without going below a minimum, and onDraw draws every seat shifted by
 * offsetX and offsetY. A touch claims the gesture from the parent. A move past touch slop becomes
 * a drag that changes the offsets, clamped by scrollMap; a release without a drag maps the point
 * to a cell index and passes it to the state's seat selector. Each redraw also invalidates the
 * state's thumbnail view.
 */
package com.jalladex.custom.ui.widget.seatmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import res.R;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.entity.Seat;

/**
 * Draws the seat grid with the legend's icons (chosen seats in the theme's colour), scrolls by
 * dragging when the grid is larger than the view, and chooses or drops a seat on a tap.
 */
public class SeatMapLayout extends View {

    /**
     * Receives the action the seat selector returned after a tap, unless that action is
     * ACTION_NONE.
     */
    public interface OnSeatSelectionListener {
        void onSeatSelectionChanged(int action);
    }

    private SeatMapState state;
    private OnSeatSelectionListener listener;

    /**
     * One icon per seat kind, picked by iconOf; chosen seats are drawn as a filled rounded square
     * with a tick instead.
     */
    private final Drawable freeIcon;
    private final Drawable lockedIcon;
    private final Drawable soldIcon;
    private final Drawable coupleIcon;
    private final Drawable motionIcon;
    private final Drawable bestIcon;
    /**
     * paint fills chosen seats and markPaint strokes their white tick.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Lower bound for cellSize, so many columns make the map wider than the view and scrollable.
     */
    private final int minCellSize;
    private final int seatPadding;
    private final int touchSlop;

    /**
     * Side of one square cell in pixels, set in onMeasure.
     */
    int cellSize;
    /**
     * Content pixel shown at the view's left and top edges; negative when a smaller map is
     * centred.
     */
    int offsetX;
    int offsetY;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * Set once a move passes touch slop; a drag never counts as a tap.
     */
    private boolean dragging;

    @SuppressWarnings("deprecation")
    public SeatMapLayout(Context context) {
        super(context);
        Resources res = context.getResources();
        freeIcon = res.getDrawable(R.drawable.seat_icon_ex);
        lockedIcon = res.getDrawable(R.drawable.seat_icon_ex2);
        soldIcon = res.getDrawable(R.drawable.seat_icon_ex3);
        coupleIcon = res.getDrawable(R.drawable.seat_icon_ex4);
        motionIcon = res.getDrawable(R.drawable.seat_icon_ex5);
        bestIcon = res.getDrawable(R.drawable.seat_icon_ex6);
        minCellSize = res.getDimensionPixelSize(R.dimen.seats_cell_min_size);
        seatPadding = res.getDimensionPixelSize(R.dimen.seats_cell_padding);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        markPaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setState(SeatMapState state) {
        this.state = state;
        // The cell size depends on the state's columns and rows, so a new state needs a measure
        // pass and not just a redraw.
        requestLayout();
    }

    public void setOnSeatMapChangeListener(OnSeatSelectionListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        invalidate();
        // Keeps the thumbnail in step with every redraw.
        if (state != null && state.thumbnailView != null) {
            state.thumbnailView.invalidate();
        }
    }

    int getContentWidth() {
        // Example: cellSize 40 with 30 display columns gives 1200 px of content.
        return cellSize * state.displayColumns;
    }

    int getContentHeight() {
        return cellSize * state.displayRows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width given, the state's screen width is used, or 0 with no state.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = state == null ? 0 : state.screenWidth;
        }
        int columns = state == null ? 0 : state.displayColumns;
        int rows = state == null ? 0 : state.displayRows;
        // Example: width 1080 with 20 columns gives 54, but a minimum of 60 wins, so the content
        // is 1200 px wide and wider than the view.
        cellSize = columns == 0 ? minCellSize : Math.max(minCellSize, width / columns);
        // The height is the content height unless the parent's spec limits it.
        setMeasuredDimension(width, resolveSize(cellSize * rows, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A map wider than the view starts at its middle.
        offsetX = (getContentWidth() - w) / 2;
        // Zero deltas only clamp the new start and the current offsetY to the new size; content
        // 1200 in a 1080 view starts at offsetX 60.
        scrollMap(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == null || state.seats == null) {
            return;
        }
        canvas.save();
        // The shift lets the loop below use content coordinates directly.
        canvas.translate(-offsetX, -offsetY);
        paint.setColor(ThemeHelper.getColor(11));
        // The tick grows with the cell, with a floor of 2 px; a 40 px cell gives 4.
        markPaint.setStrokeWidth(Math.max(2, cellSize / 10));
        for (int i = 0; i < state.seats.length; i++) {
            Seat seat = state.seats[i];
            // Null and STATUS_NONE seats are drawn as nothing but still keep their cell.
            if (seat == null || Seat.STATUS_NONE.equals(seat.getStatus())) {
                continue;
            }
            // Seats run row by row with state.columns per row, so with 10 columns index 23 is
            // column 3, row 2; each one is inset by seatPadding on every side.
            int left = (i % state.columns) * cellSize + seatPadding;
            int top = (i / state.columns) * cellSize + seatPadding;
            int right = left + cellSize - 2 * seatPadding;
            int bottom = top + cellSize - 2 * seatPadding;
            if (state.selectedSeats.contains(seat)) {
                rect.set(left, top, right, bottom);
                canvas.drawRoundRect(rect, seatPadding, seatPadding, paint);
                // A tick marks a chosen seat.
                float w = right - left;
                // Tick points are fractions of the inner width measured from the top-left; the
                // width serves for height too because the cells are square.
                canvas.drawLine(left + w * 0.25f, top + w * 0.5f, left + w * 0.43f, top + w * 0.68f, markPaint);
                canvas.drawLine(left + w * 0.43f, top + w * 0.68f, left + w * 0.75f, top + w * 0.32f, markPaint);
            } else {
                Drawable icon = iconOf(seat);
                icon.setBounds(left, top, right, bottom);
                icon.draw(canvas);
            }
        }
        canvas.restore();
    }

    private Drawable iconOf(Seat seat) {
        // Order matters: sold beats all, any other non-free seat is locked, and only free seats
        // show type or priority icons, with couple and motion checked before priority.
        if (Seat.STATUS_SOLD.equals(seat.getStatus())) {
            return soldIcon;
        } else if (!seat.isFree()) {
            return lockedIcon;
        } else if (Seat.TYPE_COUPLE.equals(seat.getType())) {
            return coupleIcon;
        } else if (Seat.TYPE_MOTION.equals(seat.getType())) {
            return motionIcon;
        } else if (seat.getPriority() > 0) {
            return bestIcon;
        }
        return freeIcon;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == null || state.seats == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = x;
            downY = lastY = y;
            dragging = false;
            if (getParent() != null) {
                // Keeps a scrolling parent from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (state.thumbnailView != null && isScrollable()) {
                state.thumbnailView.show();
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            // Either axis past slop starts the drag; after that every move scrolls.
            if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                dragging = true;
            }
            if (dragging) {
                // The content follows the finger: moving right by 10 px lowers offsetX by 10.
                scrollMap((int) (lastX - x), (int) (lastY - y));
            }
            lastX = x;
            lastY = y;
            return true;
        case MotionEvent.ACTION_UP:
            // Negative positions, above or left of a centred smaller map, are rejected before
            // dividing, since int division would round them up to cell 0.
            if (!dragging && x + offsetX >= 0 && y + offsetY >= 0) {
                int column = (int) (x + offsetX) / cellSize;
                int row = (int) (y + offsetY) / cellSize;
                // Example: cellSize 40 and offsetX 60 with a tap at x 100 gives column 4; taps
                // outside the grid do nothing.
                if (column < state.columns && row < state.rows) {
                    onSeatClick(row * state.columns + column);
                }
            }
            if (state.thumbnailView != null) {
                state.thumbnailView.hideLater();
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            // A cancel only asks the thumbnail to hide and never selects a seat.
            if (state.thumbnailView != null) {
                state.thumbnailView.hideLater();
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    /**
     * A tap on the cell at this index (row * columns + column): chooses or drops its seat and
     * reports the action (0 changed, 2 four seats already, 3 promo limit, 4 sign in first).
     */
    public void onSeatClick(int index) {
        int action = state.seatSelector.toggle(index);
        // ACTION_NONE means nothing changed, so there is no report and no redraw.
        if (action == SeatSelector.ACTION_NONE) {
            return;
        }
        if (listener != null) {
            listener.onSeatSelectionChanged(action);
        }
        refresh();
    }

    private boolean isScrollable() {
        // The content size is compared with the view's laid-out size.
        return getContentWidth() > getWidth() || getContentHeight() > getHeight();
    }

    private void scrollMap(int dx, int dy) {
        if (state == null) {
            return;
        }
        // The second argument is the content size minus the view size.
        offsetX = clamp(offsetX + dx, getContentWidth() - getWidth());
        offsetY = clamp(offsetY + dy, getContentHeight() - getHeight());
        refresh();
    }

    // Keeps a map larger than the view inside it, and centres a smaller one.
    private static int clamp(int offset, int overflow) {
        if (overflow <= 0) {
            // Example: content 800 in a 1080 view gives an overflow of -280 and an offset of -140,
            // which centres the map with 140 px on each side.
            return overflow / 2;
        }
        // Example: content 1200 in a 1080 view keeps the offset between 0 and 120.
        return Math.max(0, Math.min(offset, overflow));
    }
}
