/*
 * Finishes a card-binding request for BindMemberCardActivity. On success the returned card is
 * parsed and broadcast, then the screen closes; otherwise the reply goes to the activity's error
 * handling.
 */
package com.jalladex.custom.ui.activity.card;

import android.os.Bundle;

import api.ApiClient.ApiCallback;
import api.ApiResponse;
import util.ToastUtil;
import common.Logger;
import res.R;
import util.JsonUtils;

import com.jalladex.custom.net.entity.MemberCard;

class BindMemberCardHttpListener implements ApiCallback {
    
    final BindMemberCardActivity activity;
    
    BindMemberCardHttpListener(BindMemberCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String url, ApiResponse data) {
        // Runs before the result check, so the loader is cleared on success and on failure alike.
        activity.hideLoading();

        if (data.isSuccess()) {
            MemberCard target = JsonUtils.parseObject(data.data, MemberCard.class) ; 

            Bundle bundle = new Bundle();
            bundle.putSerializable("CARD", target);
            // The same bundle feeds both broadcasts. MyCardListActivity, on MEMBER_CARD_ADD,
            // finishes itself when STATUS is true and otherwise inserts the card at the top as the
            // new default.
            bundle.putBoolean("STATUS", activity.typeFlag);
            activity.sendLocalMessage("MEMBER_CARD_ADD", 0, bundle);
            activity.sendLocalMessage("MEMBER_CARD_DEFAULT", 0, bundle);

            ToastUtil.show(activity, R.string.bind_card_success);

            Logger.debug(""+activity.tag, "mHttpListener->MEMBER_CARD_DEFAULT");
            activity.finish();
        } else {
            activity.handleError(1, url, data);
        }
    }

}
