/*
 * Runs the snacks picker. initViews wires the list, the empty view and the confirm button, and
 * initData asks the server for the current cinema's snacks. The reply callback merges the earlier
 * pick into the parsed list before handing it to the adapter. The adapter reports each new total
 * back through updateTotal, and a confirm tap returns the adapter's order text to the caller with
 * RESULT_OK.
 */
package com.jalladex.custom.ui.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.movie.GoodsAdapter;

import res.R;

import api.ApiClient.ApiCallback;
import api.ApiResponse;
import api.MemberCardApi;

import util.FormatUtil;
import util.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.Goods;
import com.jalladex.custom.net.entity.OrderGoods;
import com.jalladex.custom.ui.BaseActivity;

import java.util.List;

/**
 * The snacks picker: lists the cinema's snacks with the counts picked so far (GOODS, the picked
 * OrderGoods as JSON) and returns the new pick as GOODS, JSON of OrderGoods.
 */
public class GoodsActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private TextView totalText;
    private TextView emptyText;
    private TextView confirmButton;
    private GoodsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.goods_list);
        totalText = (TextView) findViewById(R.id.goods_total);
        emptyText = (TextView) findViewById(R.id.goods_empty);
        confirmButton = (TextView) findViewById(R.id.goods_confirm_btn);
        adapter = new GoodsAdapter(this);
        adapter.setListener(new GoodsAdapter.OnTotalChangedListener() {
            @Override
            public void onTotalChanged(float total) {
                updateTotal(total);
            }
        });
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyText);
        confirmButton.setOnClickListener(this);
        // Shows a zero total before the snacks arrive, so the label is not left blank.
        updateTotal(0);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        totalText.setTextColor(ThemeHelper.getColor(11));
        emptyText.setTextColor(ThemeHelper.getColor(14));
        ThemeHelper.applyDefaultText(confirmButton);
    }

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(getString(R.string.seats_goods_title));
    }

    @Override
    protected void initData() {
        showLoading();
        // The cinema id comes from shared app state, and the reply arrives in goodsCallback.
        MemberCardApi.requestGoods(AppContext.getInstance().appState.cinema.id, goodsCallback);
    }

    private ApiCallback goodsCallback = new ApiCallback() {
        @Override
        public void onResult(String url, ApiResponse response) {
            hideLoading();
            if (response.isSuccess()) {
                List<Goods> goods = JsonUtils.parseObject(response.data, new TypeToken<List<Goods>>() {
                }.getType());
                // A reply that parses to null leaves the adapter's earlier list in place, but the
                // list still redraws.
                if (goods != null) {
                    // The earlier counts are applied before setGoods, so the adapter receives a
                    // list with the pick already filled in.
                    applyPicked(goods);
                    adapter.setGoods(goods);
                    adapter.applyCounts(goods);
                }
                adapter.notifyDataSetChanged();
            } else {
                handleError(2, url, response);
            }
        }
    };

    // Sets each snack's num from the pick the order already holds.
    private void applyPicked(List<Goods> goods) {
        // No GOODS extra, or an empty one, means nothing was picked yet, so every snack keeps the
        // num it came with from the server.
        String picked = getIntent().getStringExtra("GOODS");
        if (FormatUtil.isEmpty(picked)) {
            return;
        }
        List<OrderGoods> orderGoods = JsonUtils.parseObject(picked, new TypeToken<List<OrderGoods>>() {
        }.getType());
        if (orderGoods == null) {
            return;
        }
        for (Goods item : goods) {
            for (OrderGoods pickedItem : orderGoods) {
                // Matches goods_id against the picked id, and a snack with a null goods_id keeps
                // its own num. If two picked entries share an id, the later one wins: picks
                // (7,"1") then (7,"3") leave num 3.
                if (item.goods_id != null && item.goods_id.equals(pickedItem.id)) {
                    item.num = FormatUtil.parseInt(pickedItem.num);
                }
            }
        }
    }

    private void updateTotal(float total) {
        totalText.setText(getString(R.string.seats_goods_total, FormatUtil.formatPrice(total)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goods_confirm_btn) {
            Intent data = new Intent();
            // The GOODS result is whatever buildOrder produces from the adapter's current state.
            data.putExtra("GOODS", adapter.buildOrder());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
