/*
 * A settings entry that shows the saved theme's name and four swatch colors, and opens a grid of
 * light or dark themes when clicked. A switch in the dialog moves between the light and dark sets
 * by rebuilding the dialog. Picking a swatch saves its position, sets a restart flag, refreshes
 * this preference and restarts the main activity. The dialog's light/dark mode lives in a static
 * field shared by every instance.
 */
package com.garletra.reverselookuppro.themer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.garletra.reverselookuppro.MA;
import com.garletra.reverselookuppro.R;
import com.garletra.reverselookuppro.lookup.AppUtils;
import com.garletra.reverselookuppro.lookup.Prefs;

import java.util.ArrayList;

/** Preference that shows the current theme's swatches and opens a theme chooser dialog. */
public class ThemeChooserPreference extends Preference implements
        Preference.OnPreferenceClickListener {

    private Context context;
    private TextView swatch1, swatch2, swatch3, swatch4;

    public ThemeChooserPreference(Context context) {
        super(context);
        this.context = context;
        // Lollipop and later use theme_pref_layout, and older versions use theme_pref_layout_old.
        // Both layouts need views with ids swatch1 to swatch4 for onBindView.
        setLayoutResource((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                R.layout.theme_pref_layout :  // new layout
                R.layout.theme_pref_layout_old); // old layout
        setOnPreferenceClickListener(this);
        setSummary(ThemeManager.getCurrentColorName(context));

        // The dialog's mode starts from ThemeManager.isLightTheme, which is read after a
        // ThemeManager is built for this context.
        new ThemeManager(context);
        setLightDialog(ThemeManager.isLightTheme());
    }

    public ThemeChooserPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayoutResource((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                R.layout.theme_pref_layout :
                R.layout.theme_pref_layout_old);
        setOnPreferenceClickListener(this);
        setSummary(ThemeManager.getCurrentColorName(getContext()));

        new ThemeManager(context);
        setLightDialog(ThemeManager.isLightTheme());
    }

    /**
     * Because the field is static, it keeps the last switch position across dialog rebuilds and
     * across instances.
     */
    private static boolean lightDialog = false;

    private void showChooser() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.theme_dialog_chooser, null);
        GridView gridView = view.findViewById(R.id.gridView);

        SwitchCompat switchLD = view.findViewById(R.id.switchLD);
        switchLD.setChecked(isLightDialog());

        ArrayList<ThemeSwatch> swatches = new ArrayList<>();
        AlertDialog.Builder builder = null;

        // using the dialog's boolean, not the theme's
        if (isLightDialog()) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                    android.R.style.Theme_Material_Light_Dialog));
            swatches = ThemeManager.getLightSwatches(getContext());
        } else {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                    android.R.style.Theme_Material_Dialog));
            swatches = ThemeManager.getDarkSwatches(getContext());
        }
        // Grid positions index this list, so a clicked position is the theme's index within the
        // light or dark set being shown.
        gridView.setAdapter(new ThemeAdapter(context, swatches));

        builder.setTitle("Choose A Theme...");
        builder.setCancelable(true);
        builder.setView(view);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }});

        final AlertDialog dialog = builder.create();

        switchLD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new mode is stored first, then the dialog is dismissed and rebuilt so its
                // style and swatch set follow the switch.
                setLightDialog(isChecked);
                reopenChooser(dialog);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // Actually save the new theme's index
                ThemeManager.saveTheme(getContext(), isLightDialog(), position);
                // After the theme is saved, the restart flag is set and this preference's summary
                // and swatches are refreshed. Only then does the activity restart and the dialog
                // close.
                AppUtils.setRestartFlag(getContext());
                refreshSwatches();
                MA.restartActivity();

                dialog.dismiss();
            }
        });

        dialog.show();
    } // end of showChooser()

    public void reopenChooser(AlertDialog dialog) {
        dialog.dismiss();
        showChooser();
    }

    public void setLightDialog(boolean v) { this.lightDialog = v; }
    public boolean isLightDialog() { return lightDialog; }

    public void refreshSwatches() {
        Prefs prefs = new Prefs(getContext());
        // The stored accent index defaults to 0, and the light/dark flag defaults to light. One
        // index picks both the color name and the swatch, so it must be in range for both the
        // names array and the swatch list.
        int index = prefs.getInt("pref_accent", 0);
        ArrayList<ThemeSwatch> swatches = new ArrayList<>();

        if (prefs.getBoolean("pref_light_dark", true)) {
            String[] names = getContext().getResources().getStringArray(R.array.color_names_light);
            setSummary(names[index]);
            swatches = ThemeManager.getLightSwatches(getContext());
        } else {
            String[] names = getContext().getResources().getStringArray(R.array.color_names_dark);
            setSummary(names[index]);
            swatches = ThemeManager.getDarkSwatches(getContext());
        }

        ThemeSwatch s = swatches.get(index);

        // This must run after onBindView has assigned the four swatch views.
        swatch1.setBackgroundColor(s.getSwatch1Color());
        swatch2.setBackgroundColor(s.getSwatch2Color());
        swatch3.setBackgroundColor(s.getSwatch3Color());
        swatch4.setBackgroundColor(s.getSwatch4Color());
    }

    @Override
    protected void onBindView(View v) {
        super.onBindView(v);

        // Captures the bound layout's swatch views, then fills them and the summary from the
        // stored theme.
        swatch1 = v.findViewById(R.id.swatch1);
        swatch2 = v.findViewById(R.id.swatch2);
        swatch3 = v.findViewById(R.id.swatch3);
        swatch4 = v.findViewById(R.id.swatch4);

        refreshSwatches();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        showChooser();
        // Returning false reports the click as not handled by this listener.
        return false;
    }
}
