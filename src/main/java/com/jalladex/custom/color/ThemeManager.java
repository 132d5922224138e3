/*
 * Holds the current theme: 18 ColorItems whose values come from a properties file under
 * assets/colors. Each value is overridden by an int saved under the same key in the private
 * preferences file color_settings, and the chosen scheme name is stored under THEME. reload builds
 * a new array, so callers that keep the old array stop seeing updates. The other methods build
 * drawables and color lists from these colors, mostly two-state selectors whose pressed look
 * defaults to a half-transparent copy of the normal color.
 */
package com.jalladex.custom.color;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.jalladex.custom.ui.widget.colorpicker.ColorPickerLinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Properties;

import res.R;

public class ThemeManager {

    private static final String THEME_KEY = "THEME";

    private ColorItem[] colors;

    private Context context;
    private SharedPreferences prefs;

    public ThemeManager(Context context) {
        this.context = context;
        // Colors are loaded at once, so getColorValue works as soon as the constructor returns.
        prefs = context.getSharedPreferences("color_settings", Context.MODE_PRIVATE);
        reload();
    }

    public void reload() {
        colors = ThemeHelper.createColorItems();
        // 加载方案列表
        loadScheme(prefs.getString(THEME_KEY, "color_scheme.properties"));
    }

    public void loadScheme(String schemeName) {
        Properties prop = new Properties();
        try (InputStream in = context.getAssets().open("colors/" + schemeName)) {
            prop.load(in);
            for (ColorItem item : colors) {
                // A key missing from the file falls back to the string "000000"; a saved
                // preference under the same key then wins over the file's value.
                int DEFAULT_COLOR = ColorPickerLinearLayout.parseColor(prop.getProperty(item.getKey(), "000000"));
                item.setColor(prefs.getInt(item.getKey(), DEFAULT_COLOR));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ColorItem[] getColors() {
        return colors;
    }

    public int getColorValue(int index) {
        // The index follows the order of ThemeHelper.createColorItems; any value outside 0 to 17
        // throws.
        return colors[index].getColor();
    }

    // ================drawable builder==================================//

    public Drawable createButtonDrawable(int color, boolean padding) {

        GradientDrawable n = createStrokeDrawable(color, padding);
        GradientDrawable p = createStrokeDrawable(getLighterColor(color), padding);

        StateListDrawable bg = new StateListDrawable();
        // The pressed state must be added before the empty default set, because a
        // StateListDrawable uses the first entry that matches and the empty set matches every
        // state.
        bg.addState(new int[]{android.R.attr.state_pressed}, p);
        bg.addState(new int[]{}, n);
        return bg;
    }

    public GradientDrawable createStrokeDrawable(int color, boolean padding) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(Color.TRANSPARENT);
        g.setCornerRadius(8.0f);
        g.setShape(GradientDrawable.RECTANGLE);

        // Outline mode keeps the transparent body and draws a 3px border; fill mode replaces the
        // body color.
        if (padding) {
            g.setStroke(3, color);
        } else {
            g.setColor(color);
        }
        return g;
    }

    public Drawable createDividerDrawable() {
        GradientDrawable g = new GradientDrawable();
        g.setCornerRadius(6.0f);
        g.setShape(GradientDrawable.RECTANGLE);
        // The border uses slot 10, the input color.
        g.setStroke(2, getColorValue(10));
        g.setColor(Color.TRANSPARENT);
        return g;
    }

    public ColorStateList createTextColorList(int normalColor, int pressedColor) {
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};

        // A pressed color of 0, fully transparent black, cannot be requested: 0 means derive the
        // half-alpha copy of the normal color instead.
        if (pressedColor == 0) {
            pressedColor = getLighterColor(normalColor);
        }

        int[] colors = new int[]{pressedColor, normalColor};

        return new ColorStateList(states, colors);
    }

    public ColorStateList getTextColorState(int normalColor, int disabledColor) {
        // The negated attribute matches views that are not enabled, so the first color is the one
        // used when disabled.
        int[][] states = new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}};
        return new ColorStateList(states, new int[]{disabledColor, normalColor});
    }

    public Drawable createSelectorDrawable(int normalColor, int pressedColor) {

        ColorDrawable Normal = new ColorDrawable(normalColor);

        if (pressedColor == 0) {
            pressedColor = getLighterColor(normalColor);
        }

        ColorDrawable Pressed = new ColorDrawable(pressedColor);

        StateListDrawable Mydrawable = new StateListDrawable();

        Mydrawable.addState(new int[]{android.R.attr.state_pressed}, Pressed);

        Mydrawable.addState(new int[]{}, Normal);

        return Mydrawable;
    }

    // ================tools==================================//

    public static int getContrastTextColor(int bg) {

        byte[] bgBytes = toBytes(bg);

        // toBytes is big-endian, so byte 0 is alpha and bytes 1 to 3 are red, green and blue;
        // masking with 0xFF turns the signed bytes back into 0 to 255. For example, 0xFF808080
        // gives 0.299*128 + 0.587*128 + 0.114*128 = 128, which is below 192, so the text is white;
        // pure white gives 255 and black text.
        double perceivedBrightness = (0.299 * (bgBytes[1] & 0xFF) + 0.587 * (bgBytes[2] & 0xFF) + 0.114 * (bgBytes[3] & 0xFF));

        return ((perceivedBrightness) >= 192) ? Color.BLACK : Color.WHITE;
    }

    public static byte[] toBytes(int a) {
        // ByteBuffer is big-endian by default, so 0x11223344 becomes the bytes 11, 22, 33, 44.
        ByteBuffer b = ByteBuffer.allocate(4);
        b.putInt(a);
        return b.array();
    }

    public static int fromBytes(byte[] a) {
        ByteBuffer b = ByteBuffer.wrap(a);
        // Reads the first four bytes as big-endian; an array shorter than four bytes throws.
        return b.getInt();
    }

    public void saveScheme(String schemeName) {
        // Clearing first removes every saved per-color value, so the new scheme's file values take
        // effect. The scheme name is then written in a second commit so that it survives the
        // clear.
        prefs.edit().clear().commit();
        prefs.edit().putString(THEME_KEY, schemeName).commit();
        // 重新加载一遍
        loadScheme(schemeName);
    }

    public void saveColors() {
        // Stores each color under its key in one commit; loadScheme then prefers these values over
        // the scheme file.
        SharedPreferences.Editor editor = prefs.edit();
        for (ColorItem item : colors) {
            editor.putInt(item.getKey(), item.getColor());
        }
        editor.commit();
    }

    public int getLighterColor(int normalColor) {
        byte[] bc = toBytes(normalColor);
        // Only the alpha byte changes, so 0xFF3366CC becomes 0x7F3366CC, the same RGB at about
        // half opacity; a color with alpha below 0x7F becomes more opaque.
        byte lighterAlpha = (byte) 0x7f;
        bc[0] = lighterAlpha;
        return fromBytes(bc);
    }

    public static Drawable createRingDrawable(int width, int color, float dashWidth, float dashGap) {
        GradientDrawable d = new GradientDrawable();
        // Draws a dashed line stroke, with width and dash lengths in pixels.
        d.setShape(GradientDrawable.LINE);
        d.setStroke(width, color, dashWidth, dashGap);
        return d;
    }

    public static StateListDrawable createCircleSelector(int color, int pressedColor) {

        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(color);

        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.OVAL);
        pressed.setColor(pressedColor);

        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, pressed);
        d.addState(new int[]{}, normal);
        return d;
    }

    public Drawable createCheckSelector() {
        // Unchecked draws slot 3 and checked draws slot 2; the stroke and the fill use the same
        // color.
        int CheckCircleColor = getColorValue(3);
        int FillCircleColor = getColorValue(2);

        GradientDrawable Normal = new GradientDrawable();
        Normal.setShape(GradientDrawable.RECTANGLE);
        Normal.setStroke(4, CheckCircleColor);
        Normal.setColor(CheckCircleColor);

        GradientDrawable Pressed = new GradientDrawable();
        Pressed.setShape(GradientDrawable.RECTANGLE);
        Pressed.setStroke(4, FillCircleColor);
        Pressed.setColor(FillCircleColor);

        StateListDrawable Mydrawable = new StateListDrawable();

        Mydrawable.addState(new int[]{android.R.attr.state_checked}, Pressed);

        Mydrawable.addState(new int[]{}, Normal);

        return Mydrawable;
    }

    public ColorStateList getCheckedTextColor() {
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}};

        // Checked text uses slot 16 and unchecked text uses slot 14, in the same order as the
        // states.
        int[] colors = new int[]{getColorValue(16), getColorValue(14)};

        return new ColorStateList(states, colors);
    }

    public int getResourceColor(int colorId) {
        return context.getResources().getColor(colorId);
    }

    public Drawable getOptionIconSelector() {
        // The option icon's normal and checked images, with the checked state listed first so that
        // it can match.
        Drawable n = context.getResources().getDrawable(R.drawable.login_icon_option);
        Drawable p = context.getResources().getDrawable(R.drawable.login_icon_option_s);

        StateListDrawable d = new StateListDrawable();

        d.addState(new int[]{android.R.attr.state_checked}, p);

        d.addState(new int[]{}, n);

        return d;
    }
    
    public Drawable getPlusIconSelector() {
        // This builder and the ones after it each pair a normal image with its _s variant, listing
        // the pressed state first.
        Drawable n = context.getResources().getDrawable(R.drawable.sel_plus);
        Drawable p = context.getResources().getDrawable(R.drawable.sel_plus_s);

        StateListDrawable d = new StateListDrawable();

        d.addState(new int[]{android.R.attr.state_pressed}, p);

        d.addState(new int[]{}, n);

        return d;
    }
    
    public Drawable getMinusIconSelector() {
        Drawable n = context.getResources().getDrawable(R.drawable.sel_min);
        Drawable p = context.getResources().getDrawable(R.drawable.sel_min_s);

        StateListDrawable d = new StateListDrawable();

        d.addState(new int[]{android.R.attr.state_pressed}, p);

        d.addState(new int[]{}, n);

        return d;
    }

    public Drawable getSeatPlusSelector() {
        Drawable n = context.getResources().getDrawable(R.drawable.seat_plus);
        Drawable p = context.getResources().getDrawable(R.drawable.seat_plus_s);

        StateListDrawable d = new StateListDrawable();

        d.addState(new int[]{android.R.attr.state_pressed}, p);

        d.addState(new int[]{}, n);

        return d;
    }
    
    public Drawable getSeatMinusSelector() {
        Drawable n = context.getResources().getDrawable(R.drawable.seat_min);
        Drawable p = context.getResources().getDrawable(R.drawable.seat_min_s);

        StateListDrawable d = new StateListDrawable();

        d.addState(new int[]{android.R.attr.state_pressed}, p);

        d.addState(new int[]{}, n);

        return d;
    }   
    
    public Drawable getPayBackgroundSelector() {
        Drawable n = context.getResources().getDrawable(R.drawable.pay_bg_c);
        Drawable p = context.getResources().getDrawable(R.drawable.pay_bg_c_s);

        StateListDrawable d = new StateListDrawable();

        d.addState(new int[]{android.R.attr.state_pressed}, p);

        d.addState(new int[]{}, n);

        return d;
    }       
}
