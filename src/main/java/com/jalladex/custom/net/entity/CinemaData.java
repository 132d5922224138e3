package com.jalladex.custom.net.entity;

import java.io.Serializable;

public class CinemaData implements Serializable {
    public String id;
    public String name;
    public String address;
    /**
     * May be null; SessionInfo.getCinemaPhone turns that into an empty string.
     */
    public String phone;
    /**
     * Minutes before a show's start after which it can no longer be bought, e.g. "15".
     */
    public String can_sell_minutes;
    /**
     * "1" when the cinema sells snacks with tickets.
     */
    public String have_goods;
}
