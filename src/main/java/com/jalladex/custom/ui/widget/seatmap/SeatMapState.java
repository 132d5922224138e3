package com.jalladex.custom.ui.widget.seatmap;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.custom.entity.Seat;

import java.util.ArrayList;

/**
 * What the seat screen, the map, its thumbnail and the selector share: the grid of seats (row-major,
 * rows by columns), the chosen seats in the order they were chosen, and the views.
 */
public class SeatMapState {
    // Per-person limit of a promo show; -1 means none.
    public static int maxPerPerson = -1;

    public final Context context;
    public LinearLayout screenLayout;
    public TextView screenNameText;
    public SeatMapLayout seatMapLayout;
    public ThumbnailImageView thumbnailView;
    public final SeatSelector seatSelector;
    public final ArrayList<Seat> selectedSeats = new ArrayList<Seat>();

    /**
     * Row-major: the seat at row r, column c is seats[r * columns + c]. The selector and the
     * thumbnail both skip a null cell.
     */
    public Seat[] seats;
    public int rows;
    public int columns;
    /**
     * The thumbnail's height comes from these: width * displayRows / displayColumns.
     */
    public int displayRows;
    public int displayColumns;
    public int screenWidth;

    public SeatMapState(Context context) {
        this.context = context;
        this.seatSelector = new SeatSelector(this);
    }
}
