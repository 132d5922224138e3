/*
 * Handles the reply to the card payment sent from ConfirmDialogListener. Order status "1" opens
 * the success page, and "2" shows the server's warning. Any other status starts a payment through
 * payHelper, using the payload that matches the type chosen in payTypeView. Code 205 triggers
 * login-expiry handling when a token exists; other errors show their message as a toast.
 */
package order.paycard;

import android.text.TextUtils;

import api.ApiResponse;
import api.ApiClient.ApiCallback;
import util.FormatUtil;
import util.JsonUtils;
import helper.Navigator;
import util.PayHandler;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.AlipayOrder;
import com.jalladex.custom.ui.BaseFragment;

class PayResultCallback implements ApiCallback {

    final OrderPayCardFragment owner;

    PayResultCallback(OrderPayCardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String url, ApiResponse response) {
        owner.hideLoading();

        if (response.isSuccess()) {
            owner.orderStatus = JsonUtils.getString(response.data, "order_status");
            if (FormatUtil.isNotEmpty(owner.orderStatus) && owner.orderStatus.equals("1")) { // 支付成功
                Navigator.openPaySuccess(owner.getActivity(), BaseFragment.orderInfo);
            } else if (FormatUtil.isNotEmpty(owner.orderStatus) && owner.orderStatus.equals("2")) {
				String warning = JsonUtils.getString(response.data, "warning");
				owner.activity.showWarning(warning);
			} else {
				// Marks this fragment as the one awaiting a payment result;
				// OrderPayCardFragment.onActivityResult clears it.
				BaseFragment.payingFragment = owner;
				String unionPay = JsonUtils.getString(response.data, "unionPay");
				String alipay = JsonUtils.getString(response.data, "alipay");

				// An Alipay payload that is empty or the literal "[]" is skipped. If the chosen
				// type has no usable payload, no payment starts.
				if (owner.payTypeView.getPayType().equals("alipay") && FormatUtil.isNotEmpty(alipay)
						&& !alipay.equals("[]")) {

                    owner.alipayOrder = JsonUtils.parseObject(alipay, AlipayOrder.class);
					owner.payHelper.pay("", BaseFragment.orderNo, "alipay", PayHandler.buildPayInfo(owner.alipayOrder), owner.orderMoney);
				} else if (owner.payTypeView.getPayType().equals("unionPay") && FormatUtil.isNotEmpty(unionPay)) {
					owner.payHelper.pay("", BaseFragment.orderNo, "unionPay", unionPay, owner.orderMoney);
				}

			}

		} else if (response != null && response.code == 205) {
			if (!TextUtils.isEmpty(AppContext.getInstance().account.getToken())) {
				owner.activity.handleLoginExpired();
			}
		} else if (response != null && !TextUtils.isEmpty(response.message)) {
            owner.showToast(response.message);
        }
    }

}
