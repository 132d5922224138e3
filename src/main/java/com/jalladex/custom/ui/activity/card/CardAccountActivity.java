/*
 * Shows a member card's transaction history. initData reads the card number and cinema id from the
 * intent and starts the account query. The reply goes to a CardAccountHttpListener that holds this
 * activity.
 */
package com.jalladex.custom.ui.activity.card;

import android.widget.ExpandableListView;

import app.movie.CardTransactionAdapter;
import api.ApiClient;
import api.MemberCardApi;
import res.R;

import com.jalladex.custom.entity.CardTransactionItem;
import com.jalladex.custom.ui.BaseActivity;

import java.util.ArrayList;

public class CardAccountActivity extends BaseActivity {

    private String cardNum;

    private String cinemaId;

    ExpandableListView listView;

    CardTransactionAdapter adapter;

    private ArrayList<CardTransactionItem> transactions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_account;
    }

    @Override
    protected void initViews() {
        listView = (ExpandableListView) findViewById(R.id.card_account_list);
    }

    @Override
    protected void initData() {
        // An absent extra comes back as null and is passed to the query unchanged. Any exception
        // while reading the extras or sending the query is printed and otherwise ignored.
        if (this.getIntent() != null) {
            try {
                cardNum = this.getIntent().getStringExtra("CARD_NUM");
                cinemaId = this.getIntent().getStringExtra("CARD_CINAME_ID");

                MemberCardApi.queryCardAccount(cardNum, cinemaId, httpListener);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    @Override
    protected void initNavBar() {
        titleBar.setHomeAsUp(this);

        titleBar.setTitle(R.string.card_account_title);
    }

    /**
     * Built when the object is constructed, so it exists before initData sends the query.
     */
    private ApiClient.ApiCallback httpListener = new CardAccountHttpListener(this);
}
