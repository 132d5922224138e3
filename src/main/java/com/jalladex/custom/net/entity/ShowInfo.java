package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * One show of a film. show_date is its day in the schedule, taday the server's today (both
 * "yyyy-MM-dd"); remain_seat_type indexes the remain_seat_type string array.
 */
public class ShowInfo implements Serializable {
    public String show_id;
    public String movie_name;
    public String movie_img_url;
    /**
     * Same format as taday, so equal strings mean a show on the server's today.
     */
    public String show_date;
    public String taday;
    public String start_date;
    public String start_time;
    public String end_time;
    public String language;
    public String media;
    public String hall_name;
    public String price;
    public String origi_price;
    /**
     * Text; parse it before using it as an array index.
     */
    public String remain_seat_type;
    public String is_all_sold;
    public String promo_desc;
}
