/*
 * Lets the user bind a member card to a cinema. The cinema starts as the app-wide current cinema,
 * and the user can replace it through the cinema picker, whose answer comes back in
 * onActivityResult. The complete button checks the cinema, the card number and the password, then
 * sends a bind request with the password encrypted. The reply goes to a BindMemberCardHttpListener
 * that holds this activity. initNavBar reads the flag that initData takes from the intent, so it
 * only sees the intent's value if initData has run first.
 */
package com.jalladex.custom.ui.activity.card;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import res.R;
import api.ApiClient;
import api.MemberCardApi;
import helper.Navigator;
import util.Encryptor;
import util.ToastUtil;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.ui.BaseActivity;

/**
 * 绑定会员卡页面
 */
public class BindMemberCardActivity extends BaseActivity implements View.OnClickListener {

    private View rootLayout;

    private View selectCinemaLayout;
    private View cardNumberLayout;
    private View cardPwdLayout;

    private TextView cinemaText;
    private EditText cardNumberEdit;
    private EditText cardPwdEdit;
    private TextView completeButton;

    private TextView bottomHintText;

    /**
     * Cinema the card will be bound to; it starts from the shared app state and is replaced by the
     * picker's result.
     */
    private CinemaData cinema;

    /**
     * Trimmed card number, set on each complete tap before the request is sent.
     */
    private String cardNumber;

    /**
     * Taken from the "STATUS" extra; when true, the title bar shows a menu handled by
     * BindMemberCardNavigation.
     */
    private boolean statusFlag;
    boolean typeFlag;

    /**
     * City handed to the cinema picker; it is updated together with the cinema when the picker
     * returns.
     */
    private City city;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_member_card;
    }

    @Override
    protected void initViews() {
        rootLayout = findViewById(R.id.layout_bind_member_card);

        selectCinemaLayout = findViewById(R.id.bind_card_select_cinema_layout);

        cardNumberLayout = findViewById(R.id.bind_card_number_layout);
        cardPwdLayout = findViewById(R.id.bind_card_pwd_layout);

        cardNumberEdit = (EditText) findViewById(R.id.bind_card_number);
        cardPwdEdit = (EditText) findViewById(R.id.bind_card_pwd);
        completeButton = (TextView) findViewById(R.id.bind_card_complete);
        cinemaText = (TextView) findViewById(R.id.bind_card_select_cinema_text);
        bottomHintText = (TextView) findViewById(R.id.bind_card_bottom_hint_text);

        completeButton.setOnClickListener(this);
        cinemaText.setOnClickListener(this);
        selectCinemaLayout.setOnClickListener(this);
        // The root layout is a click target so that a tap outside the input fields closes the
        // keyboard (see onClick).
        rootLayout.setOnClickListener(this);
    }

    @Override
    protected void applyColorTheme() {
        super.applyColorTheme();

        ThemeHelper.applyBackground(cardNumberLayout);
        ThemeHelper.applyBackground(cardPwdLayout);

        ThemeHelper.applyBackground(selectCinemaLayout);

        ThemeHelper.applyDefaultText(completeButton);

        cinemaText.setTextColor(ThemeHelper.getTheme().createTextColorList(ThemeHelper.getDividerColor(), 0));
        cardNumberEdit.setTextColor(ThemeHelper.getDividerColor());
        cardPwdEdit.setTextColor(ThemeHelper.getDividerColor());
        bottomHintText.setTextColor(ThemeHelper.getColor(14));
    }

    @Override
    protected void initData() {
        cinema = AppContext.getInstance().appState.cinema;

        // Both flags default to true when the launching intent does not carry them.
        statusFlag = getIntent().getBooleanExtra("STATUS", true);
        typeFlag = getIntent().getBooleanExtra("TYPE", true);
        cinemaText.setText(cinema.name);

        city = AppContext.getInstance().appState.city;
    }

    @Override
    protected void initNavBar() {
        titleBar.setHomeAsUp(this);

        titleBar.setTitle(R.string.bind_card_title);

        if (statusFlag) {
            titleBar.showMenu();
            titleBar.setNavBarMenuListener(new BindMemberCardNavigation(this));
        }
    }

    /**
     * Checks run in the order cinema, card number, password. The first missing one shows its toast
     * and stops the tap. Input is trimmed, so a password of only spaces counts as empty.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bind_card_complete) {
            if (cinema != null) {
                cardNumber = cardNumberEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(cardNumber)) {
                    String cardPwd = cardPwdEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(cardPwd)) {
                        showLoadingDialog();

                        // 加密密码
                        String passwordAesCipher = Encryptor.encrypt(cardPwd);

                        // The password leaves only in encrypted form, and the loading dialog stays
                        // up while the request runs. The null and "1" arguments are passed to the
                        // API as given, and the reply goes to httpListener.
                        MemberCardApi.bindMemberCard(cinema.id, cardNumber, passwordAesCipher, null, "1",
                                httpListener);
                    } else {
                        ToastUtil.show(this, R.string.pwd_not_empty);
                    }
                } else {
                    ToastUtil.show(this, R.string.card_number_not_empty);
                }
            } else {
                ToastUtil.show(this, R.string.card_cinema_not_empty);
            }
        } else if (id == R.id.bind_card_select_cinema_text
                || id == R.id.bind_card_select_cinema_layout) {
            // Passes the current city and cinema to the picker.
            Navigator.toCinemaSelect(this, city, 4, cinema);
        } else if (v.getId() == R.id.layout_bind_member_card) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 closes the keyboard for the window that the tapped view belongs to.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 is taken. It replaces both the cinema and
        // the city and refreshes the cinema label.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            cinema = (CinemaData) data.getSerializableExtra("CINEMA_ID");
            city = (City) data.getSerializableExtra("CITY");
            cinemaText.setText(cinema.name);
        }
    }

    /**
     * Created when the activity is constructed, so it already holds this activity before any tap
     * can send a request.
     */
    private ApiClient.ApiCallback httpListener = new BindMemberCardHttpListener(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
