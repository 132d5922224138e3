package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * The status of a ticket order or a recharge order: order_status "1" done, "2" failed, "3"
 * processing, "4" closed.
 */
public class OrderResult implements Serializable {
    /**
     * Compared as text; null matches none of the listed states.
     */
    public String order_status;
    public String msg;
    /**
     * msg and message are separate fields; read whichever is set.
     */
    public String message;
    public String warning;
    public String show_serial_number;
    public String serial_number_1;
    public String serial_number_2;
    public String qrcode;
}
