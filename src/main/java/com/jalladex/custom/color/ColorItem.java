package com.jalladex.custom.color;

/**
 * One theme color, named by a string resource and stored under its key; or, with type 1, a scheme
 * file in assets/colors whose key is the file name.
 */
public class ColorItem {

    /**
     * 0 (the default from the first constructor) for a named color, 1 for a scheme file.
     */
    private int type;
    private int nameResId;
    private String key;
    /**
     * Neither constructor sets it; 0 until setColor.
     */
    private int color;

    public ColorItem(int nameResId, String key) {
        this.nameResId = nameResId;
        this.key = key;
    }

    public ColorItem(String schemeName) {
        this.type = 1;
        this.key = schemeName;
    }

    public int getType() {
        return type;
    }

    public int getNameResId() {
        return nameResId;
    }

    public String getKey() {
        return key;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
