/*
 * Shows purchasable goods in a list, where each row has plus and minus buttons, and keeps per-item
 * quantities and a running price total. Quantities live in counts, keyed by goods_id, and total is
 * a float sum of price × quantity. Both are changed by GoodsCountClickListener and applyCounts,
 * which report the new total to OnTotalChangedListener. buildOrder later turns the non-zero
 * quantities into JSON order lines.
 */
package app.movie;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import res.R;

import util.FormatUtil;
import util.ImageLoader;
import util.JsonUtils;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.Goods;
import com.jalladex.custom.net.entity.OrderGoods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Goods> goods;
	/**
	 * A missing key means a quantity of 0, and the row shows "0" for it.
	 */
	HashMap<String, Integer> counts;
	/**
	 * Changed in place by applyCounts and GoodsCountClickListener; nothing shown here resets it.
	 */
	float total = 0.f;
	OnTotalChangedListener listener;

	Context context;

	public void setListener(OnTotalChangedListener listener) {
		this.listener = listener;
	}

	private View.OnClickListener countClickListener = new GoodsCountClickListener(this);

	public GoodsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		goods = new ArrayList<Goods>();
		counts = new HashMap<String, Integer>();
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		GoodsViewHolder h = null;
		// Reuses the row view, and the holder stored in its tag, when the list passes one back.
		if (v == null) {
			v = inflater.inflate(R.layout.list_item_goods, parent, false);
			h = new GoodsViewHolder(v);
			v.setTag(h);
		} else {
			h = (GoodsViewHolder) v.getTag();
		}
		h.bind(goods.get(position));
		return v;
	}

	/**
	 * Only used here as a cache of the row's child views for this BaseAdapter.
	 */
	private class GoodsViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView name;
		TextView content;
		ImageView minus;
		ImageView plus;
		TextView count;
		TextView price;
		TextView unit;

		View divider;

		public GoodsViewHolder(View v) {
			super(v);
			image = (ImageView) v.findViewById(R.id.list_item_goods_img);
			name = (TextView) v.findViewById(R.id.list_item_goods_name);
			content = (TextView) v.findViewById(R.id.list_item_goods_content);
			minus = (ImageView) v.findViewById(R.id.list_item_goods_minus);
			plus = (ImageView) v.findViewById(R.id.list_item_goods_plus);
			count = (TextView) v.findViewById(R.id.list_item_goods_count);
			price = (TextView) v.findViewById(R.id.list_item_goods_price);
			unit = (TextView) v.findViewById(R.id.list_item_goods_unit);
			divider = v.findViewById(R.id.list_item_goods_divider);
			applyTheme();
		}

		private void applyTheme() {
			itemView.setBackgroundColor(ThemeHelper.getColor(1));
			name.setTextColor(ThemeHelper.getDividerColor());
			content.setTextColor(ThemeHelper.getDividerColor());
			count.setTextColor(ThemeHelper.getDividerColor());

			price.setTextColor(ThemeHelper.getColor(11));
			unit.setTextColor(ThemeHelper.getColor(11));
			ThemeHelper.applyBackground(count);
			ThemeHelper.applyPanelBackground(divider);
			count.setBackgroundDrawable(ThemeHelper.getTheme().createDividerDrawable());
			minus.setBackgroundDrawable(ThemeHelper.getTheme().getMinusIconSelector());
			plus.setBackgroundDrawable(ThemeHelper.getTheme().getPlusIconSelector());
		}

		public void bind(Goods goods) {
			name.setText(goods.goods_name);
			price.setText(FormatUtil.formatPrice(goods.goods_price));
			ImageLoader.load(goods.img_url, image, R.drawable.home_poster_image);
			// Both buttons share one listener and carry the goods item as their tag, which is how
			// the listener learns which item to change.
			plus.setOnClickListener(countClickListener);
			minus.setOnClickListener(countClickListener);
			plus.setTag(goods);
			minus.setTag(goods);

			Integer number = counts.get(goods.goods_id);
			this.count.setText(number == null ? "0" : number + "");
		}

	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	/**
	 * Writes each positive quantity into goods.num before wrapping it, so the adapter's own Goods
	 * objects are modified. Items with no quantity or a zero quantity are left out.
	 */
	public String buildOrder() {
		List<OrderGoods> ogs = new ArrayList<OrderGoods>();
		for (Goods goods : this.goods) {
			Integer count = counts.get(goods.goods_id);
			if (count != null && count > 0) {
				goods.num = count;
				ogs.add(new OrderGoods(goods));
			}
		}

		return JsonUtils.toJson(ogs);
	}

	/**
	 * Adds to total rather than resetting it. One item priced "12.5" with num 2 adds 25.0, and a
	 * second call with the same data adds it again, while counts are only overwritten. Non-numeric
	 * prices throw NumberFormatException.
	 */
	public void applyCounts(List<Goods> buyData) {
		for (Goods goods : buyData) {
			if (goods.num > 0) {
				counts.put(goods.goods_id, goods.num);
				total += (Float.valueOf(goods.goods_price) * goods.num);
			}
		}
		if (listener != null) {
			listener.onTotalChanged(total);
		}
	}

	public interface OnTotalChangedListener {
		public void onTotalChanged(float total);
	}
}
