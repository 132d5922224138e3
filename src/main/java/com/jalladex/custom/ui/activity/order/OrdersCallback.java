/*
 * Answers the order list request on OrderListActivity. It rebuilds the activity's shared order and
 * orders fields from the reply, then asks both the paying and the finished pages to reload from
 * them.
 */
package com.jalladex.custom.ui.activity.order;

import android.text.TextUtils;

import api.ApiClient.ApiCallback;
import api.ApiResponse;
import util.FormatUtil;
import util.JsonUtils;
import util.ToastUtil;

import com.jalladex.custom.net.entity.Order;

import java.util.List;

/**
 * Splits the order list: the first unpaid order (status 0) is the one waiting for payment, every
 * order with another status is finished; then both pages redraw.
 */
class OrdersCallback implements ApiCallback {

    final OrderListActivity activity;

    OrdersCallback(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String url, ApiResponse response) {
        activity.hideLoading();

        if (response.isSuccess()) {
            List<Order> list = JsonUtils.parseObject(response.data, new OrderListToken(this).getType());
            // The reset happens only on success; a failed reply keeps the earlier data, and both
            // pages still reload.
            activity.order = null;
            activity.orders.clear();
            if (list != null) {
                for (Order item : list) {
                    if (FormatUtil.parseInt(item.order_status) != 0) {
                        activity.orders.add(item);
                    } else if (activity.order == null) {
                        activity.order = item;
                    }
                }
            }
        } else if (!TextUtils.isEmpty(response.message)) {
            ToastUtil.show(activity, response.message);
        }
        activity.payingFragment.reload();
        activity.finishedFragment.reload();
    }
}
