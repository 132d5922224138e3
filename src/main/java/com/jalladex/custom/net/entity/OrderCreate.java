/*
 * Holds the create-order reply: order number, prices, times, promotion fields and bound member
 * cards, a list here where Order keeps one card.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The create-order reply.
 */
public class OrderCreate implements Serializable {
    public String order_num;
    public String total_price;
    public String total_fee;
    public String ticket_price;
    public String server_time;
    public String order_create_time;
    public String promo_pay_type;
    public String nonmember_promo_warning;
    public List<MemberCard> bind_cards;
}
