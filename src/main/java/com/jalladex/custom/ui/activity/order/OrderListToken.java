package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.net.entity.Order;

import java.util.List;

/**
 * Carries the generic list type for parsing the order array.
 */
class OrderListToken extends com.google.gson.reflect.TypeToken<List<Order>> {

    final OrdersCallback callback;

    /**
     * Subclassing keeps List<Order> at runtime for Gson; the callback is only held.
     */
    OrderListToken(OrdersCallback callback) {
        this.callback = callback;
    }
}
