package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * The "alipay" member of a pay or recharge reply: what the payment app needs to take the payment.
 */
public class AlipayOrder implements Serializable {
    public String partner;
    public String seller_id;
    public String out_trade_no;
    public String subject;
    public String body;
    /**
     * Field names match the reply's JSON keys; renaming one leaves it unfilled.
     */
    public String total_fee;
    public String notify_url;
}
