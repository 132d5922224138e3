/*
 * Lists the host OrderListActivity's finished orders, reading that list through getOrders every
 * time the adapter asks for data. So reload only has to call notifyDataSetChanged after the
 * activity replaces or changes its list. Each row is an OrderItemHolder that is stored in its
 * view's tag and rebound when the view is recycled. A tap passes the order at that position to
 * OrderDetailActivity as the ORDER extra. The fragment must be hosted by OrderListActivity,
 * because getOrders casts the host to it.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import res.R;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.activity.order.OrderDetailActivity;
import com.jalladex.custom.ui.activity.order.OrderListActivity;

import java.util.List;

/**
 * The activity's finished orders; a tapped one opens its detail.
 */
public class FinishedFragment extends Fragment implements AdapterView.OnItemClickListener {

    private OrderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_finished, container, false);
        ListView listView = (ListView) view.findViewById(R.id.order_finished_list);
        TextView emptyText = (TextView) view.findViewById(R.id.order_finished_empty);
        emptyText.setTextColor(ThemeHelper.getColor(14));
        // The empty text is shown whenever getCount returns 0.
        listView.setEmptyView(emptyText);
        listView.setDivider(ThemeHelper.createColorDrawable());
        listView.setDividerHeight(1);
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * adapter is null until onCreateView has run, so an early call does nothing.
     */
    public void reload() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    List<Order> getOrders() {
        return ((OrderListActivity) getActivity()).getOrders();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // The list has no header rows, so position indexes the activity's orders directly.
        intent.putExtra("ORDER", getOrders().get(position));
        startActivity(intent);
    }

    private class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while the fragment is detached, which keeps getOrders from running with a
            // null activity.
            return getActivity() == null ? 0 : getOrders().size();
        }

        @Override
        public Order getItem(int position) {
            return getOrders().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderItemHolder holder;
            // A new row is inflated only when there is no view to recycle; a recycled row reuses
            // the holder kept in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order, parent, false);
                holder = new OrderItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (OrderItemHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
            return convertView;
        }
    }
}
