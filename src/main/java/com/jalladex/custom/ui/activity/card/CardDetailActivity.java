/*
 * Shows one member card's details. initViews puts a CardDetailView into the layout's frame, and
 * initData binds the card from the "CARD" extra to it. A "CARD_BANLANCE" message later replaces
 * the card and binds the view again. The detail view must exist before initData or a message uses
 * it.
 */
package com.jalladex.custom.ui.activity.card;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.movie.CardDetailView;
import res.R;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.ui.BaseActivity;

/**
 * 会员卡详情页面
 */
public class CardDetailActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout container;
    private TextView buyButton;

    private CardDetailView cardDetailView;

    /**
     * Current card; each balance message replaces it, so it holds the latest data received.
     */
    MemberCard card;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_detail;
    }

    @Override
    protected void initViews() {
        container = (FrameLayout) findViewById(R.id.card_detail_layout);
        buyButton = (TextView) findViewById(R.id.card_detail_buy_btn);

        buyButton.setOnClickListener(this);

        cardDetailView = CardDetailView.create(this);
        container.addView(cardDetailView.rootView);
    }

    @Override
    protected void applyColorTheme() {
        super.applyColorTheme();

        ThemeHelper.applyDefaultText(buyButton);
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);

        // Adds the balance action to the base class's filter so that matching messages reach
        // onMessageReceived.
        filter.addAction("CARD_BANLANCE");
    }

    @Override
    public void onMessageReceived(String action, int code, Bundle data) {
        if ("CARD_BANLANCE".equals(action)) {
            // The updated card is read from the "MCARD_BANLANCE" entry of the message bundle;
            // messages with other actions are ignored.
            card = (MemberCard) data.getSerializable("MCARD_BANLANCE");
            cardDetailView.bind(card);
        }
    }

    @Override
    protected void initData() {
        card = (MemberCard) getIntent().getSerializableExtra("CARD");
        cardDetailView.bind(card);
    }

    @Override
    protected void initNavBar() {
        titleBar.setHomeAsUp(this);

        titleBar.setTitle(getString(R.string.card_detail_title));

        titleBar.setNavBarMenuListener(new CardDetailNavigation(this));
    }

    @Override
    public void onClick(View v) {
    }

}
