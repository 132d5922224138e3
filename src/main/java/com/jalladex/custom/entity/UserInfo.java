package com.jalladex.custom.entity;

import java.io.Serializable;

/**
 * The signed-in user, as the sign-in reply gives it. Signed out, every field is null.
 */
public class UserInfo implements Serializable {
    public String user_id;
    /**
     * Stored as JSON by AppPreferences.saveUser; field names are the stored keys.
     */
    public String token;
    public String mobile;

    public String getUserId() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }
}
