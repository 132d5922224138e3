/*
 * Flattens a city list into one row list for a pinned-header list. Each section is a title String
 * row followed by its City rows, and the located city's section comes first when one was given.
 * setCities rebuilds four indexes together: rows, rowSections (the section of each row),
 * sectionStarts (the row index of each header) and letters (the letter-section titles). Click
 * lookups, header views and letter jumps all read these indexes, so they must be changed together.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import res.R;

import com.jalladex.common.viewsupport.PinnedHeaderListView;
import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.entity.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Cities in sections: the located city first (when there is one), then one section per letter in
 * letter order. Each section is a header row followed by its cities.
 */
public class CityAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {
	private Context context;
	private LayoutInflater inflater;
	private City locatingCity;
	/** Header rows hold the section title (a String), the other rows a City. */
	private List<Object> rows = new ArrayList<Object>();
	private List<Integer> rowSections = new ArrayList<Integer>();
	private List<Integer> sectionStarts = new ArrayList<Integer>();
	private ArrayList<String> letters = new ArrayList<String>();

	public CityAdapter(Context context, City locatingCity) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.locatingCity = locatingCity;
		// Building from an empty list still creates the located section, so the located city shows
		// before any cities arrive.
		setCities(new ArrayList<City>());
	}

	/**
	 * Rebuilds the sections; cities keep their order inside a letter, a city without a letter goes
	 * under "#".
	 */
	public void setCities(List<City> cities) {
		rows.clear();
		rowSections.clear();
		sectionStarts.clear();
		letters.clear();
		if (locatingCity != null) {
			List<City> located = new ArrayList<City>();
			located.add(locatingCity);
			addSection(context.getString(R.string.select_city_located), located);
		}
		TreeMap<String, List<City>> byLetter = new TreeMap<String, List<City>>();
		for (City city : cities) {
			// The key is the first character upper-cased ("beijing" gives "B"); a null or empty
			// letter gives "#". TreeMap sorts keys by String order, so "#" comes before "A".
			String letter = city.letter == null || city.letter.length() == 0 ? "#" : city.letter.substring(0, 1).toUpperCase();
			if (!byLetter.containsKey(letter)) {
				byLetter.put(letter, new ArrayList<City>());
			}
			byLetter.get(letter).add(city);
		}
		for (Map.Entry<String, List<City>> entry : byLetter.entrySet()) {
			letters.add(entry.getKey());
			addSection(entry.getKey(), entry.getValue());
		}
	}

	private void addSection(String title, List<City> cities) {
		// The section number is the count of sections so far. With a located city plus A (a1, a2)
		// and B (b1), rows are [title, located, "A", a1, a2, "B", b1] and sectionStarts is [0, 2,
		// 5].
		int section = sectionStarts.size();
		sectionStarts.add(rows.size());
		rows.add(title);
		rowSections.add(section);
		for (City city : cities) {
			rows.add(city);
			rowSections.add(section);
		}
	}

	/**
	 * The letters of the letter sections, in list order.
	 */
	public ArrayList<String> getLetters() {
		return letters;
	}

	/**
	 * The list position of the letter's section header, or -1 when no city has that letter.
	 */
	public int getPositionForLetter(String letter) {
		int index = letters.indexOf(letter);
		if (index < 0) {
			return -1;
		}
		// letters holds only the letter sections, so the index shifts by one past the located
		// section. In the example above, "B" has index 1, which gives section 2 and position 5.
		int section = locatingCity != null ? index + 1 : index;
		return sectionStarts.get(section);
	}

	public City getCity(int section, int position) {
		// The +1 skips the header row: getCity(1, 1) reads rows[2 + 1 + 1], which is a2.
		return (City) rows.get(sectionStarts.get(section) + 1 + position);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a header and 1 is a city, matching getViewTypeCount's 2, so recycled views
		// come back as the same kind.
		return isSectionHeader(position) ? 0 : 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	@Override
	public boolean isSectionHeader(int position) {
		// Only titles are Strings, so the row's type alone tells a header from a city.
		return rows.get(position) instanceof String;
	}

	@Override
	public int getSectionForPosition(int position) {
		return rowSections.get(position);
	}

	@Override
	public int getPositionInSectionForPosition(int position) {
		// Position 4 is in section 1, which starts at 2, so 4 - 2 - 1 = 1 (a2). A header row gives
		// -1.
		return position - sectionStarts.get(getSectionForPosition(position)) - 1;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_city_header, parent, false);
			convertView.setBackgroundColor(ThemeHelper.getColor(2));
		}
		TextView title = (TextView) convertView.findViewById(R.id.city_header_text);
		title.setTextColor(ThemeHelper.getColor(14));
		title.setText((String) rows.get(sectionStarts.get(section)));
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position)) {
			// Header rows in the list reuse the same view building as the pinned header.
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_city, parent, false);
			convertView.setBackgroundColor(ThemeHelper.getColor(1));
		}
		TextView name = (TextView) convertView.findViewById(R.id.city_name);
		name.setTextColor(ThemeHelper.getColor(16));
		name.setText(((City) rows.get(position)).name);
		return convertView;
	}

}
