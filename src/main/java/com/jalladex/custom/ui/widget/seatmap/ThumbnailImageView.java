/*
 * Draws a scaled copy of the seat map as coloured dots, with a frame marking the part of the map
 * its view currently shows. It reads the grid and the chosen seats from the SeatMapState it shares
 * with SeatMapLayout, and takes the content size, cell size and scroll offsets from that layout.
 * attach must run first: until then onMeasure gives a height of 0 and onDraw draws nothing. show
 * and hideLater share one pending hide task, so each touch cancels the earlier countdown before
 * the next one starts.
 */
package com.jalladex.custom.ui.widget.seatmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import res.R;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.entity.Seat;

/**
 * The small overview in the map's top left corner: every seat as a dot and a frame round the part
 * the map shows. It appears while the user touches a map larger than its view.
 */
public class ThumbnailImageView extends ImageView {

    private static final long HIDE_DELAY = 1000;

    private SeatMapLayout mapLayout;
    private SeatMapState state;
    private final Paint paint = new Paint();
    private final int freeColor;
    private final int takenColor;
    /**
     * Kept as one instance so removeCallbacks can cancel the pending hide.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public ThumbnailImageView(Context context) {
        super(context);
        freeColor = context.getResources().getColor(R.color.seats_thumbnail_free);
        takenColor = context.getResources().getColor(R.color.seats_thumbnail_taken);
        setBackgroundColor(context.getResources().getColor(R.color.seats_thumbnail_background));
        // Starts hidden; show makes it visible.
        setVisibility(GONE);
    }

    public void attach(FrameLayout container, SeatMapLayout mapLayout, SeatMapState state) {
        this.mapLayout = mapLayout;
        this.state = state;
        int width = getResources().getDimensionPixelSize(R.dimen.seats_thumbnail_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        container.addView(this, params);
    }

    public void show() {
        // Cancels a pending hide so the thumbnail does not vanish in the middle of a touch.
        removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hideLater() {
        removeCallbacks(hideRunnable);
        // Restarts the one-second countdown on each call, so it hides one second after the last
        // call.
        postDelayed(hideRunnable, HIDE_DELAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (state != null && state.displayColumns > 0) {
            // Keeps the map's aspect ratio: width 200 with 10 display rows and 20 display columns
            // gives a height of 100.
            height = width * state.displayRows / state.displayColumns;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A content width of 0 would divide by zero at the next step; mapLayout is set together
        // with state in attach.
        if (state == null || state.seats == null || mapLayout.getContentWidth() == 0) {
            return;
        }
        // Maps content pixels to thumbnail pixels: a 200 px thumbnail over 1000 px of content
        // gives 0.2, so a 50 px cell becomes 10.
        float scale = getWidth() / (float) mapLayout.getContentWidth();
        float cell = mapLayout.cellSize * scale;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < state.seats.length; i++) {
            Seat seat = state.seats[i];
            // Null and STATUS_NONE cells are skipped, so gaps in the grid stay the background
            // colour.
            if (seat == null || Seat.STATUS_NONE.equals(seat.getStatus())) {
                continue;
            }
            if (state.selectedSeats.contains(seat)) {
                paint.setColor(ThemeHelper.getColor(11));
            } else {
                paint.setColor(seat.isFree() ? freeColor : takenColor);
            }
            // The grid is row-major, so i % columns gives the column and i / columns gives the
            // row.
            float left = (i % state.columns) * cell;
            float top = (i / state.columns) * cell;
            // The sixth-cell inset leaves a gap between dots: a 10 px cell gets a dot from 1.67 to
            // 8.33.
            canvas.drawRect(left + cell / 6, top + cell / 6, left + cell * 5 / 6, top + cell * 5 / 6, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ThemeHelper.getColor(11));
        // The map's scroll offset and view size, scaled by the same factor, frame the visible part
        // of the map.
        canvas.drawRect(mapLayout.offsetX * scale, mapLayout.offsetY * scale,
                (mapLayout.offsetX + mapLayout.getWidth()) * scale,
                (mapLayout.offsetY + mapLayout.getHeight()) * scale, paint);
    }
}
