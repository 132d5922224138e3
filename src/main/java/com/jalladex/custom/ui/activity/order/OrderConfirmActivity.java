/*
 * Lets the user review an order passed in through the intent and submit it to the server. initData
 * fills the order's seat names, shows the order in an OrderDetailView and prefills the account
 * mobile. A confirm tap checks the mobile and then shows a timing tip dialog, and submitOrder
 * sends seat ids, seat names, goods, mobile and network type through MemberCardApi. The shared
 * order object is changed in place: onActivityResult and updateTotalPrice recompute its totals
 * from the ticket price plus goods, and applyOrderCreate copies the server reply into it before
 * opening the payment screen.
 */
package com.jalladex.custom.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import views.OrderDetailView;

import res.R;

import api.ApiClient.ApiCallback;
import api.MemberCardApi;

import util.JsonUtils;
import helper.Navigator;

import util.FormatUtil;
import util.ToastUtil;

import com.jalladex.custom.application.AppConfig;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.entity.Seat;
import com.jalladex.custom.entity.SessionInfo;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.OrderCreate;
import com.jalladex.custom.net.entity.OrderGoods;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * getNetworkType returns one of these labels, and submitOrder sends it with the order; a
     * connection that is neither wifi nor mobile gets an empty string instead.
     */
    public static final String PAY_TYPE_NULL = "NULL";
    public static final String PAY_TYPE_WIFI = "WIFI";
    public static final String PAY_TYPE_4G = "4G";
    public static final String PAY_TYPE_3G = "3G";
    public static final String PAY_TYPE_2G = "2G";

    /**
     * Seats chosen on the previous screen, read from the SELECT_SEAT extra; their list order sets
     * the order of both the names and the ids in the comma lists.
     */
    private ArrayList<Seat> seats;

    private FrameLayout detailLayout;
    OrderDetailView detailView;
    /**
     * The order being confirmed; totals and server data are written into it in place, and this
     * same object is passed on to payment.
     */
    Order order;
    /**
     * applyOrderCreate reads the server's reply to order creation from here, so this must be set
     * before that call.
     */
    OrderCreate orderCreate;
    private TextView bindCardText;
    private View bindCardLayout;
    private TextView checkHint;
    private TextView confirmButton;
    private EditText mobileInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void initViews() {
        detailLayout = (FrameLayout) findViewById(R.id.order_confirm_detail_layout);
        detailView = new OrderDetailView(this);
        detailView.setListener(new DetailListener(this));
        detailLayout.addView(detailView.view);

        bindCardText = (TextView) findViewById(R.id.order_confirm_bind_card_text);
        bindCardLayout = findViewById(R.id.order_confirm_bind_card_layout);
        checkHint = (TextView) findViewById(R.id.order_confirm_check_hint);
        confirmButton = (TextView) findViewById(R.id.order_confirm_btn);
        mobileInput = (EditText) findViewById(R.id.order_confirm_mobile_input);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        checkHint.setTextColor(ThemeHelper.getColor(14));
        ThemeHelper.applyHighlightBackground(bindCardLayout);
        bindCardText.setTextColor(ThemeHelper.getColor(14));
        ThemeHelper.applyDefaultText(confirmButton);
        ThemeHelper.applyBackground(mobileInput);
        mobileInput.setTextColor(ThemeHelper.getDividerColor());
    }

    @Override
    protected void initData() {
        // Both extras are needed because order and seats are used at once; a missing extra fails
        // here.
        order = (Order) getIntent().getSerializableExtra("ORDER");
        seats = (ArrayList<Seat>) getIntent().getSerializableExtra("SELECT_SEAT");

        // seat_info is set before bind so the detail view shows the joined names, for example
        // "A,B" for seats A and B.
        order.seat_info = buildSeatNames();
        detailView.bind(order);
        String have_goods = AppContext.getInstance().appState.cinema.have_goods;
        // If the cinema's goods flag is empty or "0", the goods section is hidden.
        if (TextUtils.isEmpty(have_goods) || "0".equals(have_goods)) {
            detailView.hideGoods();
        }
        String mobile = AppContext.getInstance().account.getMobile();
        // The account mobile is filled in only when one exists; otherwise the field stays empty
        // for the user to type.
        if (!TextUtils.isEmpty(mobile)) {
            mobileInput.setText(mobile);
        }

        if (AppConfig.DEBUG) {
            SessionInfo info = AppContext.getInstance().appState;
            // The check hint appears only in debug builds, and only for this one cinema code and
            // id pair.
            if (info.cinemaCode.equals("20019") && info.cinema.id.equals("2")) {
                checkHint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(getString(R.string.order_comfirm_title));
        titleBar.setHomeBackListener(new OrderConfirmBackListener(this));
    }

    @Override
    public void onEvent(String name, int code, Bundle data) {
        // Either event closes this screen; every other event goes to the base handling.
        if (name.equals("RETURN_SEAT_ACTIVITY")
                || name.equals("PAY_TIME_OUT_ACTIVITY")) {
            finish();
        } else {
            super.onEvent(name, code, data);
        }
    }

    @Override
    public void onClick(View view) {
        // The mobile must be non-empty and pass FormatUtil.isMobile; on failure a toast is shown
        // and the method returns before the tip dialog.
        if (view.getId() == R.id.order_confirm_btn) {
            String mobile = mobileInput.getText().toString();
            if (FormatUtil.isEmpty(mobile)) {
                ToastUtil.show(this, R.string.mobile_not_empty);
                return;
            }
            boolean isMobile = FormatUtil.isMobile(mobile);
            if (!isMobile) {
                ToastUtil.show(this, R.string.mobile_error);
                return;
            }
        }
        showTimeTipDialog();
    }

    private void showTimeTipDialog() {
        // Nothing is shown while the activity is finishing, and any open dialog is dismissed
        // first, so the shared dialog field holds at most one shown dialog.
        if (isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String title = getString(R.string.warm_tip);
        String message = getString(R.string.order_confirm_tip_time);
        String okText = getString(R.string.common_i_know);
        dialog = DialogUtil.show(this, 0, title, message, okText, 0, new TimeTipCallback(this));
    }

    final void submitOrder() {
        String mobile = mobileInput.getText().toString();
        // The network label is read when the order is sent, so it reflects the current connection.
        String typeName = getNetworkType(this);
        // Seat ids, names and goods are rebuilt from the current seats and detail view on each
        // submit rather than cached.
        MemberCardApi.createOrder(order.show_id, buildSeatIds(), buildSeatNames(), buildGoodsInfo(),
                mobile, typeName, order.promo_id, order.promo_rule_id, submitCallback);
        showLoading();
    }

    /**
     * As a field initializer it exists before any lifecycle method runs, so submitOrder always has
     * a callback to pass.
     */
    private ApiCallback submitCallback = new SubmitCallback(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 with RESULT_OK is handled; the GOODS extra is a JSON list that is
        // parsed into OrderGoods.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            String goodsInfo = data.getStringExtra("GOODS");
            Type type = new GoodsListToken(this).getType();
            List<OrderGoods> goods = JsonUtils.parseObject(goodsInfo, type);
            detailView.bind(goods);
            // With goods, the total is the ticket total plus each goods total, e.g. "70" plus 12.5
            // gives "82.5"; with no goods it falls back to the ticket total. In both cases
            // order_money mirrors total_money.
            if (goods != null && !goods.isEmpty()) {
                order.have_goods = "1";
                order.goods_info = goods;
                float totalMoney = Float.valueOf(order.total_ticket_price);
                for (OrderGoods orderGoods : order.goods_info) {
                    totalMoney += orderGoods.getTotalPrice();
                }
                order.total_money = totalMoney + "";
                order.order_money = order.total_money;
            } else {
                order.total_money = order.total_ticket_price;
                order.order_money = order.total_money;
            }
            // The order is bound again after the goods list so the shown totals match the new
            // values.
            detailView.bind(order);
        }
    }

    /**
     * Recomputes the ticket total from the per-seat original price times the seat count, then adds
     * any goods; with "35" and 2 seats the ticket total is 70 formatted by FormatUtil.format.
     */
    final void updateTotalPrice() {
        // Nothing happens without an order; seats must be set because its size scales the per-seat
        // price.
        if (order != null) {
            float ticketPrice = FormatUtil.parseFloat(order.origi_price);
            order.total_ticket_price = FormatUtil.formatFloat(ticketPrice * seats.size());
            // The formatted ticket total is parsed back, so goods are added to the total as
            // stored, not to the raw product.
            float totalMoney = Float.valueOf(order.total_ticket_price);
            if (order.goods_info != null && !order.goods_info.isEmpty()) {
                for (OrderGoods orderGoods : order.goods_info) {
                    totalMoney += orderGoods.getTotalPrice();
                }
            }
            order.total_money = totalMoney + "";
            order.order_money = order.total_money;
        }
    }

    /**
     * Joins seat names with commas and no trailing separator; seats A and B give "A,B", and no
     * seats give an empty string.
     */
    private String buildSeatNames() {
        String seat_info = "";
        int size = seats.size();
        for (int i = 0; i < size; i++) {
            Seat seat = seats.get(i);
            if (i != 0) {
                seat_info += ",";
            }
            seat_info += seat.getSitname();
        }
        return seat_info;
    }

    /**
     * Builds the ids in the same list order as buildSeatNames, so each position in the two strings
     * refers to the same seat.
     */
    private String buildSeatIds() {
        String seat_ids = "";
        int size = seats.size();
        for (int i = 0; i < size; i++) {
            Seat seat = seats.get(i);
            if (i != 0) {
                seat_ids += ",";
            }
            seat_ids += seat.getSitid();
        }
        return seat_ids;
    }

    /**
     * Encodes goods as id-num pairs joined by commas and skips any entry whose count does not
     * parse above zero; (7,2), (9,0), (4,1) give "7-2,4-1". A null list or no positive counts give
     * an empty string.
     */
    private String buildGoodsInfo() {
        String goods_info = "";
        List<OrderGoods> goodsVOList = detailView.getGoods();
        if (goodsVOList == null) { return goods_info; }
        for (int i = 0; i < goodsVOList.size(); i++) {
            OrderGoods goodVO = goodsVOList.get(i);
            if (FormatUtil.parseInt(goodVO.num) > 0) {
                if (goods_info.length() != 0) {
                    goods_info += "," + goodVO.id + "-" + goodVO.num;
                } else {
                    goods_info += goodVO.id + "-" + goodVO.num;
                }
            }
        }
        return goods_info;
    }

    public static String getNetworkType(Context context) {
        String netType = PAY_TYPE_NULL;

        ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connec.getActiveNetworkInfo();

        // No active network, or one that is not available, gives "NULL".
        if (info == null || !info.isAvailable()) {
            netType = PAY_TYPE_NULL;
        } else {
            int nType = info.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = PAY_TYPE_WIFI;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                // GPRS, EDGE and CDMA count as 2G and LTE as 4G; every other mobile subtype,
                // unknown ones included, is reported as 3G.
                int nSubType = info.getSubtype();
                if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                        || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                        || nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                    netType = PAY_TYPE_2G;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                    netType = PAY_TYPE_4G;
                } else {
                    netType = PAY_TYPE_3G;
                }
            } else {
                netType = "";
            }
        }
        return netType;
    }

    final void applyOrderCreate() {
        // The server's price, fee and ticket price replace the locally computed totals, with
        // order_money and order_fee mirroring total_money and total_fee.
        order.order_num = orderCreate.order_num;
        order.total_money = orderCreate.total_price;
        order.total_fee = orderCreate.total_fee;
        order.order_money = orderCreate.total_price;
        order.order_fee = orderCreate.total_fee;
        order.ticket_price = orderCreate.ticket_price;
        // The member flags are fixed values here, not taken from the reply.
        order.allow_member = "1";
        order.is_member_only = "0";

        order.server_time = orderCreate.server_time;
        order.order_create_time = orderCreate.order_create_time;
        order.promo_pay_type = orderCreate.promo_pay_type;
        order.nonmember_promo_warning = orderCreate.nonmember_promo_warning;

        // Only the first bound card is looked at, and it is kept only if its number passes
        // FormatUtil.isValidCard; otherwise order.bind_cards keeps its earlier value.
        if (orderCreate.bind_cards != null && orderCreate.bind_cards.size() > 0) {
            MemberCard bindCard = orderCreate.bind_cards.get(0);
            if ((FormatUtil.isValidCard(bindCard.card_num))) {
                order.bind_cards = bindCard;
            }
        }

        // Navigation comes after every field is copied, so the payment screen gets the complete
        // order.
        Navigator.toOrderPay(this, order);
    }

    final void showErrorDialog(String message) {
        // Uses the same finishing guard and single-dialog rule as the tip dialog, with an OK
        // button and the given message.
        if (isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String title = getString(R.string.warm_tip);
        String okText = getString(R.string.common_ok);
        dialog = DialogUtil.show(this, 0, title, message, okText, 0, new ErrorCallback(this));
    }
}
