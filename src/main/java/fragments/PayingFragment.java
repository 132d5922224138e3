/*
 * Shows the host OrderListActivity's one order waiting for payment, or an empty text when getOrder
 * returns null. reload switches between the two views and runs at creation; the host can call it
 * again later. The item row and the pay button share one click handler, which reads the order
 * again and opens its payment screen through Navigator.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import res.R;
import helper.Navigator;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.activity.order.OrderListActivity;

/**
 * The order waiting for payment, if any; tapping it or pay opens its payment.
 */
public class PayingFragment extends Fragment implements View.OnClickListener {

    private View orderLayout;
    private TextView emptyText;
    private TextView payButton;
    private OrderItemHolder item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_paying, container, false);
        orderLayout = view.findViewById(R.id.order_paying_layout);
        emptyText = (TextView) view.findViewById(R.id.order_paying_empty);
        payButton = (TextView) view.findViewById(R.id.order_paying_pay);
        item = new OrderItemHolder(view.findViewById(R.id.order_paying_item));

        emptyText.setTextColor(ThemeHelper.getColor(14));
        ThemeHelper.applyDefaultText(payButton);
        // The whole row is clickable as well as the pay button.
        item.itemView.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Sets the first visibility state before the view is returned.
        reload();
        return view;
    }

    /**
     * Shows the activity's order waiting for payment, or the empty text when there is none.
     */
    public void reload() {
        // item is null before onCreateView has run, and getActivity is null once the fragment is
        // detached.
        if (item == null || getActivity() == null) {
            return;
        }
        Order order = ((OrderListActivity) getActivity()).getOrder();
        if (order != null) {
            item.bind(order);
            orderLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            orderLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Reading the order at click time means a tap does nothing once the host has no order.
        Order order = ((OrderListActivity) getActivity()).getOrder();
        if (order != null) {
            Navigator.toOrderPay(getActivity(), order);
        }
    }
}
