/*
 * Handles plus and minus clicks on goods rows. It changes the clicked item's quantity in the
 * adapter's counts, moves total by one unit price, then reports the total and redraws the list. A
 * minus click at 0, or with no entry, only shows a toast, though the unchanged total is still
 * reported.
 */
package app.movie;

import android.view.View;

import res.R;

import util.ToastUtil;

import com.jalladex.custom.net.entity.Goods;

class GoodsCountClickListener implements View.OnClickListener {
	final GoodsAdapter adapter;

	GoodsCountClickListener(GoodsAdapter adapterThis) {
		this.adapter = adapterThis;
	}

	public void onClick(View v) {
		Goods tuple = (Goods) v.getTag();
		Integer value = adapter.counts.get(tuple.goods_id);
		if (v.getId() == R.id.list_item_goods_minus) {
			if (value == null || value == 0) {
				ToastUtil.show(adapter.context, R.string.goods_less_than_zero);
			} else {
				adapter.counts.put(tuple.goods_id, value - 1);
				adapter.total -= Float.valueOf(tuple.goods_price);
			}
		} else if (v.getId() == R.id.list_item_goods_plus) {
			if (value == null) {
				adapter.counts.put(tuple.goods_id, 1);
			} else {
				adapter.counts.put(tuple.goods_id, value + 1);
			}
			adapter.total += Float.valueOf(tuple.goods_price);
		}
		if (adapter.listener != null) {
			adapter.listener.onTotalChanged(adapter.total);
		}
		adapter.notifyDataSetChanged();
	}
}
