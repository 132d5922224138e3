/*
 * Robolectric tests of the colour settings screen that check, through ThemeHelper and a fresh
 * ThemeManager, that colour 0 (default 0xFFD32F2F) changes live and is kept only when saved.
 * Picking a scheme row applies, stores and closes the screen at once, while a colour row opens a
 * picker whose hex edit applies live and needs the nav-bar menu to be saved; back drops it.
 */
package com.jalladex.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.SettingColorActivity;
import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.color.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * Rows before this position pick schemes (row 1 is the blue one); row SCHEMES is the first
     * colour, so editFirstColor clicks it.
     */
    private static final int SCHEMES = 2;

    private SettingColorActivity open() {
        return Robolectric.buildActivity(SettingColorActivity.class).setup().get();
    }

    private static void click(SettingColorActivity activity, int position) {
        ListView list = activity.findViewById(R.id.setting_color_listview);
        // getChildAt(position) matches the adapter position only while the list is unscrolled; the
        // position is passed as the row id too.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Edits the first colour (nav background) through the picker's hex field. */
    private static void editFirstColor(SettingColorActivity activity, String hex) {
        click(activity, SCHEMES);
        // Child 5 of the dialog layout is taken to be the hex field, so reordering that layout
        // breaks these tests.
        EditText hexField = (EditText) ((ViewGroup) activity.findViewById(R.id.setting_theme_colordialog))
                .getChildAt(5);
        hexField.setText(hex);
    }

    @Test
    public void switchSchemeRecoloursAndIsKept() {
        assertEquals(0xFFD32F2F, ThemeHelper.getColor(0));
        SettingColorActivity activity = open();
        click(activity, 1); // color_scheme_blue.properties
        assertTrue(activity.isFinishing());
        assertEquals(0xFF1565C0, ThemeHelper.getColor(0));
        // A new ThemeManager reads the stored value, so this checks that the scheme was saved and
        // not only applied.
        assertEquals(0xFF1565C0, new ThemeManager(AppContext.getInstance()).getColorValue(0));
    }

    @Test
    public void editedColourIsSavedThroughTheMenu() {
        SettingColorActivity activity = open();
        editFirstColor(activity, "ff112233");
        assertEquals(0xFF112233, ThemeHelper.getColor(0));
        ((ViewGroup) activity.findViewById(R.id.nav_bar_menu)).getChildAt(0).performClick();
        assertEquals(0xFF112233, new ThemeManager(AppContext.getInstance()).getColorValue(0));
    }

    @Test
    public void backDropsAnUnsavedEdit() {
        SettingColorActivity activity = open();
        editFirstColor(activity, "80445566");
        // An eight-digit hex keeps its own alpha: "80445566" gives 0x80445566, not an opaque
        // colour.
        assertEquals(0x80445566, ThemeHelper.getColor(0));
        activity.onBackPressed();
        assertEquals(0xFFD32F2F, ThemeHelper.getColor(0));
    }

    @Test
    public void colourRules() {
        // Light backgrounds get black text, dark ones white.
        assertEquals(Color.BLACK, ThemeManager.getContrastTextColor(0xFFFFFF00));
        assertEquals(Color.WHITE, ThemeManager.getContrastTextColor(0xFF1565C0));
        ThemeManager theme = ThemeHelper.getTheme();
        // Expected result keeps the RGB and halves the alpha: 0xFF becomes 0x7F.
        assertEquals(0x7F3366CC, theme.getLighterColor(0xFF3366CC));
        // A scheme file that can't be read leaves the colours as they were.
        theme.loadScheme("missing.properties");
        assertEquals(0xFFD32F2F, theme.getColorValue(0));
    }
}
