/*
 * Shows the seat map for one screening passed in the intent, lets the user pick seats by hand or
 * ask for a best-seat pick of a chosen count, and passes the selection on to order confirmation.
 * initData fills the header and base price and requests the seat map. onSeatMapLoaded rebuilds a
 * flat rows × columns Seat array from the response and attaches a new SeatMapLayout and thumbnail
 * to the container. All selection state lives in the shared SeatMapState, whose seatSelector and
 * selectedSeats drive onSeatSelectionChanged, the price text and submitOrder. The map is requested
 * again on each resume after the first one and after each request error.
 */
package com.jalladex.custom.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.entity.Seat;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.SeatMapData;
import com.jalladex.custom.net.entity.ShowInfo;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogUtil;
import com.jalladex.custom.ui.widget.seatmap.SeatMapLayout;
import com.jalladex.custom.ui.widget.seatmap.SeatMapState;
import com.jalladex.custom.ui.widget.seatmap.SeatSelector;
import com.jalladex.custom.ui.widget.seatmap.ThumbnailImageView;

import api.ApiClient;
import api.MemberCardApi;
import util.FormatUtil;
import helper.Navigator;
import res.R;
import util.DimenUtils;
import common.Logger;
import util.ToastUtil;

import java.util.List;

public class SeatActivity extends BaseActivity implements
	View.OnClickListener, SeatMapLayout.OnSeatSelectionListener { 

	private TextView movieInfoText;
	private TextView priceText;
	private TextView unitText;
	private TextView countText;
	private TextView confirmButton;
	private ImageView bestPlusButton;
	private ImageView bestMinusButton;
	private TextView bestButton;
	private TextView bestCountText;	
	private LinearLayout bestLayout;
	private LinearLayout iconLayout;
	private LinearLayout selectedLayout;
	private LinearLayout selectedInfoLayout;
	private FrameLayout seatMapContainer;
	private TextView[] selectedSeatTexts;


	/**
	 * Starts as the show's price, is replaced by seatMapData.price once any seat is selected, and
	 * is used for both the price text and the order total.
	 */
	float ticketPrice;
	private static final int MAX_SEAT_SLOTS = 4;
	/**
	 * Only buildSeatMap changes this, lowering it to the capped promo limit when a promo applies;
	 * it is never raised back while the activity lives.
	 */
	private int maxBestCount = MAX_SEAT_SLOTS; // 最佳座位数上限
	/**
	 * The plus and minus buttons keep this between 1 and maxBestCount; buildSeatMap may overwrite
	 * it with the promo limit.
	 */
	private int bestCount = 2;

	private ShowInfo showInfo;
	SeatMapData seatMapData;
	// 上次请求的场次ID
	private String showId;
	/**
	 * Starts false so the first onResume, which follows the request already made in initData, does
	 * not request the map a second time.
	 */
	private boolean needRefresh = false;
	// 是否还需弹出连场提示
	private boolean showLianChangTip = true;

	private SeatMapState seatMapState;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_seat;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initViews() {		
		movieInfoText = (TextView) findViewById(R.id.seat_movie_info);
		priceText = (TextView) findViewById(R.id.seat_price);
		unitText = (TextView) findViewById(R.id.seat_unit);
		countText = (TextView) findViewById(R.id.seat_count);
		confirmButton = (TextView) findViewById(R.id.seat_confirm_btn);
		bestPlusButton = (ImageView) findViewById(R.id.seat_best_plus);
		bestMinusButton = (ImageView) findViewById(R.id.seat_best_minus);
		bestButton = (TextView) findViewById(R.id.seat_best_btn);
		bestCountText = (TextView) findViewById(R.id.seat_best_count);
		iconLayout = (LinearLayout) findViewById(R.id.seat_icon_layout);
		selectedInfoLayout = (LinearLayout) findViewById(R.id.seat_selected_info_layout);
		selectedLayout = (LinearLayout) findViewById(R.id.seat_selected_layout);
		seatMapContainer  = (FrameLayout) findViewById(R.id.seat_map_layout);
		bestLayout = (LinearLayout) findViewById(R.id.seat_best_layout);

		// One slot view per selectable seat; onSeatSelectionChanged indexes this array from 0 to
		// MAX_SEAT_SLOTS - 1.
		selectedSeatTexts = new TextView[MAX_SEAT_SLOTS];

		selectedSeatTexts[0] = (TextView) findViewById(R.id.seat_selected_info0);
		selectedSeatTexts[1] = (TextView) findViewById(R.id.seat_selected_info1);
		selectedSeatTexts[2] = (TextView) findViewById(R.id.seat_selected_info2);
		selectedSeatTexts[3] = (TextView) findViewById(R.id.seat_selected_info3);

		bestMinusButton.setOnClickListener(this); 
		bestPlusButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		bestButton.setOnClickListener(this);
		addLegendItem(R.drawable.seat_icon_ex,R.string.seat_kexuan);
		addLegendItem(R.drawable.seat_icon_ex2,R.string.seat_bukexuan);
		addLegendItem(R.drawable.seat_icon_ex3,R.string.seat_yishou);
		addLegendItem(R.drawable.seat_icon_ex4,R.string.seat_qinglv);
		addLegendItem(R.drawable.seat_icon_ex5,R.string.seat_zhendong);
		addLegendItem(R.drawable.seat_icon_ex6, R.string.seat_best);
	}

	/**
	 * Inflates one legend cell with an icon and a label and appends it to iconLayout; the zero
	 * width with weight 1 gives each of the six cells an equal share of the row.
	 */
	private void addLegendItem(int res, int string){
		View parent = LayoutInflater.from(this).inflate(R.layout.layout_seat_demo,null,false);
		ImageView icon = (ImageView) parent.findViewById(R.id.seat_demo_image);
		TextView text = (TextView) parent.findViewById(R.id.seat_demo_text);
		text.setTextColor(ThemeHelper.getColor(14));

		icon.setImageResource(res);
		text.setText(string);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		parent.setLayoutParams(params);
		iconLayout.addView(parent);
	}

	@Override
	protected void applyThemeColors() {
		super.applyThemeColors();

		movieInfoText.setTextColor(ThemeHelper.getDividerColor());
		bestCountText.setTextColor(ThemeHelper.getDividerColor());
		ThemeHelper.applyAccentText(bestButton);
		ThemeHelper.applyDefaultText(confirmButton);
		bestCountText.setBackgroundDrawable(ThemeHelper.getTheme().createDividerDrawable());
		bestMinusButton.setImageDrawable(ThemeHelper.getTheme().getMinusIconSelector());
		bestPlusButton.setImageDrawable(ThemeHelper.getTheme().getPlusIconSelector());
		countText.setTextColor(ThemeHelper.getColor(14));
		unitText.setTextColor(ThemeHelper.getColor(12));
		priceText.setTextColor(ThemeHelper.getColor(12));
		bestLayout.setBackgroundColor(ThemeHelper.getColor(2));

	}

	@Override
	protected void initData() {
		// Requires the SHOW_INFO extra: without it the next line throws a NullPointerException.
		showInfo = (ShowInfo) getIntent().getSerializableExtra("SHOW_INFO");
		String title = showInfo.movie_name;
		String subTitle = showInfo.start_date + " " + showInfo.start_time + " " + showInfo.language + " " + showInfo.media;
		showId = showInfo.show_id;
		ticketPrice = FormatUtil.parseFloat(showInfo.price);
		movieInfoText.setText(subTitle);
		titleBar.setTitle(title);
		// A count of 0 shows the single-ticket price with a "/unit" suffix until seats are chosen.
		updatePriceText(ticketPrice, 0);
		updateBestCountText();
		MemberCardApi.requestSeatMap(showId, seatDataListener);
		showLoading();
		seatMapState = new SeatMapState(this);
		seatMapState.screenLayout= (LinearLayout) findViewById(R.id.screenLayout);
		seatMapState.screenNameText= (TextView) findViewById(R.id.text_screen_Name);
		// The cinema name and hall name are joined with no separator.
		seatMapState.screenNameText.setText(AppContext.getInstance().appState.cinema.name + showInfo.hall_name);
		seatMapState.screenNameText.setTextColor(ThemeHelper.getColor(13));

	}

	@Override
	protected void setupToolbar() {
		titleBar.setHomeAsUp(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			MemberCardApi.requestSeatMap(showId, seatDataListener);
			showLoading();
		}
		needRefresh = true;
	}



	// 刷新显示所需票的张数和价格

	private void updatePriceText(float price, int count) {
		// A count of 0 is treated as 1 for the total. For example, price 35 and count 3 gives
		// formatPrice(105) and "(3" + unit + ")", while count 0 gives formatPrice(35) and "/" +
		// unit.
		priceText.setText(FormatUtil.formatPrice(price * (count == 0 ? 1 : count)));

		if (count == 0) {
			countText.setText("/" + getString(R.string.common_ticket_unit));
		} else {
			countText.setText("(" + count + getString(R.string.common_ticket_unit) + ")");
		}
	}

	private void updateBestCountText() {
		bestCountText.setText(String.valueOf(bestCount));
	}

	private ApiClient.ApiCallback seatDataListener = new SeatDataListener(this);

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.seat_best_plus) {
			if (bestCount < maxBestCount) {
				bestCount++;
				updateBestCountText();
			}
		} else if (id == R.id.seat_best_minus) {
			if (bestCount > 1) {
				bestCount--;
				updateBestCountText();
			}
		} else if (id == R.id.seat_confirm_btn) {
			// Confirming needs a selection the selector accepts; otherwise the seat_alone_tip
			// toast is shown. A show on another day than taday first needs the user to confirm a
			// warning dialog, which WarmTipConfirmListener handles.
			if (seatMapState.seatSelector.isSelectionValid()) {
				if (showInfo.taday.equals(showInfo.show_date)) {
					submitOrder();
				} else {
					DialogUtil.showConfirmDialog(this, 0, getString(R.string.warm_tip),
							getString(R.string.seat_other_day_tip, showInfo.start_date), 0,
							new WarmTipConfirmListener(this));
				}
			} else {
				ToastUtil.showLong(this,getString(R.string.seat_alone_tip));
			}
		} else if (id == R.id.seat_best_btn) {
			// A best-seat pick needs a logged-in user id; otherwise the login screen opens.
			if (!FormatUtil.isEmpty(AppContext.getInstance().account.getUserId())) {
				if (seatMapState != null && seatMapState.seatMapLayout != null) {
					// The selection is cleared first, so the best pick replaces any manual picks.
					// onSeatSelectionChanged then updates the slot texts and price before the
					// layout redraws.
					seatMapState.seatSelector.clearSelected();
					seatMapState.seatSelector.selectBest(bestCount);
					onSeatSelectionChanged(SeatSelector.ACTION_CHANGED);
					seatMapState.seatMapLayout.refresh();
					// This local shadows the bestCount field and holds how many seats were
					// actually chosen; 0 means selectBest found no seats, which triggers the
					// failure toast.
					int bestCount = seatMapState.selectedSeats.size();
					if (bestCount == 0) {
						ToastUtil.showLong(this,getString(R.string.seat_best_failure));
					}
				}
			} else {
				Navigator.toLogin(this, true);
			}
		}

	}
	

	// 跳转至订单填写页

	final void submitOrder() {
		// The total is ticketPrice times the number of selected seats, for example 35 × 2 gives
		// formatPrice(70). The fee is "0", so order_money equals total_money. The price and promo
		// fields come from seatMapData, so a map must already be loaded.
		Order order = new Order();
		order.show_id = showInfo.show_id;
		order.cinema_name = AppContext.getInstance().appState.cinema.name;
		order.movie_name = showInfo.movie_name;
		order.movie_img_url = showInfo.movie_img_url;
		order.start_date = showInfo.start_date;
		order.start_time = showInfo.start_time;
		order.hall_name = showInfo.hall_name;
		order.media = showInfo.media;
		order.language = showInfo.language;
		order.total_money = FormatUtil.formatPrice(ticketPrice * seatMapState.selectedSeats.size());
		order.total_ticket_price = order.total_money;
		order.total_fee = "0";
		order.order_money = order.total_money;
		order.order_fee = order.total_fee;
		order.price = seatMapData.price;
		order.origi_price = seatMapData.origi_price;
		order.promo_id = seatMapData.promo_id;
		order.promo_rule_id = seatMapData.promo_rule_id;

		Navigator.toOrderConfirm(this, order, seatMapState.selectedSeats);
	}

	// 座位信息加载完成的回调

	final void onSeatMapLoaded() {
		// 整理、计算座位数据
		buildSeatMap();

		// The through-show notice appears only when is_lianchang is "1", and at most once per
		// activity, because the flag is cleared before the dialog opens.
		if (seatMapData.is_lianchang.equals("1") && showLianChangTip) {
			showLianChangTip = false;
			DialogUtil.showNoticeDialog(this, 0, getString(R.string.warm_tip), seatMapData.getLianChangMsg(this),
					getString(R.string.common_i_know), 0, new LianChangListener(this));
		}
	}

	private void buildSeatMap() {
		// Drops the previous layout and clears the selector before the rebuild. The ACTION_CHANGED
		// notification then switches the bottom bar back to the legend.
		seatMapContainer.removeAllViews();
		seatMapState.seatSelector.reset();
		seatMapState.seatSelector.clearSelected();
		onSeatSelectionChanged(SeatSelector.ACTION_CHANGED);
		// max_y sets the columns and max_x the rows, each plus 2. For example, max_x 10 and max_y
		// 15 give 12 rows, 17 columns and a 204-cell array.
		seatMapState.columns = FormatUtil.parseInt(seatMapData.max_y) + 2;
		seatMapState.rows = FormatUtil.parseInt(seatMapData.max_x) + 2;
		seatMapState.displayColumns = seatMapState.columns;
		seatMapState.displayRows = seatMapState.rows;
		seatMapState.seats = new Seat[(seatMapState.rows * seatMapState.columns)];
		// maxPerPerson is static. It is reset to -1 on each build and set only when both promo_id
		// and promo_num have values.
		SeatMapState.maxPerPerson = -1;

		if (FormatUtil.hasValue(seatMapData.promo_id)
				&& FormatUtil.hasValue(seatMapData.promo_num)) {
			// 是特惠票case	
			SeatMapState.maxPerPerson = FormatUtil.parseInt(seatMapData.promo_num);
			// The promo limit is capped at four seats: promo_num 6 becomes 4, and promo_num 2 sets
			// both bestCount and maxBestCount to 2.
			if (SeatMapState.maxPerPerson > MAX_SEAT_SLOTS) {
				SeatMapState.maxPerPerson = MAX_SEAT_SLOTS;
			}
			bestCount =SeatMapState.maxPerPerson;
			maxBestCount = SeatMapState.maxPerPerson;
		} 

		updateBestCountText();
		Logger.debug("initSeatMap", "maxSeatW:" + seatMapState.columns + "  maxSeatH:" + seatMapState.rows);

		float max = seatMapState.rows * seatMapState.columns;
		// 按坐标填充座位数组
		for(List<String> item : seatMapData.seat_data) {
			Seat seat = new Seat();
			seat.setSitid(item.get(0));
			seat.setType(item.get(1));
			seat.setStatus(item.get(2));
			seat.setOrdinate_vertical(item.get(3));
			seat.setOrdinate_horizontal(item.get(4));
			seat.setSitname(item.get(5));
			seat.setRelation_sit(item.get(6));
			int y = FormatUtil.parseInt(seat.getOrdinate_vertical());
			int x = FormatUtil.parseInt(seat.getOrdinate_horizontal());
			int offset = y * seatMapState.columns+ x;
			seat.setPriority(FormatUtil.parseInt(item.get(7)));
			seatMapState.seats[offset] = seat;
			// 有关联座位的座位加入缓存
			if (FormatUtil.isNotEmpty(seat.getRelation_sit())) {
				seatMapState.seatSelector.addRelatedSeat(seat);
			}

		}
		// A single placeholder Seat with status "-1" fills every empty cell, so the array holds no
		// nulls and all empty cells share that one instance.
		Seat seat = new Seat();
		seat.setStatus("-1");
		seat.setRelation_sit("");
		for (int e = 0; e< seatMapState.seats.length; e++) {
			if (seatMapState.seats[e] == null) {
				seatMapState.seats[e] = seat;
			}
		}
		seatMapState.screenWidth = DimenUtils.getScreenWidth(this);



		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// A fresh layout is created on each load and bound to the same state. The thumbnail is
		// attached to the same container and layout.
		seatMapState.seatMapLayout =new SeatMapLayout(this);
		seatMapState.seatMapLayout.setState(seatMapState);
		seatMapContainer.addView(seatMapState.seatMapLayout,params);
		seatMapState.seatMapLayout.setOnSeatMapChangeListener(this);
		
		
		seatMapState.thumbnailView = new ThumbnailImageView(this);
		seatMapState.thumbnailView.attach(seatMapContainer, seatMapState.seatMapLayout, seatMapState);

	}

	// 已选座位信息发生改变的回调

	@Override
	public void onSeatSelectionChanged(int action) {
		switch (action) {
		case SeatSelector.ACTION_CHANGED:
			// With any selection, the legend is hidden and the first N slots show seat names while
			// the rest are blanked. From then on ticketPrice stays at seatMapData.price, even
			// after all seats are deselected.
			if (this.seatMapState != null && this.seatMapState.selectedSeats.size() > 0) {
			
				iconLayout.setVisibility(View.GONE);
				selectedInfoLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < MAX_SEAT_SLOTS; i++) {
					if (i < seatMapState.selectedSeats.size()) {
						selectedSeatTexts[i].setText(seatMapState.selectedSeats.get(i).getSitname());
						selectedSeatTexts[i].setTextColor(ThemeHelper.getColor(11));
						selectedSeatTexts[i].setBackgroundResource(R.drawable.seat_bg);
						Logger.debug("onSeatMapChanged", i + " getStatus:" + seatMapState.selectedSeats.get(i).getStatus());
					} else {
						selectedSeatTexts[i].setText("");
						selectedSeatTexts[i].setBackgroundResource(R.color.transparent);
					
					}
				}
				ticketPrice = FormatUtil.parseFloat(seatMapData.price);
			} else {
				iconLayout.setVisibility(View.VISIBLE);
				selectedInfoLayout.setVisibility(View.GONE);
			}

			updatePriceText(ticketPrice, this.seatMapState.selectedSeats.size());
			break;
		case SeatSelector.ACTION_LOGIN:
			Navigator.toLogin(this, true);
			break;
		case SeatSelector.ACTION_MAX_SEATS:
			ToastUtil.show(this,"亲，您只能选择4个座位哦！");
			break;
		case SeatSelector.ACTION_PROMO_LIMIT:
			// When promo_num is above four, the limit actually hit is the four-seat cap, so that
			// message is shown; otherwise the toast shows the per-person promo limit.
			if (FormatUtil.parseInt(seatMapData.promo_num) > MAX_SEAT_SLOTS) {
				ToastUtil.show(this,"亲，您只能选择4个座位哦！");
			} else {
				ToastUtil.show(this,"每人限购" + SeatMapState.maxPerPerson + "张特惠票！");
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected View getAnchorView() {
		return selectedLayout == null ? null : selectedLayout;
	}

	@Override
	public void onRequestError(String error) {
		super.onRequestError(error);
		showLoading();
		MemberCardApi.requestSeatMap(showId, seatDataListener);
	}

}
