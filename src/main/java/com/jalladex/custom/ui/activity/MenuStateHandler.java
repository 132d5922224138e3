/*
 * Writes a debug log line, tagged MainActivity, when the ResideMenu opens or closes; it changes no
 * state and never reads the activity it holds.
 */
package com.jalladex.custom.ui.activity;

import common.Logger;

import com.jalladex.custom.ui.widget.residemenu.ResideMenu;

/**
 * Notes the right-hand menu opening and closing.
 */
class MenuStateHandler implements ResideMenu.ResideMenuListener {

	final MainActivity activity;

	MenuStateHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void openMenu() {
		Logger.debug("MainActivity", "menu opened");
	}

	@Override
	public void closeMenu() {
		Logger.debug("MainActivity", "menu closed");
	}
}
