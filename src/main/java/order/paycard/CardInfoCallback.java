/*
 * Handles the reply to the member card query sent by OrderPayCardFragment.queryCardInfo. On
 * success it copies the returned amounts and flags into the fragment's fields. It also mirrors the
 * amount and fee into the shared BaseFragment.orderInfo and the balance into
 * BaseFragment.memberCard, then redraws through refreshCardState. On failure it marks the card
 * unusable and reports the error by warning, login-expired handling or toast, chosen by the code.
 */
package order.paycard;

import android.text.TextUtils;

import api.ApiResponse;
import api.ApiClient.ApiCallback;
import util.FormatUtil;
import util.JsonUtils;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.ui.BaseFragment;

class CardInfoCallback implements ApiCallback {

    final OrderPayCardFragment owner;

    CardInfoCallback(OrderPayCardFragment owner) {
        this.owner = owner;
    }

	@Override
	public void onResult(String url, ApiResponse response) {
		owner.hideLoading();

		if (response.isSuccess()) {
			// discount_money becomes orderMoney, the amount that is shown, compared with the
			// balance and later sent by the pay request.
			owner.orderMoney = JsonUtils.getString(response.data, "discount_money");
			owner.discountDetail = JsonUtils.getString(response.data, "discount_detail");
			owner.onlyCardPay = JsonUtils.getString(response.data, "only_card_pay");
			owner.cardBalance = JsonUtils.getString(response.data, "card_balance");
			owner.showCanUse = JsonUtils.getString(response.data, "show_can_use");
			owner.rechargeMoney = JsonUtils.getString(response.data, "recharge_money");
			owner.canRecharge = JsonUtils.getString(response.data, "can_recharge");
			owner.totalFee = JsonUtils.getString(response.data, "totFee");
			owner.memberPromoWarning = JsonUtils.getString(response.data, "member_promo_warning");

			BaseFragment.orderInfo.order_money = owner.orderMoney;
			BaseFragment.orderInfo.order_fee = owner.totalFee;

			if (BaseFragment.memberCard != null) {
				BaseFragment.memberCard.balance = owner.cardBalance;
			}

            // Must run after the fields above are set, since it branches on showCanUse and
            // onlyCardPay.
            owner.refreshCardState();

			if (owner.activity.dialog != null && owner.activity.dialog.isShowing()) {
				owner.activity.dialog.dismiss();
			}

			if (FormatUtil.isNotEmpty(owner.memberPromoWarning)) {
				owner.showWarning(owner.memberPromoWarning);
			}
		} else {
			// Forcing "0" makes refreshCardState pick the not-supported layout when a card is
			// bound.
			owner.showCanUse = "0";
            owner.refreshCardState();

			if (response != null) {
				if (response.code == 700) {
					owner.showWarning(response.message);
				} else if (response.code == 205) {
					// Login expiry is handled only when a token is stored.
					if (!TextUtils.isEmpty(AppContext.getInstance().account.getToken())) {
                        owner.activity.handleLoginExpired();
					}
				} else if (response != null && !TextUtils.isEmpty(response.message)) {
                    owner.showToast(response.message);
				}
			}
		}
	}
}
