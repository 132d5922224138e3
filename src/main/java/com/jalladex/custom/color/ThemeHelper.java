/*
 * Static helpers that style views from the app-wide ThemeManager, reached through AppContext on
 * every call. A color is looked up by its index into the array built by createColorItems, so each
 * index names a fixed slot: for example, 16 is the default text color and 4 is the main divider.
 * The manager's drawable and color-list builders supply the selectors. Nothing is cached, so views
 * styled after a theme reload get the new values, while views styled earlier keep the old ones.
 */
package com.jalladex.custom.color;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalladex.custom.application.AppContext;

import res.R;

public class ThemeHelper {
    public static final int COLOR_COUNT = 18;

    /**
     * Valid indexes run from 0 to 17, matching COLOR_COUNT; any other value throws from the array
     * access.
     */
    public static int getColor(int index) {
        return getTheme().getColorValue(index);
    }

    public static ThemeManager getTheme() {
        return AppContext.getInstance().themeManager;
    }

    /**
     * Returns a new array of fresh items on each call. An item's position in this array is the
     * index every getColor caller uses, so inserting or reordering entries shifts all of those
     * callers. Each key is also the property name read from a scheme file and the preference key
     * under which a saved color is stored.
     */
    public static ColorItem[] createColorItems() {
        ColorItem[] items = new ColorItem[]{
                new ColorItem(R.string.setting_color_nav_background, "nav_background"), // 0
                new ColorItem(R.string.setting_color_background, "common_background"), // 1
                new ColorItem(R.string.setting_color_assist_background, "assist_background"), // 2
                new ColorItem(R.string.setting_color_inner_background, "inner_background"), // 3
                new ColorItem(R.string.setting_color_main_divider, "main_divider"), // 4
                new ColorItem(R.string.setting_color_nav_divider, "nav_divider"), // 5
                new ColorItem(R.string.setting_color_main_btn, "main_btn"), // 6
                new ColorItem(R.string.setting_color_gray_btn, "gray_btn"), // 7
                new ColorItem(R.string.setting_color_main_btn_3_3, "btn_color_3_3"), // 8
                new ColorItem(R.string.setting_color_gray_btn_3_4, "btn_color_3_4"), // 9
                new ColorItem(R.string.setting_color_input, "input"), // 10
                new ColorItem(R.string.setting_color_red_text, "red_text_color_1"), // 11
                new ColorItem(R.string.setting_color_orange_text, "orange_text_color_2"), // 12
                new ColorItem(R.string.setting_color_white_text, "white_text_color_3"), // 13
                new ColorItem(R.string.setting_color_gray_text, "gray_text_color_4"), // 14
                new ColorItem(R.string.setting_color_nav_text, "nav_text_color_5"), // 15
                new ColorItem(R.string.setting_color_main_text, "default_text_color_6"), // 16
                new ColorItem(R.string.setting_color_my_account_text, "black_text_color_7")// 17
        };

        return items;
    }

    public static void applyDefaultText(TextView view) {
        // Slot 6 is the main button color, drawn as a filled background with black or white text,
        // whichever contrasts.
        applyStyle(view, 6, false);
    }

    /**
     * 辅助文字
     */
    public static void applyAssistText(TextView view) {
        // Slot 7 is the gray button color, drawn filled.
        applyStyle(view, 7, false);
    }

    /**
     * 强调文字按钮
     */
    public static void applyAccentText(TextView view) {
        // Same main button color, but drawn as an outline with text in that color.
        applyStyle(view, 6, true);
    }

    /**
     * 高亮文字
     */
    public static void applyHighlightText(TextView view, int colorIndex) {
        applyStyle(view, colorIndex, true);
    }

    private static void applyStyle(TextView view, int colorIndex, boolean padding) {
        // With padding, the color becomes a 3px outline on a transparent body and the text takes
        // the same color, half transparent while pressed. Without padding, the body is filled and
        // the text is black or white, chosen by brightness.
        view.setBackgroundDrawable(getTheme().createButtonDrawable(getColor(colorIndex), padding));
        // 如果有padding
        if (padding) {
            view.setTextColor(getTheme().createTextColorList(getColor(colorIndex), 0));
        } else {
            view.setTextColor(ThemeManager.getContrastTextColor(getColor(colorIndex)));
        }
    }

    public static void applyBackground(View v) {
        v.setBackgroundDrawable(getTheme().createDividerDrawable());
    }

    public static void applyPanelBackground(View view) {
        view.setBackgroundColor(ThemeHelper.getColor(4));
    }

    public static void applyHorizontalDivider(View view) {
        view.setBackgroundResource(R.drawable.divider_h);
    }

    public static void applyVerticalDivider(View view) {
        view.setBackgroundResource(R.drawable.divider_v);
    }

    public static void applyHighlightBackground(View v) {
        // Normal state uses the common background (slot 1); the pressed state uses the assist
        // background (slot 2).
        v.setBackgroundDrawable(getTheme().createSelectorDrawable(getColor(1), getColor(2)));
    }

    public static void applyHighlightBackground(TextView view, int colorIndex) {
        // Text is black and turns light blue while pressed, and any background is removed.
        view.setTextColor(getTheme().createTextColorList(Color.BLACK, getTheme().getResourceColor(R.color.material_light_blue)));
        view.setBackgroundDrawable(null);
    }

    public static Drawable createHighlightDrawable() {
        // Transparent until pressed, then the light blue resource; a normal color of 0 stays
        // transparent because only a pressed color of 0 gets replaced.
        return getTheme().createSelectorDrawable(0, getTheme().getResourceColor(R.color.material_light_blue));
    }

    public static void applyInputBackground(View view) {
        // A white, filled, rounded rectangle that turns half transparent while pressed.
        view.setBackgroundDrawable(getTheme().createButtonDrawable(Color.WHITE, false));
    }

    public static void applyBlackText(TextView view) {
        view.setTextColor(Color.BLACK);
    }

    public static void applyCheckBox(CheckBox checkBox) {
        // The option icon switches to its selected image when the box is checked.
        checkBox.setButtonDrawable(getTheme().getOptionIconSelector());
    }

    public static void applyInnerBackground(View v) {
        v.setBackgroundColor(getColor(2));
    }

    public static Drawable createColorDrawable() {
        return new ColorDrawable(getColor(4));
    }

    public static void applyDividerBackground(View view) {
        view.setBackgroundColor(getColor(5));
    }

    public static int getDividerColor() {
        return getColor(16);
    }

    public static Drawable getNullDrawable() {
        return null;
    }

    public static void applyPressedText(TextView view) {
        // Background and text both follow the checked state, using slots 3 and 2 for the fill and
        // slots 16 and 14 for the text.
        view.setBackgroundDrawable(getTheme().createCheckSelector());
        view.setTextColor(getTheme().getCheckedTextColor());
    }

    public static void applyNone(View view) {
    }

    public static int getBlackColor() {
        return Color.BLACK;
    }
}
