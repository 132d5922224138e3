/*
 * Starts the card payment when the user confirms the dialog built by
 * OrderPayCardFragment.showConfirmDialog; cancel and dismiss do nothing.
 */
package order.paycard;

import api.MemberCardApi;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.DialogUtil.DialogCallback;

class ConfirmDialogListener implements DialogCallback {

    final OrderPayCardFragment owner;

    ConfirmDialogListener(OrderPayCardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(int index) {
        String payType = null;
        // When onlyCardPay is "0", a pay type must be chosen in payTypeView; without one, nothing
        // is sent. Otherwise payType stays null.
        if (owner.onlyCardPay != null && owner.onlyCardPay.equals("0")) {// 0需要用户选择支付方式
            payType = owner.payTypeView.getPayType();
            if (payType == null) {
                return;
            }
        }
        MemberCardApi.payByCard(BaseFragment.orderNo, BaseFragment.memberCard.card_num, "", payType, owner.orderMoney, owner.payCallback);
        owner.showLoading();
    }

    @Override
    public void onCancel(int index) {
    }

    @Override
    public void onDismiss(int index) {
    }
}
