/*
 * Shows the user's member cards as a vertical list of inflated rows, lets one be checked, and
 * makes it the default or unbinds it. initData reads the intent and asks MemberCardApi for the
 * cards. MyCardListHttpListener then fills cards and cardItems in the same order and adds one view
 * per card to cardListLayout, so index i means the same card in all three. selectedCard is the
 * shared state that the buttons, the delete dialog and the reply handler act on. Local broadcasts
 * keep the list in step with the binding and recharge screens.
 */
package com.jalladex.custom.ui.activity.card;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.ApiClient.ApiCallback;
import api.MemberCardApi;
import util.ToastUtil;
import res.R;
import helper.Navigator;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCardListActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LayoutInflater inflater;
    
    private View contentLayout;
    private View emptyLayout;
    private TextView emptyTitle;
    private TextView emptyHint;
    private ImageView emptyAddIcon;

    LinearLayout cardListLayout;
    TextView defaultButton;
    private TextView deleteButton;
    
    /**
     * Passed to the card query from initData and after login, and reused when an unbind forces a
     * refetch.
     */
    String showId;
    /**
     * Compared with the checked card's number to refuse setting the same default twice.
     */
    String currentCardNum; // represents the current default card
    /**
     * Passed on to the binding screen by showAddCard; after a successful set-default, true makes
     * the list close itself.
     */
    boolean selectMode;
    
    /**
     * Filled by the query reply in server order; every insert or removal here keeps it
     * index-aligned with cardItems and cardListLayout's children.
     */
    List<MemberCard> cards;
    List<CardItemViewHolder> cardItems;
    MemberCard selectedCard; // represents the current checked card

    private View.OnClickListener itemClickListener = new MyCardListItemClickListener(this);

    private View.OnClickListener addClickListener = new MyCardListAddClickListener(this);

    /**
     * Shared by every card request from this screen; the listener picks its branch by the request
     * url.
     */
    ApiCallback httpListener = new MyCardListHttpListener(this);
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_card_list;
    }

    @Override
    protected void initViews() {
        inflater = LayoutInflater.from(this);

        contentLayout = findViewById(R.id.card_list_content_layout);
        emptyLayout = findViewById(R.id.card_list_empty_layout);
        emptyTitle = (TextView) findViewById(R.id.card_list_empty_title);
        emptyAddIcon = (ImageView) findViewById(R.id.card_list_empty_add);
        emptyHint = (TextView) findViewById(R.id.card_list_empty_hint);
        cardListLayout = (LinearLayout) findViewById(R.id.card_list_layout);
        defaultButton = (TextView) findViewById(R.id.card_list_default);
        deleteButton = (TextView) findViewById(R.id.card_list_del);

        defaultButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        
        // Tapping anywhere on the empty placeholder opens card binding.
        emptyLayout.setOnClickListener(addClickListener);
    }
    
    @Override
    protected void applyTheme() {
        super.applyTheme();
        ThemeHelper.applyAssistText(defaultButton);
        ThemeHelper.applyDefaultText(deleteButton);
        
        emptyTitle.setTextColor(ThemeHelper.getDividerColor());
        emptyHint.setTextColor(ThemeHelper.getColor(14));
        emptyAddIcon.setImageResource(R.drawable.my_add_card_icon);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        showId = intent.getStringExtra("SHOW_ID");
        currentCardNum = intent.getStringExtra("CARD");
        // STATUS defaults to false, so without the extra the list runs in its plain, non-picking
        // mode.
        selectMode = intent.getBooleanExtra("STATUS", false);
        if (!selectMode) {
            isFinishHide = false;
        }

        // The empty layout shows until the reply arrives; the query reply swaps to the content
        // layout when cards exist.
        setEmptyVisible(true);
        showLoading();
        MemberCardApi.queryCards(showId, httpListener);
    }
    
    /**
     * Shows exactly one of the placeholder and the content layout.
     */
    void setEmptyVisible(boolean visible) {
        emptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Row holder built by hand in createCardItem, not by a RecyclerView adapter. The card is
     * stored as the tag of both the row and its checkbox, and the click and checked handlers read
     * it back from there.
     */
    class CardItemViewHolder extends RecyclerView.ViewHolder {
        
        public CheckBox checkBox;
        private TextView cinemaName;
        private TextView cardNumber;
        TextView defaultTag;
        private View divider;
        
        public CardItemViewHolder(View itemView) {
            super(itemView);
            
            findViews();
            applyItemTheme();
        }
        
        private void findViews() {
            checkBox = (CheckBox) itemView.findViewById(R.id.member_card_checkbox);
            cinemaName = (TextView) itemView.findViewById(R.id.member_card_cinema);
            cardNumber = (TextView) itemView.findViewById(R.id.member_card_number);
            defaultTag = (TextView) itemView.findViewById(R.id.member_card_default);
            divider = itemView.findViewById(R.id.member_card_divider);
        }
        
        private void applyItemTheme() {
            ThemeHelper.applyHighlightBackground(itemView);
            ThemeHelper.applyAssistText(defaultTag);
            ThemeHelper.applyCheckBox(checkBox);

            // The tag text is fixed opaque white on a background built from theme colour 7.
            defaultTag.setTextColor(0xFFFFFFFF);
            defaultTag.setBackgroundDrawable(ThemeHelper.getTheme().createButtonDrawable(ThemeHelper.getColor(7), false));
            
            cinemaName.setTextColor(ThemeHelper.getDividerColor());
            cardNumber.setTextColor(ThemeHelper.getColor(14));
            ThemeHelper.applyPanelBackground(divider);
        }
        
        public void bind(MemberCard card) {
            itemView.setTag(card);
            checkBox.setTag(card);
            cinemaName.setText(card.cinema_name);
            cardNumber.setText(card.card_num);
            defaultTag.setVisibility(card.isDefault() ? View.VISIBLE : View.GONE);
            // This runs before createCardItem attaches the checked listener, so binding a row
            // fires no onCheckedChanged.
            checkBox.setChecked(card.isDefault());
            // After a full bind, this points at the checked card: the default one.
            if (card.isDefault()) {
                selectedCard = card;
            }
        }
        
    }
    
    /**
     * Builds, binds and wires one row; the caller adds the view to cardListLayout and the holder
     * to cardItems at the same index.
     */
    CardItemViewHolder createCardItem(MemberCard card) {
        View itemView = inflater.inflate(R.layout.list_item_member_card, null, false);
        CardItemViewHolder holder = new CardItemViewHolder(itemView);
        holder.bind(card);
        
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.itemView.setOnClickListener(itemClickListener);
        
        return holder;
    }

    @Override
    protected void initNavBar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(R.string.my_card_title);
        titleBar.setNavBarMenuListener(new MyCardListNavigation(this));
    }
    
    /**
     * Shared by the add menu item and the empty placeholder.
     */
    final void showAddCard() {
        Navigator.openBindMemberCard(this, false, selectMode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Setting a default needs a checked card that differs from currentCardNum; the reply is
        // applied by MyCardListHttpListener.
        if (id == R.id.card_list_default) {
            if (null == selectedCard) {
                ToastUtil.show(this, R.string.card_not_selected);
                return;
            }

            // E.g. with currentCardNum "A" and card A checked, only the toast shows and no request
            // is sent.
            if (selectedCard.card_num.equals(currentCardNum)) {
                ToastUtil.show(this, R.string.default_card_not_change);
                return;
            }

            showLoading();
            MemberCardApi.setDefault(selectedCard.cinema_id, selectedCard.card_num, httpListener);
        } else if (id == R.id.card_list_del) {
            if (null == selectedCard) {
                ToastUtil.show(this, R.string.card_not_selected);
                return;
            }

            // The unbind request is sent only from the dialog's confirm callback, which reads
            // selectedCard at that moment.
            DialogUtil.show(this,
                    0,
                    getString(R.string.warm_tip),
                    getString(R.string.unbind_card_warning),
                    0,
                    new MyCardListDeleteDialogListener(this));
        }
    }
    
    /**
     * Makes the checkboxes act as a single choice. Checking one box unchecks every other one, each
     * of which calls back here with isChecked false, and sets selectedCard to the checked row's
     * card. The default button takes the assist style when that card is already the default and
     * the default style otherwise.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            for (CardItemViewHolder item : cardItems) {
                if (item.checkBox != buttonView) {
                    item.checkBox.setChecked(false);
                } else {
                    selectedCard = (MemberCard) item.itemView.getTag();
                    if (selectedCard.isDefault()) {
                        ThemeHelper.applyAssistText(defaultButton);
                    } else {
                        // The matching entry in cards is looked up by the number shown in the row,
                        // trimmed, with the last match winning, so selectedCard refers to the
                        // element held in cards.
                        for (MemberCard card : cards) {
                            if (card.card_num.equals(item.cardNumber.getText().toString().trim())) {
                                selectedCard = card;
                            }
                        }
                        ThemeHelper.applyDefaultText(defaultButton);
                    }
                }
            }
        } else if (buttonView.getTag() == selectedCard) {
            // Only the checked card's own box clears the selection, so the unchecks of the loop
            // above keep it whatever the order of holders in cardItems.
            selectedCard = null;
        }
    }
    
    /**
     * Only a failed card query is retried here; other urls are left to the base class.
     */
    @Override
    public void onReload(String url) {
        super.onReload(url);

        if (url.equals("http://group.cinema.example/card/get-user-cinema-card")) {
            showLoading();
            MemberCardApi.queryCards(null, httpListener);
        }
    }
    
    /**
     * These three actions reach onMessageReceived below, on top of those the base class registers.
     */
    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);

        filter.addAction("MEMBER_CARD_ADD");
        filter.addAction("USER_LOG_IN");
        filter.addAction("CARD_BANLANCE");
    }
    
    @Override
    public void onMessageReceived(String action, int code, Bundle data) {
        // A bound card either closes the screen (STATUS true) or goes in at index 0 of cards,
        // cardItems and the layout as the new default.
        if (action.equals("MEMBER_CARD_ADD")) {
            boolean status = data.getBoolean("STATUS");
            MemberCard card = (MemberCard) data.getSerializable("CARD");

            if (status) {
                finish();
            } else {
                cards.add(0, card);
                card.default_card = "1"; // set the card be the default
                // Set before createCardItem, so bind shows the default tag, checks the box and
                // makes the new card selectedCard.
                CardItemViewHolder item = createCardItem(card);
                cardListLayout.addView(item.itemView, 0);
                currentCardNum = card.card_num;

                if (null == cardItems) {
                    cardItems = new ArrayList<>();
                }
                // clean the default tag for other items
                for (CardItemViewHolder item2 : cardItems) {
                    item2.defaultTag.setVisibility(View.GONE);
                    // Unchecking each old row fires onCheckedChanged with false. That clears
                    // selectedCard only if the row held it, so the new card, not yet in cardItems,
                    // stays selected.
                    item2.checkBox.setChecked(false);
                }
                // Added only after the loop, so the new row keeps its default tag and checked box.
                cardItems.add(0, item);
                setEmptyVisible(false);
            }
        } else if (action.equals("USER_LOG_IN")) {
            // After login the whole list is requeried with the same showId.
            showLoading();
            MemberCardApi.queryCards(showId, httpListener);
        } else if (action.equals("CARD_BANLANCE")) {
            // Copies the new balance onto each card with the same number; rows show no balance, so
            // only the data changes.
            MemberCard mCard = (MemberCard) data.getSerializable("MCARD_BANLANCE");
            for (int i = 0; i < cards.size(); i++) {
                if (mCard.card_num.equals(cards.get(i).card_num)) {
                    cards.get(i).balance = mCard.balance;
                }
            }
        } else {
            super.onMessageReceived(action, code, data);
        }
    }

    /**
     * Broadcasts MEMBER_CARD_DEFAULT. A null card sends an empty bundle, which the unbind path
     * uses when the default card is gone.
     */
    public void setDefaultCard(MemberCard mSelectCard){
        Bundle bundle = new Bundle();
        if (mSelectCard!=null) {
            bundle.putSerializable("CARD", mSelectCard);
        }
        sendLocalMessage("MEMBER_CARD_DEFAULT", 0, bundle);
    }
}
