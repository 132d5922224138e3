package com.jalladex.custom.application;

import android.content.Context;
import android.content.SharedPreferences;

import util.JsonUtils;

import com.jalladex.custom.entity.City;
import com.jalladex.custom.entity.UserInfo;
import com.jalladex.custom.net.entity.CinemaData;

/**
 * What the app keeps between runs: the chosen city and cinema, the signed-in user and the pop-up
 * image links. Objects are stored as JSON text.
 */
public class AppPreferences {
    /**
     * Changing a key string makes values saved under the old key unreadable.
     */
    private static final String CITY = "CITY";
    private static final String CINEMA = "CINEMA";
    private static final String USER = "USER";
    private static final String POP_IMAGE_URL = "POP_IMAGE_URL";
    private static final String POP_LINK_URL = "POP_LINK_URL";

    private final SharedPreferences prefs;

    AppPreferences(Context context) {
        // Private to this app; the constructor is package-private, so instances are made inside
        // this package.
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public City getCurrentCity() {
        // Nothing saved yet passes null to the parser.
        return JsonUtils.parseObject(prefs.getString(CITY, null), City.class);
    }

    public void saveCity(City city) {
        // apply() writes to disk in the background; a read right after it already sees the new
        // value.
        prefs.edit().putString(CITY, JsonUtils.toJson(city)).apply();
    }

    public CinemaData getSelectedCinema() {
        return JsonUtils.parseObject(prefs.getString(CINEMA, null), CinemaData.class);
    }

    public void saveCinema(CinemaData cinema) {
        prefs.edit().putString(CINEMA, JsonUtils.toJson(cinema)).apply();
    }

    UserInfo getUser() {
        return JsonUtils.parseObject(prefs.getString(USER, null), UserInfo.class);
    }

    void saveUser(UserInfo user) {
        prefs.edit().putString(USER, JsonUtils.toJson(user)).apply();
    }

    public String getPopImageUrl() {
        // Null when no pop-up was ever saved.
        return prefs.getString(POP_IMAGE_URL, null);
    }

    public String getPopLinkUrl() {
        return prefs.getString(POP_LINK_URL, null);
    }

    /**
     * Stores the start-up pop-up: the image to show and the page its tap opens.
     */
    public void savePop(String imageUrl, String linkUrl) {
        // One edit, so image and link are stored together and never come from different saves.
        prefs.edit().putString(POP_IMAGE_URL, imageUrl).putString(POP_LINK_URL, linkUrl).apply();
    }
}
