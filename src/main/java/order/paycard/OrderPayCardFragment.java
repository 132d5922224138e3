/*
 * Shows the member-card tab of the order payment screen and drives the card payment. queryCardInfo
 * sends a card query, and CardInfoCallback stores the reply in the package-private money and flag
 * fields. refreshCardState then picks the unbound, not-supported, left-to-pay or card-only layout
 * from memberCard, showCanUse and onlyCardPay. The confirm button leads to binding, recharge or
 * the confirm dialog, whose listener sends the payment that PayResultCallback answers. Order
 * number, order info, bound card and paying fragment are BaseFragment statics shared with those
 * callbacks. The first query waits until the views exist and the tab is visible.
 */
package order.paycard;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import api.ApiClient.ApiCallback;
import api.MemberCardApi;
import common.Logger;
import res.R.id;
import res.R.layout;
import res.R.string;
import util.FormatUtil;
import helper.Navigator;
import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.AlipayOrder;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.DialogUtil;
import com.jalladex.custom.ui.activity.order.OrderPaymentActivity;
import com.jalladex.custom.ui.widget.PayTypeView;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;

@SuppressWarnings("unused")
public class OrderPayCardFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Null when built by the no-argument constructor, in which case showWarning and
	 * showConfirmDialog return early.
	 */
	OrderPaymentActivity activity;

	private View notBindLayout;
	private View hasBindLayout;

	private TextView notBindHint;
    private TextView cannotRechargeText;
	private View cannotRechargeLayout;
	private View payOnlineLayout;
    private View dividerView;

	private TextView priceHeadText;
	private TextView priceText;
	private TextView priceUnit;
	private TextView priceHint;

	private TextView infoHead;
	private TextView infoNumber;
	private TextView infoButton;
    private TextView leftMoney;

	private TextView rechargeButton;

	private View scoreLayout;
    private View cardPriceLayout;
	private TextView scoreHead;
	private TextView remainText;

	private TextView leftToPayPrice;
	private FrameLayout leftToPayContainer;

	private TextView confirmButton;

	String orderMoney;              //支付金额
	String discountDetail;          //优惠详情信息
	String totalFee;                //总的手续费
	String memberPromoWarning;
	String cardBalance;
	String rechargeMoney;
	String canRecharge;
	String orderStatus;             //订单支付状态
	/**
	 * Starts at "0", so a bound card shows the not-supported layout until a query reply sets "1".
	 */
	String showCanUse = "0";

	/**
	 * Filled by PayResultCallback from the alipay payload just before payHelper.pay is called.
	 */
	AlipayOrder alipayOrder;
	PayTypeView payTypeView;

	/**
	 * firstLoad makes the first visible lazyLoad run the card query; needReload defers a query
	 * until onResume() after a recharge finishes.
	 */
	private boolean firstLoad;
	private boolean needReload;
    /**
     * Set only at the end of initViews, so lazyLoad does nothing before the views are found.
     */
    private boolean viewReady;

	/**
	 * Built in applyTheme and used by showLeftToPay to color the amount inside remainText.
	 */
	private ForegroundColorSpan highlightSpan;

	/**
	 * The one the system restores a page with; OrderPaymentActivity then replaces that page.
	 */
	public OrderPayCardFragment() {
	}

	public OrderPayCardFragment(OrderPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected int getLayoutId() {
		return layout.fragment_pay_card;
	}

	@Override
	protected void initNavBar(NavBarLayout bar) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container, View view) {
		notBindLayout = view.findViewById(id.order_payment_card_not_bind_layout);
		hasBindLayout = view.findViewById(id.order_payment_card_has_bind_layout);

		notBindHint = (TextView) view.findViewById(id.order_payment_card_not_bind_hint);
		cannotRechargeLayout = view.findViewById(id.order_payment_card_cannot_recharge_layout);
		cannotRechargeText = (TextView) view.findViewById(id.order_payment_card_cannot_recharge);
		payOnlineLayout = view.findViewById(id.order_payment_card_pay_online_layout);
		dividerView = view.findViewById(id.order_payment_card_divider);
		priceHeadText = (TextView) view.findViewById(id.order_payment_card_price_head);
		priceText = (TextView) view.findViewById(id.order_payment_card_price);
		priceUnit = (TextView) view.findViewById(id.order_payment_card_price_unit);
		priceHint = (TextView) view.findViewById(id.order_payment_card_price_hint);
		infoHead = (TextView) view.findViewById(id.order_payment_card_info_head);
		infoNumber = (TextView) view.findViewById(id.order_payment_card_info_number);
		infoButton = (TextView) view.findViewById(id.order_payment_card_info_btn);
		leftMoney = (TextView) view.findViewById(id.order_payment_card_left_money);
		rechargeButton = (TextView) view.findViewById(id.order_payment_card_recharge_btn);
		scoreLayout = view.findViewById(id.order_payment_card_score_layout);
        cardPriceLayout = view.findViewById(id.layout_card_price);
		scoreHead = (TextView) view.findViewById(id.order_payment_card_score_head);
		remainText = (TextView) view.findViewById(id.order_payment_card_remain);
		leftToPayPrice = (TextView) view.findViewById(id.order_payment_card_left_to_pay_price);
		leftToPayContainer = (FrameLayout) view.findViewById(id.order_payment_card_left_to_pay_type);
		confirmButton = (TextView) view.findViewById(id.order_payment_card_confirm);
		// Picker for the pay type of the amount the card does not cover. It stays hidden except in
		// the left-to-pay layout, and ConfirmDialogListener and PayResultCallback read its choice.
		payTypeView = new PayTypeView(getActivity());
		leftToPayContainer.addView(payTypeView);
		leftToPayContainer.setVisibility(View.GONE);

		confirmButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);

        // Both flags are set before lazyLoad. If the tab is already visible, the card query runs
        // now; otherwise it waits for a later lazyLoad call.
        viewReady = true;
		firstLoad = true;
        lazyLoad();
	}

	@Override
	protected void applyTheme() {
		int aColor = ThemeHelper.getDividerColor();
		int bColor = ThemeHelper.getColor(14);
		int cColor = ThemeHelper.getColor(12);

		notBindHint.setTextColor(bColor);
		cannotRechargeText.setTextColor(bColor);
		priceHeadText.setTextColor(aColor);
		priceText.setTextColor(cColor);
		priceUnit.setTextColor(cColor);
		priceHint.setTextColor(bColor);

		infoHead.setTextColor(aColor);
		infoNumber.setTextColor(aColor);
		scoreHead.setTextColor(aColor);
		leftToPayPrice.setTextColor(aColor);
		remainText.setTextColor(aColor);
		leftMoney.setTextColor(aColor);

		ThemeHelper.applyAccentText(infoButton);
		ThemeHelper.applyAccentText(rechargeButton);
		ThemeHelper.applyDefaultText(confirmButton);
		ThemeHelper.applyPanelBackground(dividerView);

		highlightSpan = new ForegroundColorSpan(ThemeHelper.getColor(12));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Queries again so the balance and buttons reflect the recharge. The flag is then cleared
		// so that later resumes do not repeat the query.
		if (needReload) {
			queryCardInfo();
			needReload = false;
		}
	}

	@Override
	public void onClick(View v) {
		int ID = v.getId();
		if (ID == id.order_payment_card_confirm) {
			// With no bound card, the button reads "去绑定" and opens the member card page instead of
			// paying.
			if (memberCard == null) {
				Navigator.openMemberCard(getActivity(), true, orderInfo.show_id);
			} else {
				// Clicks are ignored unless the card is usable for this order, that is, showCanUse
				// is "1".
				if (showCanUse == null || !showCanUse.equals("1")) {
					return;
				}
				// A rechargeable card short of funds opens recharge: balance "30" and orderMoney
				// "45.50" give -15.5 < 0. A sufficient balance, or a card that cannot be
				// recharged, goes to the confirm dialog.
				if (FormatUtil.isNotEmpty(canRecharge) && canRecharge.equals("1")
						&& (FormatUtil.parseFloat(memberCard.balance) - FormatUtil.parseFloat(orderMoney)) < 0) {
					Navigator.openRecharge(getActivity(), memberCard);
				} else {
					showConfirmDialog();
				}
			}
		} else if (ID == id.order_payment_card_info_btn) {
			Navigator.openMemberCard(getActivity(), true, orderInfo.show_id);
		} else if (ID == id.order_payment_card_recharge_btn) {
			Navigator.openRecharge(getActivity(), memberCard);
		}
	}

	@Override
	protected void registerActions(IntentFilter f) {
		// Keeps the base class actions and adds the recharge-finished one.
		super.registerActions(f);
		f.addAction("CARD_RECHARGE_FINISH");
	}

	@Override
	public void onReceiveAction(String action, int id, Bundle data) {
		if ("MEMBER_CARD_DEFAULT".equals(action)) {
			// Replaces the shared card and redraws at once with the current figures, then queries
			// fresh figures for the new card.
			memberCard = (MemberCard) data.getSerializable("CARD");
			refreshCardState();
			queryCardInfo();
		} else if ("CARD_RECHARGE_FINISH".equals(action)) {
			// Not queried here; onResume() runs it on resume.
			needReload = true;
		} else {
			super.onReceiveAction(action, id, data);
		}
	}

	// 未绑定卡的状态
	private void showUnbindState() {
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText("去绑定");
		remainText.setVisibility(View.GONE);
		cannotRechargeText.setVisibility(View.GONE);
		leftToPayContainer.setVisibility(View.GONE);
	}

	// 不支持会员卡支付
	private void showNotSupport() {
		// Dereferences memberCard; refreshCardState calls this only after its null check.
		infoNumber.setText(memberCard.card_num);
		cardPriceLayout.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);
		remainText.setVisibility(View.GONE);
		cannotRechargeText.setVisibility(View.VISIBLE);
		cannotRechargeText.setText(getString(string.order_payment_card_not_support));
		leftToPayContainer.setVisibility(View.GONE);
	}

	private void showNotSupportPromo() {
		infoNumber.setText(memberCard.card_num);
		cardPriceLayout.setVisibility(View.GONE);
		scoreLayout.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);
		remainText.setVisibility(View.GONE);
		cannotRechargeText.setVisibility(View.VISIBLE);
		cannotRechargeText.setText(getString(string.order_payment_card_not_support_promo));
		leftToPayContainer.setVisibility(View.GONE);
	}

	// 仅会员卡支付
	private void showPayOnlineState() {
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText(getString(string.order_payment_confirm));
        cardPriceLayout.setVisibility(View.VISIBLE);
        scoreLayout.setVisibility(View.VISIBLE);
		remainText.setVisibility(View.GONE);
		leftToPayContainer.setVisibility(View.GONE);

		// Called last so that its choices for the confirm text, recharge button and balance hint
		// override those set above.
		refreshConfirmButton();
	}

	private void showLeftToPay() {
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText(getString(string.order_payment_confirm));
        cardPriceLayout.setVisibility(View.VISIBLE);
        scoreLayout.setVisibility(View.GONE);
		remainText.setVisibility(View.VISIBLE);
		String money = "" + orderMoney;
		remainText.setText("需支付" + money + "元,请选择支付方式：");
		SpannableStringBuilder style = new SpannableStringBuilder(remainText.getText().toString());
		// The span skips the three-character prefix 需支付 and covers the amount plus 元. For "12.50",
		// it runs from index 3 to 9.
		style.setSpan(highlightSpan, 3, money.length() + 3 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		remainText.setText(style);
		leftToPayContainer.setVisibility(View.VISIBLE);

		refreshConfirmButton();
	}

	/**
	 * Only rechargeable cards (canRecharge "1") compare balance with orderMoney. Enough balance
	 * keeps the confirm label and shows the recharge button. Too little relabels confirm as
	 * go-to-recharge, matching onClick, and shows the not-enough hint.
	 */
	private void refreshConfirmButton() {
		if (FormatUtil.isNotEmpty(canRecharge) && canRecharge.equals("1")) {
			if (FormatUtil.parseFloat(memberCard.balance) - FormatUtil.parseFloat(orderMoney) >= 0) {
				confirmButton.setText(getString(string.order_payment_confirm));
				cannotRechargeText.setVisibility(View.GONE);
				rechargeButton.setVisibility(View.VISIBLE);
			} else {
				confirmButton.setText(getString(string.order_payment_goto_recharge));
				cannotRechargeText.setVisibility(View.VISIBLE);
				cannotRechargeText.setText(getString(string.order_payment_card_balance_not_enough));
				rechargeButton.setVisibility(View.GONE);
			}
		} else {
			rechargeButton.setVisibility(View.GONE);
			confirmButton.setText(getString(string.order_payment_confirm));
			cannotRechargeText.setVisibility(View.GONE);
		}
	}

	private void queryCardInfo() {
		// With no card there is nothing to query, so only the unbound layout is drawn.
		if (memberCard != null) {
			showLoading();
			MemberCardApi.queryCard(orderNo, memberCard.card_num, "", cardQueryCallback);
		} else {
			refreshCardState();
		}
	}

	@SuppressWarnings("FieldCanBeLocal")
	private ApiCallback cardQueryCallback = new CardInfoCallback(this);

	/**
	 * Branch order matters: no card first, then showCanUse "0", then onlyCardPay "0" (card plus a
	 * chosen pay type) or "1" (card only). Any other onlyCardPay value leaves the layouts as they
	 * were.
	 */
	final void refreshCardState() {
		if (memberCard == null) {
			notBindLayout.setVisibility(View.VISIBLE);
			hasBindLayout.setVisibility(View.GONE);
			showUnbindState();
		} else if (showCanUse.equals("0")) {
			notBindLayout.setVisibility(View.GONE);
			hasBindLayout.setVisibility(View.VISIBLE);
			showNotSupport();
		} else if (onlyCardPay.equals("0")) {
			notBindLayout.setVisibility(View.GONE);
			hasBindLayout.setVisibility(View.VISIBLE);
			showLeftToPay();
			// Runs after the layout choice; for onlyCardPay "0" it hides leftMoney.
			fillCardInfo();
		} else if (onlyCardPay.equals("1")) {
			notBindLayout.setVisibility(View.GONE);
			hasBindLayout.setVisibility(View.VISIBLE);
			showPayOnlineState();
			fillCardInfo();
		}
	}

	private void fillCardInfo() {
		priceText.setText(orderMoney);
		infoNumber.setText(memberCard.card_num);

		// Balance after payment: balance "100" and orderMoney "45.50" give 54.5. The result can be
		// negative.
		float money = FormatUtil.parseFloat(memberCard.balance) - FormatUtil.parseFloat(orderMoney);// 扣款后剩余会员卡金额
		if (FormatUtil.isNotEmpty(onlyCardPay) && onlyCardPay.equals("0")) {
			leftMoney.setVisibility(View.GONE);
		} else {
			leftMoney.setVisibility(View.VISIBLE);
			// A rechargeable card always shows the remainder, even a negative one. Other cards
			// show it only when it is not negative; otherwise they say the card cannot be
			// recharged online.
			if (canRecharge.equals("1")) {
				leftMoney.setText("卡内余额" + FormatUtil.formatMoney(memberCard.balance) + "元,支付后余"
						+ FormatUtil.formatFloat(money) + "元");
			} else {
				if (money < 0) {
					leftMoney.setText("卡内余额" + FormatUtil.formatMoney(memberCard.balance) + "元,此卡不支持在线充值");
				} else {
					leftMoney.setText("卡内余额" + FormatUtil.formatMoney(memberCard.balance) + "元,支付后余"
							+ FormatUtil.formatFloat(money) + "元");
				}
			}
		}

		priceUnit.setText("元");
		priceHint.setText("(含手续费" + FormatUtil.formatMoney(totalFee) + "元)");
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to payHelper, then clears the shared payingFragment that
        // PayResultCallback set before paying.
        payHelper.onActivityResult(requestCode, resultCode, data);
        payingFragment = null;
    }


    @Override
    protected void lazyLoad() {
        // Acts only when the views exist and the tab is visible. The first such call queries the
        // card. Later calls, once an amount is known, write this tab's amount and fee back into
        // the shared orderInfo.
        if (viewReady && userVisible) {
            Logger.e("PayByCardFragment", "lazyLoad");

            if (firstLoad) {
                queryCardInfo();
                firstLoad = false;
            } else if (FormatUtil.isNotEmpty(orderMoney)) {
                orderInfo.order_money = orderMoney;
                orderInfo.order_fee = totalFee;
            }
        }
    }


    // 显示提醒
    public void showWarning(String text) {
		// Does nothing without a live activity. Any open dialog is closed first, and empty text
		// falls back to a default message.
		if (activity == null || activity.isFinishing()) return;

		if (activity.dialog != null && activity.dialog.isShowing()) {
			activity.dialog.dismiss();
		}
		if (FormatUtil.isEmpty(text)) {
			text = "活动资格出问题啦！";
		}
		activity.showWarning(text);
	}


	private void showConfirmDialog() {
		if (activity == null || activity.isFinishing()) return;

		if (activity.dialog != null && activity.dialog.isShowing()) {
			activity.dialog.dismiss();
		}

		// Stored in activity.dialog so that showWarning, CardInfoCallback and the next call can
		// dismiss it. The message comes from the activity's confirmMessage.
		activity.dialog = DialogUtil.showDialog(activity,
				0,
				getString(string.warm_tip),
				activity.confirmMessage,
				getString(string.order_payment_confirm),
				getString(string.order_payment_i_want),
				0,
				new ConfirmDialogListener(this));
	}

	@SuppressWarnings("FieldCanBeLocal")
	ApiCallback payCallback = new PayResultCallback(this);
}
