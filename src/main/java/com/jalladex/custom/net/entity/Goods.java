package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * A snack the cinema sells with tickets.
 */
public class Goods implements Serializable {
    public String goods_id;
    public String goods_name;
    /**
     * Price as text; OrderGoods parses it for line totals.
     */
    public String goods_price;
    public String img_url;
    /**
     * The count picked; 0 as served.
     */
    public int num;
}
