/*
 * Inflates layout_right_menu into itself, colours its three items, and routes each tap by view id
 * to a screen started from the host activity. destroy drops the item listeners, so the views stop
 * calling back into this menu.
 */
package com.jalladex.custom.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.R;

import helper.Navigator;

import com.jalladex.custom.color.SettingColorActivity;
import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.ui.activity.card.MyCardListActivity;
import com.jalladex.custom.ui.activity.order.OrderListActivity;

/**
 * The home screen's right-hand menu: my orders, my cards and the theme colours.
 */
public class RightMenuView extends LinearLayout implements View.OnClickListener {
	/**
	 * Every screen is started from this activity rather than from the view's own context.
	 */
	private final Activity activity;
	private TextView ordersItem;
	private TextView cardsItem;
	private TextView colorsItem;

	public RightMenuView(Activity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater.from(activity).inflate(R.layout.layout_right_menu, this, true);
		ordersItem = (TextView) findViewById(R.id.right_menu_orders);
		cardsItem = (TextView) findViewById(R.id.right_menu_cards);
		colorsItem = (TextView) findViewById(R.id.right_menu_colors);
		ordersItem.setOnClickListener(this);
		cardsItem.setOnClickListener(this);
		colorsItem.setOnClickListener(this);
		ordersItem.setTextColor(ThemeHelper.getColor(15));
		cardsItem.setTextColor(ThemeHelper.getColor(15));
		colorsItem.setTextColor(ThemeHelper.getColor(15));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.right_menu_orders) {
			activity.startActivity(new Intent(activity, OrderListActivity.class));
		} else if (id == R.id.right_menu_cards) {
			// The cards entry goes through Navigator, passing false and null, rather than starting
			// an activity directly.
			Navigator.openMemberCard(activity, false, null);
		} else if (id == R.id.right_menu_colors) {
			activity.startActivity(new Intent(activity, SettingColorActivity.class));
		}
	}

	/**
	 * Taps work until this is called; after it, tapping an item does nothing.
	 */
	public void destroy() {
		ordersItem.setOnClickListener(null);
		cardsItem.setOnClickListener(null);
		colorsItem.setOnClickListener(null);
	}
}
