package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * One snack line of an order: goods id, name, unit price and count.
 */
public class OrderGoods implements Serializable {
    public String id;
    public String name;
    public String price;
    public String num;

    public OrderGoods() {
    }

    public OrderGoods(Goods goods) {
        id = goods.goods_id;
        name = goods.goods_name;
        price = goods.goods_price;
        // The count as text, e.g. 2 becomes "2".
        num = String.valueOf(goods.num);
    }

    /**
     * The line total: unit price times count.
     */
    public float getTotalPrice() {
        try {
            // E.g. price "12.5" and num "2" give 25.0.
            return Float.parseFloat(price) * Integer.parseInt(num);
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
