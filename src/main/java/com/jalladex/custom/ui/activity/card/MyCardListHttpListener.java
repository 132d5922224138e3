/*
 * Handles the replies to the three card requests of MyCardListActivity, choosing the branch by
 * url: setting the default card, unbinding a card and fetching the card list. Each branch edits
 * the activity's cards, cardItems and cardListLayout together and relies on their indexes
 * matching. Each also reads selectedCard as it stands when the reply arrives. A failed reply goes
 * to handleError.
 */
package com.jalladex.custom.ui.activity.card;

import android.os.Bundle;
import android.view.View;

import api.ApiClient.ApiCallback;
import api.ApiResponse;
import api.MemberCardApi;
import common.Logger;
import util.JsonUtils;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.MemberCard;

import java.util.ArrayList;

class MyCardListHttpListener implements ApiCallback {
    
    final MyCardListActivity activity;
    
    MyCardListHttpListener(MyCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String url, ApiResponse data) {
        activity.hideLoading();
        
        if (url.equals("http://group.cinema.example/user/set-default-card")) {
            if (data.isSuccess()) {
                ThemeHelper.applyAssistText(activity.defaultButton);
                // Compares by card number, so each card with the selected number is marked "1" and
                // the rest "2".
                for (MemberCard card : activity.cards) {
                    if(card.card_num.equals(activity.selectedCard.card_num)) {
                        card.default_card = "1";
                    } else {
                        card.default_card = "2";
                    }
                }
                activity.selectedCard.default_card = "1";
                activity.currentCardNum = activity.selectedCard.card_num;

                // Relies on cardItems being in the same order as cards; e.g. with the selected
                // card at index 2, only row 2 shows its default tag, while the checkboxes stay as
                // they are.
                int pos = activity.cards.indexOf(activity.selectedCard);
                for (int i = 0; i < activity.cardItems.size(); i++) {
                    activity.cardItems.get(i).defaultTag.setVisibility(pos == i ? View.VISIBLE : View.GONE);
                }

                Logger.debug(""+activity.tag, "mHttpListener->mSelectCard");
                // The new default is broadcast before selectMode decides whether the screen
                // closes.
                activity.setDefaultCard(activity.selectedCard);

                if (activity.selectMode) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CARD", activity.selectedCard);
                    bundle.putBoolean("STATUS", activity.selectMode);
                    activity.finish();
                }
            } else {
                activity.handleError(1, url, data);
            }
        } else if (url.equals("http://group.cinema.example/card/unbind-user-cinema-card")) {
            if (data.isSuccess()) {
                // The index is read before removal so the holder and the view can be removed at
                // the same position as the card.
                int pos = activity.cards.indexOf(activity.selectedCard);
                activity.cards.remove(activity.selectedCard);
                activity.cardItems.remove(pos);
                activity.cardListLayout.removeViewAt(pos);

                if (activity.cards.isEmpty()) {
                    activity.setEmptyVisible(true);
                    activity.setDefaultCard(null);
                } else {
                    // Removing the default card while others remain clears the default with an
                    // empty broadcast and refetches the whole list, showing the empty layout until
                    // the reply arrives. Removing a non-default card needs no refetch.
                    if (activity.selectedCard.isDefault()) {
                        activity.setDefaultCard(null);

                        activity.showLoading();
                        activity.cards.clear();
                        activity.setEmptyVisible(true);
                        MemberCardApi.queryCards(activity.showId, activity.httpListener);
                    }
                }
                // Cleared in every success case, so both buttons ask for a new selection before
                // acting again.
                activity.selectedCard = null;
            } else {
                activity.handleError(1, url, data);
            }
        } else if (url.equals("http://group.cinema.example/card/get-user-cinema-card")) {
            if (data.isSuccess()) {
                activity.hideErrorPage(null);
                String cardData = JsonUtils.getString(data.data, "card_data");
                // The list is replaced by a newly parsed one, and its rows are rebuilt from
                // scratch in server order.
                activity.cards = JsonUtils.parseObject(cardData, new MyCardListTypeToken(this).getType());
                activity.setEmptyVisible(activity.cards.isEmpty());
                activity.cardListLayout.removeAllViews();
                Logger.e("", "mList:" + activity.cards.size());
                // cardItems is rebuilt only when cards exist; an empty reply just clears the
                // layout and shows the empty view.
                if (!activity.cards.isEmpty()) {
                    activity.cardItems = new ArrayList<>();

                    for (int i = 0; i < activity.cards.size(); i++) {
                        MemberCard card = activity.cards.get(i);
                        // currentCardNum follows the last card marked default; each bind also
                        // moves selectedCard to the default card it shows.
                        if (card.isDefault()) {
                            activity.currentCardNum = card.card_num;
                        }
                        MyCardListActivity.CardItemViewHolder item = activity.createCardItem(activity.cards.get(i));
                        activity.cardItems.add(item);
                        activity.cardListLayout.addView(item.itemView);
                    }
                }
            } else {
                activity.handleError(2, url, data);
            }
        }
    }

}
