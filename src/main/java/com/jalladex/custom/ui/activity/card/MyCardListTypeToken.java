/*
 * Gson type token for List<MemberCard>, used by MyCardListHttpListener to parse the card_data
 * array.
 */
package com.jalladex.custom.ui.activity.card;

import com.jalladex.custom.net.entity.MemberCard;

import java.util.List;

class MyCardListTypeToken extends com.google.gson.reflect.TypeToken<List<MemberCard>> {

    final MyCardListHttpListener listener;
    
    MyCardListTypeToken(MyCardListHttpListener listener) {
        this.listener = listener;
    }
    
}
