package com.jalladex.custom.entity;

import java.io.Serializable;

/**
 * One card transaction: what it was (e.g. "充值", "消费"), the signed amount, the time
 * ("yyyy-MM-dd HH:mm") and the balance after it.
 */
public class CardTransactionItem implements Serializable {
    public String title;
    /**
     * Kept as served text; parse it before adding amounts up.
     */
    public String money;
    public String time;
    public String balance;
}
