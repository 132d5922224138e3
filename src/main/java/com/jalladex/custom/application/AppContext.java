package com.jalladex.custom.application;

import android.app.Application;

import com.jalladex.custom.color.ThemeManager;
import com.jalladex.custom.entity.SessionInfo;
import com.jalladex.custom.entity.UserInfo;
import com.jalladex.custom.net.entity.ClientUpdateInfo;
import com.jalladex.custom.net.entity.PromotionData;

/**
 * The application: holds the theme, the chosen city and cinema and the signed-in user, restored
 * from the preferences when the app starts.
 */
public class AppContext extends Application {
    /**
     * Set in onCreate; null until the application has been created.
     */
    private static AppContext instance;

    public ThemeManager themeManager;
    public AppPreferences prefs;
    public SessionInfo appState;
    /**
     * Never null; signed out, its fields are null.
     */
    public UserInfo account;
    /**
     * The start-up request's update offer, or null when there is none.
     */
    public ClientUpdateInfo updateInfo;
    /**
     * The start-up request's advert, or null.
     */
    public PromotionData advert;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the lines below, so anything they call can already use getInstance.
        instance = this;
        prefs = new AppPreferences(this);
        appState = new SessionInfo();
        appState.city = prefs.getCurrentCity();
        appState.cinema = prefs.getSelectedCinema();
        account = prefs.getUser();
        // With no saved user, an empty one is used, so account is never null.
        if (account == null) {
            account = new UserInfo();
        }
        themeManager = new ThemeManager(this);
    }

    /**
     * Keeps the user a sign-in returned, also for later runs.
     */
    public void saveAccount(UserInfo user) {
        account = user;
        prefs.saveUser(user);
    }

    /**
     * Signs the user out: the token and user are forgotten, here and in the preferences.
     */
    public void clearSession() {
        // An empty UserInfo rather than null, so account stays non-null after signing out.
        saveAccount(new UserInfo());
    }
}
