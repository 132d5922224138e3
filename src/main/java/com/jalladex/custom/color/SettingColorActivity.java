/*
 * Screen for editing theme colors: a list of scheme files and single colors, plus an inline color
 * picker. Tapping a scheme row saves and applies that scheme, broadcasts the change and closes the
 * screen. Tapping a color row loads that color into the picker, and the picker's changes are
 * written straight into the ColorItem objects the ThemeManager shares. Save in the menu persists
 * those values, while Back reloads the theme and drops edits that were not saved.
 */
package com.jalladex.custom.color;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.colorpicker.ColorPickerLinearLayout;

import res.R;

public class SettingColorActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ColorPickerLinearLayout.ColorChangeListener {

    private ListView listView;
    ThemeManager theme;
    private ColorPickerLinearLayout colorPicker;

    private ColorListAdapter adapter;
    private boolean colorChanged = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting_color;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.setting_color_listview);
        colorPicker = (ColorPickerLinearLayout) findViewById(R.id.setting_theme_colordialog);
        colorPicker.setOnGraffityColorChangedListener(this);
        colorPicker.setHexValueEnabled(true);
        colorPicker.setAlphaSliderEnabled(true);
    }

    @Override
    protected void initData() {
        // Relies on initViews having run first, since listView must already be set when the
        // adapter is attached.
        theme = AppContext.getInstance().themeManager;
        adapter = new ColorListAdapter(this, theme.getColors());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ColorItem item = adapter.getItemAt(position);
        // type 1 is a scheme file entry, the others are single colors
        if (item.getType() == 1) {
            theme.saveScheme(item.getKey());
            sendEvent("APP_COLOR_CHANGED", 0, null);
            finish();
        } else {
            // Old and new color both start as the item's current value. The list position is
            // stored as the tag so that onColorChanged can find the row again.
            colorPicker.setColor(item.getColor(), item.getColor());
            colorPicker.setColorTag(null, position);
        }
    }

    @Override
    protected void initNavBar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(R.string.setting_color_title);
        titleBar.setHomeBackListener(new HomeBackClickListener(this));
        titleBar.setNavBarMenuListener(new SaveMenuListener(this));
    }

    @Override
    public void onColorChanged(int newColor, Object tag) {
        // the tag carries the list position of the edited color
        if (tag != null) {
            int pos = (Integer) tag;
            ColorItem item = adapter.getItemAt(pos);
            // A change is only recorded when the value really differs, but the item is updated and
            // the list redrawn either way.
            if (newColor != item.getColor()) {
                colorChanged = true;
            }
            item.setColor(newColor);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Reloading rebuilds the colors from the saved scheme and the saved per-color values,
        // which discards picker edits not saved through the menu.
        super.onBackPressed();
        theme.reload();
    }
}
