/*
 * Sign-in screen. The button checks that both fields are filled, then sends the mobile number and
 * password through MemberCardApi with loginListener. A successful reply stores the parsed user,
 * broadcasts USER_LOG_IN and closes the screen; a failed reply goes to handleError with code 1 and
 * keeps the screen open.
 */
package com.jalladex.custom.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import api.ApiClient;
import api.ApiResponse;
import api.MemberCardApi;
import res.R;
import util.JsonUtils;
import util.ToastUtil;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.entity.UserInfo;
import com.jalladex.custom.ui.BaseActivity;

/**
 * Sign-in with mobile number and password; the signed-in user is kept and USER_LOG_IN is sent.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	EditText mobileEdit;
	EditText passwordEdit;
	TextView loginButton;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initViews() {
		mobileEdit = (EditText) findViewById(R.id.login_mobile);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		loginButton = (TextView) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
	}

	@Override
	protected void applyThemeColors() {
		super.applyThemeColors();
		ThemeHelper.applyDefaultText(loginButton);
	}

	@Override
	protected void setupToolbar() {
		titleBar.setHomeAsUp(this);
		titleBar.setTitle(R.string.login_title);
	}

	@Override
	public void onClick(View v) {
		// Only the mobile number is trimmed, so a password made of spaces passes the empty check
		// below.
		String mobile = mobileEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (mobile.length() == 0) {
			ToastUtil.show(this, R.string.login_mobile_empty);
		} else if (password.length() == 0) {
			ToastUtil.show(this, R.string.login_password_empty);
		} else {
			// The loading view stays up until loginListener runs, and that callback hides it on
			// both outcomes.
			showLoading();
			MemberCardApi.login(mobile, password, loginListener);
		}
	}

	/**
	 * A field, so every click reuses the same callback object; it runs when the login request
	 * returns.
	 */
	private ApiClient.ApiCallback loginListener = new ApiClient.ApiCallback() {
		@Override
		public void onResult(String url, ApiResponse data) {
			hideLoading();
			if (data.isSuccess()) {
				// The account is saved before USER_LOG_IN goes out, so screens that handle the
				// action can already read the new user.
				AppContext.getInstance().saveAccount(JsonUtils.parseObject(data.data, UserInfo.class));
				notifyAction("USER_LOG_IN", 0, null);
				finish();
			} else {
				// The screen is not finished here, so both fields stay filled for another try.
				handleError(1, url, data);
			}
		}
	};
}
