/*
 * Turns the card-transaction reply into an expandable list for CardAccountActivity. The array
 * under "transaction" is parsed into CardTransaction entries, and each gives one group (its year)
 * and one child list (its tran field). The two lists are filled in step, so group i's children sit
 * at index i. Replies for any other url are ignored apart from hiding the loader.
 */
package com.jalladex.custom.ui.activity.card;

import app.movie.CardTransactionAdapter;
import api.ApiClient.ApiCallback;
import api.ApiResponse;
import common.Logger;
import util.JsonUtils;

import com.jalladex.custom.entity.CardTransaction;

import java.util.ArrayList;
import java.util.List;

class CardAccountHttpListener implements ApiCallback {
    
    final CardAccountActivity activity;
    
    CardAccountHttpListener(CardAccountActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(String url, ApiResponse data) {
        activity.hideLoading();

        if (url.equals("http://group.cinema.example/order/get-transaction")) {
            if (data.isSuccess()) {
                // CardTransactionTypeToken carries the generic List<CardTransaction> type that the
                // parse needs.
                ArrayList<CardTransaction> transList = JsonUtils.parseObject(JsonUtils.getString(data.data, "transaction"), new CardTransactionTypeToken(this).getType());
                List<String> groupList = new ArrayList<String>();
                List tranList = new ArrayList();
                
                Logger.e("", "groupSize:" + transList.size());
                for (int i = 0; i < transList.size(); i++) {
                    groupList.add(transList.get(i).year);
                    tranList.add(i, transList.get(i).tran);
                    Logger.e("", "childSize:" + ((List) tranList.get(i)).size());
                }

                // With no transactions no adapter is set, so the list keeps what it showed before;
                // otherwise group 0 is opened at once.
                if (groupList.size() > 0) {
                    activity.adapter = new CardTransactionAdapter(activity, groupList, tranList);
                    activity.listView.setAdapter(activity.adapter);
                    activity.listView.expandGroup(0);
                }
            } else {
                activity.handleError(2, url, data);
            }
        }
    }

}
