/*
 * Builds the rows of the color settings list: first one entry per file found under the assets
 * folder "colors", then the color items passed in. Each row is drawn either as a scheme-switch row
 * or as a color row with a hex value and a swatch. The passed items are added by reference, so
 * they are the same objects ThemeManager holds, and a color edited through getItemAt changes the
 * live theme at once. List position doubles as the item id, and the scheme entries always come
 * before the colors.
 */
package com.jalladex.custom.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalladex.custom.ui.widget.colorpicker.ColorPickerLinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import res.R;

public class ColorListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ColorItem> items;
    private Context context;

    /**
     * If listing the assets fails, the stack trace is printed and only the passed colors are
     * shown; a null colors array throws in the second loop.
     */
    public ColorListAdapter(Context context, ColorItem[] colors) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<ColorItem>();

        try {
            String[] list = this.context.getAssets().list("colors");
            for (String name : list) {
                items.add(new ColorItem(name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (ColorItem c : colors) {
            items.add(c);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so convertView is never reused. Its background is a
        // selector of theme slots 1 and 2, and slot 16, used below for text, is the default text
        // color.
        View itemView = inflater.inflate(R.layout.list_item_setting_color, parent, false);
        ThemeHelper.applyHighlightBackground(itemView);
        ThemeHelper.applyPanelBackground(itemView.findViewById(R.id.setting_color_divider));

        TextView descView = (TextView) itemView.findViewById(R.id.setting_color_desc);
        descView.setTextColor(ThemeHelper.getColor(16));

        ColorItem ci = items.get(position);
        // 切换配色主题
        if (ci.getType() == 1) {
            itemView.findViewById(R.id.setting_color_preview).setVisibility(View.GONE);
            itemView.findViewById(R.id.setting_color_value).setVisibility(View.GONE);
            // Scheme rows show only a label and the file key without its extension, so a key
            // "dark.properties" appears as "dark"; the swatch and hex value are hidden.
            descView.setText("切换配色主题为:" + ci.getKey().replace(".properties", ""));
        } else {
            descView.setText(ci.getNameResId());
            TextView valueView = (TextView) itemView.findViewById(R.id.setting_color_value);
            valueView.setTextColor(ThemeHelper.getColor(16));
            // The color's hex text comes from the picker's formatter, upper-cased, and sits next
            // to a swatch filled with the same value.
            valueView.setText(ColorPickerLinearLayout.toHexString(ci.getColor()).toUpperCase());
            itemView.findViewById(R.id.setting_color_preview).setBackgroundColor(ci.getColor());
        }
        return itemView;
    }

    public ColorItem getItemAt(int position) {
        return items.get(position);
    }
}
