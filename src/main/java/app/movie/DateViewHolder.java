package app.movie;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import res.R;

import com.jalladex.custom.color.ThemeHelper;

/**
 * One day in the home date strip: its label and its position; the selected
 * day is drawn in the accent colour with a line under it.
 */
public class DateViewHolder extends RecyclerView.ViewHolder {
	TextView label;
	View line;
	int position;

	public DateViewHolder(int viewType, View v) {
		super(v);
		// The view carries its holder as its tag, so code given only the view can reach the holder
		// and its position.
		v.setTag(this);
		label = (TextView) v.findViewById(R.id.list_item_main_date_label);
		line = v.findViewById(R.id.list_item_main_date_line);
		line.setBackgroundColor(ThemeHelper.getColor(6));
		// Every holder starts unselected; the selected day is marked separately.
		setSelected(false);
	}

	public void bind(Context context, String date, int position) {
		this.position = position;
		label.setText(DateAdapter.formatDisplayDate(context, date));
	}

	public void setSelected(boolean selected) {
		label.setTextColor(selected ? ThemeHelper.getColor(6) : ThemeHelper.getColor(14));
		// INVISIBLE rather than GONE, so the line keeps its space and the label does not move.
		line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
	}
}
