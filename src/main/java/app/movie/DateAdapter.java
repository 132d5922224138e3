/*
 * Lists date strings in a RecyclerView with one selected row, and provides static helpers that
 * format "year-month-day" strings and move them forward a day. Selection is kept in two fields:
 * selectedPosition, which survives view recycling, and selectedHolder, the view currently drawn as
 * selected. A shared DateClickListener moves the selection through setSelectedHolder and then
 * notifies the OnDateSelectedListener. bindHolder reapplies the highlight whenever the selected
 * row is rebound.
 */
package app.movie;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import res.R;

import util.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateAdapter extends RecyclerView.Adapter {
	private List<String> dates = new ArrayList<String>();
	private Context context;
	private View.OnClickListener clickListener = new DateClickListener(this);
	DateViewHolder selectedHolder;
	/**
	 * Starts at 0, and clearSelection returns it to 0, so the first date is highlighted until
	 * something else is chosen.
	 */
	int selectedPosition;
	OnDateSelectedListener listener;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
		bindHolder((DateViewHolder) vh, position);
	}

	public DateAdapter(Context context) {
		this.context = context;
	}

	public String getSelectedDate() {
		return formatDisplayDate(context, getSelectedValue());
	}

	/**
	 * Throws IndexOutOfBoundsException when the list is empty.
	 */
	public String getSelectedValue() {
		return dates.get(selectedPosition);
	}

	/**
	 * The old highlight is cleared first, so at most one visible row is marked.
	 */
	public void setSelectedHolder(RecyclerView.ViewHolder holder) {
		if (this.selectedHolder != null) {
			this.selectedHolder.setSelected(false);
		}
		this.selectedHolder = (DateViewHolder) holder;
		selectedHolder.setSelected(true);
		selectedPosition = selectedHolder.position;
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	public DateViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_main_date, parent, false);
		DateViewHolder holder = new DateViewHolder(viewType, view);
		view.setOnClickListener(clickListener);
		return holder;
	}

	/**
	 * A recycled holder may still carry another row's highlight. The highlight is therefore
	 * cleared, then set again only for the selected position, and selectedHolder is pointed at
	 * this view.
	 */
	public void bindHolder(DateViewHolder holder, int position) {
		holder.bind(context, dates.get(position), position);
		holder.setSelected(false);
		if (position == selectedPosition) {
			selectedHolder = holder;
			selectedHolder.setSelected(true);
		}
	}

	@Override
	public int getItemCount() {
		return dates.size();
	}

	/**
	 * Swaps the list without notifying the RecyclerView and keeps selectedPosition unchanged.
	 */
	public void setDates(List<String> dates) {
		this.dates = dates;
	}

	public void clearSelection() {
		if (selectedHolder != null) {
			selectedHolder.setSelected(false);
		}
		selectedHolder = null;
		selectedPosition = 0;
	}

	public interface OnDateSelectedListener {
		void onDateSelected(int position, String date);
	}

	/**
	 * Uses parts 1 and 2 as month and day and ignores the year. delta is the number of days from
	 * today and stays at 30, giving no prefix, for earlier months. A later month adds the current
	 * month's length: if today is day 30 of a 30-day month and the input is day 1 of the next
	 * month, delta is 1 + 30 - 30 = 1, so the tomorrow text prefixes the month and day label. Any
	 * parse or index error returns the input unchanged.
	 */
	public static String formatDisplayDate(Context context, String date) {
		try {
			StringBuilder sb = new StringBuilder();
			String[] tmp = date.split("-");
			Calendar calendar = Calendar.getInstance();
			int month = Integer.valueOf(tmp[1]) - 1;
			int day = Integer.valueOf(tmp[2]);
			int curMonth = calendar.get(Calendar.MONTH);
			int curDay = calendar.get(Calendar.DAY_OF_MONTH);
			int delta = 30;
			if (month == curMonth) {
				delta = day - curDay;
			} else if (month > curMonth || month == 0 && curMonth == 11) {
				delta = day + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - curDay;
			}
			if (delta == 0) {
				sb.append(context.getString(R.string.common_today));
			} else if (delta == 1) {
				sb.append(context.getString(R.string.common_tomorrow));
			} else if (delta == 2) {
				sb.append(context.getString(R.string.common_day_after_tomorrow));
			}
			sb.append(Integer.valueOf(tmp[1])).append(context.getString(R.string.common_month)).append(Integer.valueOf(tmp[2]))
					.append(context.getString(R.string.common_day));
			return sb.toString();
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * An hour below 6, as in "01:30", moves the date to the next day; the minutes do not affect
	 * the result.
	 */
	public static String adjustDate(String date, String time) {
		String[] tmp = time.split(":");
		int hour = FormatUtil.parseInt(tmp[0]);
		int min = FormatUtil.parseInt(tmp[1]);
		if (hour < 6) {
			return nextDay(date);
		}
		return date;
	}

	/**
	 * Calendar is lenient by default, so day + 1 past the month end rolls over into the next
	 * month.
	 */
	public static String nextDay(String date) {
		Calendar calendar = Calendar.getInstance();
		Date d = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(d);
		int day = calendar.get(Calendar.DATE);
		calendar.set(Calendar.DATE, day + 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * Two parts are read as year-month when the first number exceeds 12, and as month-day
	 * otherwise. Any shape other than two or three parts returns str unchanged.
	 */
	public static String formatDateLabel(Context context, String str) {
		String results = str;
		String[] tmp = str.split("-");
		String y = context.getString(R.string.common_year);
		String m = context.getString(R.string.common_month);
		String d = context.getString(R.string.common_day);
		if (tmp.length == 3) {
			results = FormatUtil.parseInt(tmp[0]) + y + FormatUtil.parseInt(tmp[1]) + m + FormatUtil.parseInt(tmp[2]) + d;
		} else if (tmp.length == 2) {
			int month = FormatUtil.parseInt(tmp[0]);
			int day = FormatUtil.parseInt(tmp[1]);
			if (month > 12) {
				results = month + y + day + m;
			} else {
				results = month + m + day + d;
			}
		}
		return results;
	}
}
