package com.jalladex.custom.net.entity;

import android.content.Context;
import android.text.TextUtils;

import res.R;

import java.io.Serializable;
import java.util.List;

/**
 * The seat map of one show. Each seat_data row is
 * [sitid, type, status, ordinate_vertical, ordinate_horizontal, sitname, relation_sit, priority];
 * max_x is the largest ordinate_vertical (row) and max_y the largest ordinate_horizontal.
 */
public class SeatMapData implements Serializable {
    /**
     * Text as served; parse it to size the grid, rows from max_x and columns from max_y.
     */
    public String max_x;
    public String max_y;
    public String price;
    public String origi_price;
    public String promo_id;
    public String promo_rule_id;
    public String promo_num;
    public String is_lianchang;
    public List<String> lianchang_movies;
    public List<List<String>> seat_data;

    /**
     * The linked-show notice: one ticket covers the films in lianchang_movies, one after another.
     */
    public String getLianChangMsg(Context context) {
        // Without film names, the plain notice is shown instead of an empty list.
        if (lianchang_movies == null || lianchang_movies.isEmpty()) {
            return context.getString(R.string.seats_lianchang_msg_plain);
        }
        // Names are joined with "、", e.g. [A, B] gives "A、B".
        return context.getString(R.string.seats_lianchang_msg, TextUtils.join("、", lianchang_movies));
    }
}
