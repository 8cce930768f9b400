/*
 * Supplies theme swatches to a grid, building one row per ThemeSwatch. Each row shows the theme's
 * name tinted in the third swatch color, above four color blocks. The adapter keeps the list it
 * was given, so positions match the caller's list.
 */
package com.garletra.reverselookuppro.themer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garletra.reverselookuppro.R;

import java.util.ArrayList;

/** Adapter that represents the colorized swatches for each color theme. Uses a layout. */
public class ThemeAdapter extends ArrayAdapter<ThemeSwatch> {

    private ArrayList<ThemeSwatch> items;
    private LayoutInflater inflater;

    public ThemeAdapter(Context context, ArrayList<ThemeSwatch> items) {
        // Resource id 0 is passed because getView inflates theme_item itself instead of using
        // ArrayAdapter's default text row.
        super(context, 0, items);

        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ThemeSwatch swatch = items.get(position);

        // A fresh row is inflated on every call. For a null swatch, the convertView passed in is
        // returned unchanged.
        if (swatch != null) {
            view = inflater.inflate(R.layout.theme_item, null);

            TextView colorName = view.findViewById(R.id.colorName);
            TextView swatch1   = view.findViewById(R.id.swatch1);
            TextView swatch2   = view.findViewById(R.id.swatch2);
            TextView swatch3   = view.findViewById(R.id.swatch3);
            TextView swatch4   = view.findViewById(R.id.swatch4);

            colorName.setText(swatch.getName());
            colorName.setTextColor(swatch.getSwatch3Color());
            swatch1.setBackgroundColor(swatch.getSwatch1Color());
            swatch2.setBackgroundColor(swatch.getSwatch2Color());
            swatch3.setBackgroundColor(swatch.getSwatch3Color());
            swatch4.setBackgroundColor(swatch.getSwatch4Color());
        }

        return view;
    } // end of getView()
}
