/*
 * Builds cover-flow pages, each showing one tag name in a single text color given at construction.
 * Unlike PlayInfoAdapter, every page is inflated and measured on each call, so its width fits its
 * own text.
 */
package app.movie;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.R;

import com.jalladex.custom.ui.widget.fancycoverflow.FancyCoverFlow;
import com.jalladex.custom.ui.widget.fancycoverflow.FancyCoverFlowAdapter;

import java.util.List;

public class TopTagAdapter extends FancyCoverFlowAdapter {
	private Context context;
	private List<String> tagNames;
	private LayoutInflater inflater;
	private int unusedCount;
	private int textColor;

	public TopTagAdapter(Activity context, List<String> tags, int textColor) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		tagNames = tags;
		this.textColor = textColor;
	}

	@Override
	public View getCoverFlowItem(int position, View v, ViewGroup parent) {
		View view = inflater.inflate(R.layout.layout_top_tag_name, null, false);
		TextView name = (TextView) view.findViewById(R.id.top_tag_name);
		name.setTextColor(textColor);
		name.setText(tagNames.get(position));
		LinearLayout layoutView = (LinearLayout) view;
		// UNSPECIFIED specs let the text set the natural size. That size then becomes the page's
		// layout params, since the null-parent inflate dropped the XML ones.
		layoutView.measure(0, 0);
		view.setLayoutParams(new FancyCoverFlow.LayoutParams(layoutView.getMeasuredWidth(), layoutView.getMeasuredHeight()));
		return view;
	}

	@Override
	public int getCount() {
		return tagNames.size();
	}

	@Override
	public Object getItem(int position) {
		return tagNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * No change notification is sent here.
	 */
	public void setTagNames(List<String> names) {
		this.tagNames = names;
	}

}
