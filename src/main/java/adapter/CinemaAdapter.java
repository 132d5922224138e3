/*
 * Feeds a list view with one row per cinema, showing its name and address and marking the row
 * whose id equals the selected id. The owner sets the rows with setCinemas and the mark with
 * setSelectedId. Neither call refreshes the list by itself. status is fixed at construction and
 * only picks the name color of the marked row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import res.R;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.CinemaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The cinemas of a city, name and address; the cinema with the selected id is marked.
 */
public class CinemaAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int status;
	private String selectedId;
	private List<CinemaData> cinemas = new ArrayList<CinemaData>();

	public CinemaAdapter(Context context, int status) {
		inflater = LayoutInflater.from(context);
		this.status = status;
	}

	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}

	public void setCinemas(List<CinemaData> cinemas) {
		// The given list is kept, not copied, so clear() empties the caller's list too, and that
		// list must allow clear().
		this.cinemas = cinemas;
	}

	public void clear() {
		cinemas.clear();
	}

	@Override
	public int getCount() {
		return cinemas.size();
	}

	@Override
	public Object getItem(int position) {
		return cinemas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_cinema, parent, false);
			// The background is set only when a row is first inflated; recycled rows keep it.
			convertView.setBackgroundColor(ThemeHelper.getColor(1));
		}
		CinemaData cinema = cinemas.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.cinema_name);
		TextView address = (TextView) convertView.findViewById(R.id.cinema_address);
		TextView selected = (TextView) convertView.findViewById(R.id.cinema_selected_tag);
		name.setText(cinema.name);
		address.setText(cinema.address);
		// A null selectedId marks no row, and a cinema with a null id never matches because
		// equals(null) is false.
		boolean isSelected = selectedId != null && selectedId.equals(cinema.id);
		// Picking a card's cinema (status 4) marks the choice in the red text color, the others in
		// the main text color.
		name.setTextColor(isSelected ? ThemeHelper.getColor(status == 4 ? 11 : 12) : ThemeHelper.getColor(16));
		address.setTextColor(ThemeHelper.getColor(14));
		selected.setTextColor(ThemeHelper.getColor(12));
		// GONE rather than INVISIBLE, so the tag takes no space on unmarked rows.
		selected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
		return convertView;
	}

}
