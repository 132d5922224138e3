package com.jalladex.custom.ui.activity.order;

import android.content.Intent;

import util.JsonUtils;

import views.OrderDetailView;

/**
 * The snacks entry of the order detail: opens the snacks screen (request code 3) with the snacks
 * picked so far.
 */
class DetailListener implements OrderDetailView.OnDetailListener {

    final OrderConfirmActivity activity;

    DetailListener(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGoodsClick() {
        Intent intent = new Intent(activity, GoodsActivity.class);
        // With no snacks picked yet the extra is left out, and the snacks screen starts with none.
        if (activity.detailView.getGoods() != null) {
            intent.putExtra("GOODS", JsonUtils.toJson(activity.detailView.getGoods()));
        }
        // The new pick comes back to this activity under request code 3.
        activity.startActivityForResult(intent, 3);
    }
}
