/*
 * Holds one ticket order with no logic of its own: the show and hall, the seats, the prices and
 * fees, the promotion, the snacks, the bound card and the pickup codes. Every field but goods_info
 * and bind_cards is a string, so whoever uses an amount must parse it.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A ticket order. order_status: "0" unpaid, "1" ticket issued, "2" failed, "3" processing,
 * "4" closed.
 */
public class Order implements Serializable {
    public String order_num;
    public String order_status;
    public String status_result_msg;
    public String show_id;
    public String cinema_name;
    public String movie_name;
    public String movie_img_url;
    public String start_date;
    public String start_time;
    public String hall_name;
    public String media;
    public String language;
    public String seat_info;
    public String price;
    public String origi_price;
    public String ticket_price;
    public String total_ticket_price;
    public String total_money;
    public String total_fee;
    public String order_money;
    public String order_fee;
    public String promo_id;
    public String promo_rule_id;
    public String promo_pay_type;
    public String nonmember_promo_warning;
    public String allow_member;
    public String is_member_only;
    public String have_goods;
    /**
     * Each entry's getTotalPrice gives unit price times count, or 0 when either is not a number.
     */
    public List<OrderGoods> goods_info;
    public MemberCard bind_cards;
    public String server_time;
    public String order_create_time;
    public String show_serial_number;
    public String serial_number_1;
    public String serial_number_2;
    public String qrcode;
}
