/*
 * Gson type token for List<CardTransaction>, letting CardAccountHttpListener parse the transaction
 * array with its generic type kept.
 */
package com.jalladex.custom.ui.activity.card;

import com.jalladex.custom.entity.CardTransaction;

import java.util.List;

class CardTransactionTypeToken extends com.google.gson.reflect.TypeToken<List<CardTransaction>> {
    
    final CardAccountHttpListener listener;
    
    CardTransactionTypeToken(CardAccountHttpListener listener) {
        this.listener = listener;
    }
    
}
