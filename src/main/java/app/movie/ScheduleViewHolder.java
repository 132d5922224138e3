/*
 * Draws one show-time row: start and end time, language and format, hall, current and
 * struck-through original price, a day-period icon, and a buy button whose label and state depend
 * on timing, sell-out and promotion. The caller binds rows in order and passes the icon each bind
 * returns into the next call as lastIcon, so a period icon shows only on the first row of each
 * period. Buy clicks go through ScheduleClickListener to OnBuyClickListener, carrying the ShowInfo
 * stored in the row tag.
 */
package app.movie;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import res.R;

import util.FormatUtil;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.ShowInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleViewHolder extends RecyclerView.ViewHolder {
	public static final int UNSET_VALUE = -2;
	public static final String EMPTY_STRING = "";
	/**
	 * Returned by iconForTime for hours before 6; Android resource ids are positive, so this value
	 * never matches a drawable.
	 */
	private static final int NO_ICON = -1;
	/**
	 * Shared by all holders and loaded once in create. A holder built through the constructor
	 * before any create call gets a null typeface.
	 */
	private static Typeface typeface;

	private ImageView timeIcon;
	private View iconTop;
	private View iconBottom;

	private TextView startTime;
	private TextView endTime;

	private TextView media;
	private TextView hall;

	private TextView price;
	private TextView originalPrice;
	private TextView buyButton;

	private View divider;

	OnBuyClickListener buyListener;

	public static ScheduleViewHolder create(Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "");
		}
		return new ScheduleViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_schedule, null, false));
	}

	public ScheduleViewHolder(View v) {
		super(v);
		bindViews();
		applyTheme();
	}

	public void setBuyClickListener(OnBuyClickListener listener) {
		this.buyListener = listener;
	}

	private void bindViews() {
		timeIcon = (ImageView) itemView.findViewById(R.id.schedule_time_icon);
		iconTop = itemView.findViewById(R.id.schedule_time_icon_top);
		iconBottom = itemView.findViewById(R.id.schedule_time_icon_bottom);
		startTime = (TextView) itemView.findViewById(R.id.schedule_time_start);
		endTime = (TextView) itemView.findViewById(R.id.schedule_time_end);
		media = (TextView) itemView.findViewById(R.id.schedule_media);
		hall = (TextView) itemView.findViewById(R.id.schedule_hall);
		price = (TextView) itemView.findViewById(R.id.schedule_price);
		originalPrice = (TextView) itemView.findViewById(R.id.schedule_price_original);
		buyButton = (TextView) itemView.findViewById(R.id.schedule_btn);
		ScheduleClickListener listener = new ScheduleClickListener(this);
		buyButton.setOnClickListener(listener);
		divider = itemView.findViewById(R.id.schedule_divider_h);
	}

	private void applyTheme() {
		itemView.setBackgroundColor(ThemeHelper.getColor(1));
		startTime.setTypeface(typeface);
		startTime.setTextSize(28);
		startTime.setTextColor(ThemeHelper.getDividerColor());
		endTime.setTextColor(ThemeHelper.getColor(14));
		media.setTextColor(ThemeHelper.getDividerColor());
		hall.setTextColor(ThemeHelper.getColor(14));
		price.setTextColor(ThemeHelper.getColor(12));
		originalPrice.setTextColor(ThemeHelper.getColor(14));
		originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		ThemeHelper.applyHorizontalDivider(divider);
		ThemeHelper.applyDividerBackground(iconBottom);
		ThemeHelper.applyDividerBackground(iconTop);
	}

	public int bind(ShowInfo info, int lastIcon, String selectedDate, long canSellTime, boolean isTomorrowHeaderVisible) {
		itemView.setTag(info);
		startTime.setText(info.start_time);
		endTime.setText(info.end_time + itemView.getContext().getString(R.string.common_end));

		media.setText(info.language + "/" + info.media);
		hall.setText(info.hall_name);
		String curPrice = FormatUtil.formatPrice(info.price);
		String originPrice = FormatUtil.formatPrice(info.origi_price);
		this.price.setText(curPrice + "");
		originalPrice.setText(originPrice + "");
		// Made visible first because a recycled row may have hidden it. It is hidden again when
		// the two formatted prices match.
		originalPrice.setVisibility(View.VISIBLE);
		if (originPrice.equals(curPrice)) {
			originalPrice.setVisibility(View.GONE);
		}
		// Parsed before the button branches, so a non-numeric remain_seat_type throws even for
		// sold-out rows.
		int remainSeatType = Integer.valueOf(info.remain_seat_type);
		int iconRes = iconForTime(info.start_time);
		// The tomorrow header is hidden on every bind and shown only in the NO_ICON branch, so
		// recycled rows do not keep it.
		itemView.findViewById(R.id.schedule_tomorrow_layout).setVisibility(View.GONE);
		// A row in the same period as the previous row gets no icon. Two consecutive pre-6:00 rows
		// also land here, so the tomorrow header appears only above the first of them.
		if (lastIcon == iconRes) {
			timeIcon.setVisibility(View.GONE);
		} else if (iconRes == NO_ICON) {
			// Reached for the first pre-6:00 row, which shows the tomorrow header. The night icon
			// appears only when the caller passes isTomorrowHeaderVisible.
			ThemeHelper.applyHorizontalDivider(itemView.findViewById(R.id.schedule_tomorrow_divider));
			itemView.findViewById(R.id.schedule_tomorrow_icon);
			itemView.findViewById(R.id.schedule_tomorrow_layout).setVisibility(View.VISIBLE);
			ThemeHelper.applyDividerBackground(itemView.findViewById(R.id.schedule_tomorrow_line));
			((TextView) itemView.findViewById(R.id.schedule_tomorrow_text)).setTextColor(ThemeHelper.getColor(14));
			if (isTomorrowHeaderVisible) {
				timeIcon.setVisibility(View.VISIBLE);
				timeIcon.setImageResource(R.drawable.home_icon_night);
			} else {
				timeIcon.setVisibility(View.GONE);
			}
		} else {
			timeIcon.setVisibility(View.VISIBLE);
			timeIcon.setImageResource(iconRes);
		}

		// Only rows from 6:00 onward can be switched off. A row is off when its parsed start time,
		// minus canSellTime milliseconds, is before now. For example, with canSellTime of 1800000,
		// a show starting in 20 minutes gives start - 30 min = now - 10 min, so the row is off.
		boolean off = (iconRes != NO_ICON && parseTimeMillis(selectedDate + "" + info.start_time + "") - canSellTime < System.currentTimeMillis());
		// Re-enabled first, since a recycled holder may have been disabled.
		buyButton.setEnabled(true);
		if (off) {
			buyButton.setEnabled(false);
			buyButton.setText(EMPTY_STRING);
			buyButton.setBackgroundDrawable(ThemeHelper.getTheme().createButtonDrawable(ThemeHelper.getColor(7), true));
			buyButton.setTextColor(ThemeHelper.getTheme().createTextColorList(ThemeHelper.getColor(7), 0));
		} else if (info.is_all_sold.equals("1")) {
			buyButton.setEnabled(false);
			buyButton.setText(EMPTY_STRING);
			buyButton.setBackgroundDrawable(ThemeHelper.getTheme().createButtonDrawable(ThemeHelper.getColor(7), true));
			buyButton.setTextColor(ThemeHelper.getTheme().createTextColorList(ThemeHelper.getColor(7), 0));
		} else if (FormatUtil.isNotEmpty(info.promo_desc)) {
			ThemeHelper.applyDefaultText(buyButton);
			buyButton.setText(info.promo_desc);
		} else {
			ThemeHelper.applyAccentText(buyButton);
			// remainSeatType is an index into the remain_seat_type string array, so it must be
			// within that array's bounds.
			buyButton.setText(itemView.getContext().getResources().getStringArray(R.array.remain_seat_type)[remainSeatType]);
		}
		// Pass this value back as lastIcon when binding the next row.
		return iconRes;
	}

	/**
	 * Hour bands are: under 6 gives NO_ICON, under 12 morning, under 18 afternoon, and anything
	 * else night. For example, "17:59" gives afternoon and "18:00" gives night.
	 */
	private int iconForTime(String time) {
		String[] tmp = time.split(":");
		int hour = Integer.valueOf(tmp[0]);
		if (hour < 6) {
			return NO_ICON;
		} else if (hour < 12) {
			return R.drawable.home_icon_morning;
		} else if (hour < 18) {
			return R.drawable.home_icon_afternoon;
		}
		return R.drawable.home_icon_night;
	}

	public static interface OnBuyClickListener {
		public void onBuyClick(Object item);
	}

	/**
	 * On a parse failure, the stack trace is printed and the current time is returned, because the
	 * Calendar still holds now.
	 */
	public static long parseTimeMillis(String timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		try {
			Date d = sdf.parse(timestamp);
			calendar.setTime(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar.getTimeInMillis();
	}

}
