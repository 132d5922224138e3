package com.jalladex.custom.net.entity;

import java.io.Serializable;

public class MemberCard implements Serializable {
    public String card_num;
    public String cinema_id;
    public String cinema_name;
    public String card_level;
    public String balance;
    /**
     * Stored as served text, not parsed here.
     */
    public String expire_date;
    /**
     * "1" is the user's default card, "2" is not.
     */
    public String default_card;
    public String lowest_recharge;
    /**
     * Set on the app side during a recharge: the amount and the recharge order number.
     */
    public String rechargeMoney;
    public String rechargeOrderId;

    public boolean isDefault() {
        // Anything but "1", null included, counts as not the default card.
        return "1".equals(default_card);
    }
}
