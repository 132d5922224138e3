package com.jalladex.custom.entity;

import java.io.Serializable;

public class City implements Serializable {
    /**
     * Stored as JSON by AppPreferences, so renaming a field stops saved cities from reading back.
     */
    public String id;
    public String name;
    /**
     * The capital first letter of the city's pinyin, its section in the city list.
     */
    public String letter;
}
