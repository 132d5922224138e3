/*
 * Builds cover-flow pages, one per play, each showing its image, name, description and a promotion
 * marker. Every call inflates a fresh view and ignores the recycled one passed in. It then forces
 * the page to a fixed width and height taken from the first measurement.
 */
package app.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.R;

import util.FormatUtil;
import util.ImageLoader;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.PlayInfo;
import com.jalladex.custom.ui.widget.fancycoverflow.FancyCoverFlow;
import com.jalladex.custom.ui.widget.fancycoverflow.FancyCoverFlowAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlayInfoAdapter extends FancyCoverFlowAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<PlayInfo> plays = new ArrayList<PlayInfo>();
	/**
	 * Zero means not yet measured; once both values are set, they are never recomputed.
	 */
	private int itemHeight = 0;
	private int itemWidth = 0;

	public PlayInfoAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getCoverFlowItem(int position, View v, ViewGroup parent) {
		// With a null parent, the layout_* attributes of the XML root are dropped, which is why
		// layout params are set explicitly below.
		View view = inflater.inflate(R.layout.layout_main_stage, null, false);
		view.setBackgroundColor(ThemeHelper.getColor(2));
		ImageView image = (ImageView) view.findViewById(R.id.main_stage_image);
		ImageView promotionType = (ImageView) view.findViewById(R.id.main_stage_promo_type_image);
		TextView name = (TextView) view.findViewById(R.id.main_stage_name);
		TextView desc = (TextView) view.findViewById(R.id.main_stage_desc);
		image.setScaleType(ImageView.ScaleType.FIT_XY);

		name.setTextColor(ThemeHelper.getColor(16));
		desc.setTextColor(ThemeHelper.getColor(14));

		// measure the first item once and reuse its size for all items
		if (itemHeight == 0 || itemWidth == 0) {
			LinearLayout layoutView = (LinearLayout) view;
			// measure(0, 0) passes UNSPECIFIED specs, so the page takes its natural content size.
			layoutView.measure(0, 0);
			itemHeight = layoutView.getMeasuredHeight();
			itemWidth = layoutView.getMeasuredWidth();
		}
		view.setLayoutParams(new FancyCoverFlow.LayoutParams(itemWidth, itemHeight));

		PlayInfo play = plays.get(position);
		ImageLoader.load(play.movie_img_url, image, R.drawable.home_poster_image);
		// The marker is shown only when promotion_type is exactly "1".
		if (FormatUtil.isNotEmpty(play.promotion_type) && play.promotion_type.equals("1")) {
			promotionType.setVisibility(View.VISIBLE);
		}else{
		    promotionType.setVisibility(View.GONE);
		}
		name.setText(play.movie_name);
		desc.setText(play.movie_desc);
		return view;
	}

	@Override
	public int getCount() {
		return plays.size();
	}

	@Override
	public Object getItem(int position) {
		return plays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list without notifying the cover flow.
	 */
	public void setPlays(List<PlayInfo> plays) {
		this.plays = plays;
	}

}
