package com.jalladex.custom.entity;

import com.jalladex.custom.net.entity.CinemaData;

import java.io.Serializable;

/**
 * The chosen city and cinema the screens work with.
 */
public class SessionInfo implements Serializable {
    public City city;
    public CinemaData cinema;
    /**
     * The cinema group's code; only debug checks read it.
     */
    public String cinemaCode = "";

    /**
     * The chosen cinema's phone number, or an empty string when there is none.
     */
    public String getCinemaPhone() {
        // Covers both no cinema chosen and a cinema without a phone, so callers need no null
        // check.
        if (cinema == null || cinema.phone == null) {
            return "";
        }
        return cinema.phone;
    }
}
