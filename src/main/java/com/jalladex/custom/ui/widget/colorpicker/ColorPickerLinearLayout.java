package com.jalladex.custom.ui.widget.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A color picker: a preview of the old and the new color, one slider for each of red, green and
 * blue, an alpha slider and a hex field when they are enabled. Every change is reported with the
 * tag last set.
 */
public class ColorPickerLinearLayout extends LinearLayout implements SeekBar.OnSeekBarChangeListener,
        TextWatcher {

    public interface ColorChangeListener {
        void onColorChanged(int newColor, Object tag);
    }

    private final View oldPreview;
    private final View newPreview;
    private final SeekBar[] sliders = new SeekBar[4]; // alpha, red, green, blue
    private final EditText hexField;

    private ColorChangeListener listener;
    private Object tag;
    private int color = Color.BLACK;
    /**
     * Set while the views are filled from code, so their own change events are not taken as user
     * edits.
     */
    private boolean updating;

    public ColorPickerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout previews = new LinearLayout(context);
        oldPreview = new View(context);
        newPreview = new View(context);
        // 32 dp in pixels: on a density 2.0 screen that is 64 px.
        int height = (int) (32 * context.getResources().getDisplayMetrics().density);
        previews.addView(oldPreview, new LayoutParams(0, height, 1));
        previews.addView(newPreview, new LayoutParams(0, height, 1));
        addView(previews);

        for (int i = 0; i < sliders.length; i++) {
            sliders[i] = new SeekBar(context);
            sliders[i].setMax(255);
            sliders[i].setOnSeekBarChangeListener(this);
            addView(sliders[i]);
        }
        // Alpha is hidden until enabled, yet its slider still holds the alpha, so hidden it keeps
        // the colour's alpha rather than reading 0.
        sliders[0].setVisibility(GONE);

        hexField = new EditText(context);
        hexField.setSingleLine(true);
        hexField.addTextChangedListener(this);
        hexField.setVisibility(GONE);
        addView(hexField);
        setColor(color, color);
    }

    public void setOnGraffityColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public void setAlphaSliderEnabled(boolean enabled) {
        sliders[0].setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setHexValueEnabled(boolean enabled) {
        hexField.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Shows oldColor beside the color being edited, which starts at color. Nothing is reported.
     */
    public void setColor(int color, int oldColor) {
        oldPreview.setBackgroundColor(oldColor);
        show(color, true);
    }

    public int getColor() {
        return color;
    }

    /**
     * The tag is handed back with each change; the title, when given, is shown in the hex field's
     * hint.
     */
    public void setColorTag(CharSequence title, Object tag) {
        this.tag = tag;
        if (title != null) {
            hexField.setHint(title);
        }
    }

    private void show(int newColor, boolean updateHex) {
        color = newColor;
        // setProgress and setText call onProgressChanged and afterTextChanged at once; this flag
        // makes both return.
        updating = true;
        sliders[0].setProgress(Color.alpha(newColor));
        sliders[1].setProgress(Color.red(newColor));
        sliders[2].setProgress(Color.green(newColor));
        sliders[3].setProgress(Color.blue(newColor));
        if (updateHex) {
            hexField.setText(toHexString(newColor));
        }
        updating = false;
        newPreview.setBackgroundColor(newColor);
    }

    private void changeTo(int newColor, boolean updateHex) {
        show(newColor, updateHex);
        if (listener != null) {
            listener.onColorChanged(newColor, tag);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any slider move rebuilds the colour from all four sliders: 255, 51, 102, 204 gives
        // 0xFF3366CC.
        if (!updating) {
            changeTo(Color.argb(sliders[0].getProgress(), sliders[1].getProgress(),
                    sliders[2].getProgress(), sliders[3].getProgress()), true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (updating) {
            return;
        }
        String hex = s.toString().replace("#", "");
        // Only a whole RRGGBB or AARRGGBB value is taken; anything else waits for more typing.
        if (hex.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
            // The hex field is not rewritten, so the text stays exactly as the user typed it.
            changeTo(parseColor(hex), false);
        }
    }

    /**
     * The color as eight hex digits, alpha first, without '#': 0xFF3366CC gives "ff3366cc".
     */
    public static String toHexString(int color) {
        // %x prints the int's 32 bits unsigned, so colours with a high alpha still give eight
        // digits, never a minus sign.
        return String.format("%08x", color);
    }

    /**
     * Reads RRGGBB (opaque) or AARRGGBB hex digits, with or without a leading '#'.
     */
    public static int parseColor(String hex) {
        if (!hex.startsWith("#")) {
            hex = "#" + hex;
        }
        // Color.parseColor throws IllegalArgumentException for anything but a known colour name or
        // #RRGGBB / #AARRGGBB, so callers check the digits first, as afterTextChanged does.
        return Color.parseColor(hex);
    }
}
