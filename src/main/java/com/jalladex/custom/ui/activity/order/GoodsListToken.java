package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.net.entity.OrderGoods;

import java.util.List;

/**
 * Carries the generic list type for parsing the picked snacks.
 */
class GoodsListToken extends com.google.gson.reflect.TypeToken<List<OrderGoods>> {

    final OrderConfirmActivity activity;

    /**
     * Gson reads the element type from this subclass, which keeps List<OrderGoods> at runtime.
     */
    GoodsListToken(OrderConfirmActivity activity) {
        this.activity = activity;
    }
}
