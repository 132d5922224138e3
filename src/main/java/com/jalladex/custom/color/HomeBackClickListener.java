package com.jalladex.custom.color;

import android.view.View;

/**
 * The nav bar back button; it leaves like the back key, so unsaved edits are dropped.
 */
class HomeBackClickListener implements View.OnClickListener {

    final SettingColorActivity activity;

    HomeBackClickListener(SettingColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same path as the back key, so whatever the screen does on back runs here too.
        activity.onBackPressed();
    }
}
