package com.jalladex.custom.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import api.MemberCardApi;
import helper.Navigator;

import com.jalladex.custom.application.AppContext;

/**
 * The start: sends the start-up request, then opens home when a cinema was chosen before, else
 * the city choice of the first start (STATUS 1), which goes on to the cinema choice and then home.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent first, with the application context, so the reply is handled after this screen has
        // closed.
        MemberCardApi.requestAppInit(new AppInitCallback(getApplicationContext()));
        if (AppContext.getInstance().appState.cinema != null) {
            Navigator.toMain(this);
        } else {
            Navigator.toCitySelect(this, 1, null);
        }
        // Finished so that back never returns to the launcher.
        finish();
    }
}
