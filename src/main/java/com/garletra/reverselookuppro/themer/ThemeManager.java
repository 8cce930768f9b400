/*
 * Maps a saved theme choice to Android resources. The choice is a light/dark flag plus an accent
 * index, and it picks a theme style, a palette of color resources, a logo and some icons. The five
 * resource arrays run in parallel, so one index selects the same color family in each. The static
 * SharedPreferences field is shared by every method that reads the choice without a Context. The
 * constructor or applyTheme must run before those methods, and saveTheme writes the choice through
 * Prefs for later reads.
 */
package com.garletra.reverselookuppro.themer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.garletra.reverselookuppro.R;
import com.garletra.reverselookuppro.lookup.Prefs;

import java.util.ArrayList;

public class ThemeManager {
    /**
     * Light theme styles, one per accent index. There are 19 entries, in the same color order as
     * lightPalettes, logos and the light color-name array, so index 3 means the second cyan
     * variant in each of them.
     */
    private static final int[] lightThemes = new int[]{
            R.style.AppTheme_Light_Blue1,
            R.style.AppTheme_Light_Blue2,
            R.style.AppTheme_Light_Cyan1,
            R.style.AppTheme_Light_Cyan2,
            R.style.AppTheme_Light_Teal1,
            R.style.AppTheme_Light_Teal2,
            R.style.AppTheme_Light_Green1,
            R.style.AppTheme_Light_Green2,
            R.style.AppTheme_Light_Pink1,
            R.style.AppTheme_Light_Pink2,
            R.style.AppTheme_Light_Purple1,
            R.style.AppTheme_Light_Purple2,
            R.style.AppTheme_Light_Yellow1,
            R.style.AppTheme_Light_Orange1,
            R.style.AppTheme_Light_Orange2,
            R.style.AppTheme_Light_Red2,
            R.style.AppTheme_Light_Brown,
            R.style.AppTheme_Light_Gray,
            R.style.AppTheme_Light_Black
    };
    /**
     * Dark counterpart of lightThemes with the same 19-entry order. An accent index chosen under
     * one mode therefore names the same color family after switching to the other mode.
     */
    private static final int[] darkThemes = new int[]{
            R.style.AppTheme_Dark_Blue1,
            R.style.AppTheme_Dark_Blue2,
            R.style.AppTheme_Dark_Cyan1,
            R.style.AppTheme_Dark_Cyan2,
            R.style.AppTheme_Dark_Teal1,
            R.style.AppTheme_Dark_Teal2,
            R.style.AppTheme_Dark_Green1,
            R.style.AppTheme_Dark_Green2,
            R.style.AppTheme_Dark_Pink1,
            R.style.AppTheme_Dark_Pink2,
            R.style.AppTheme_Dark_Purple1,
            R.style.AppTheme_Dark_Purple2,
            R.style.AppTheme_Dark_Yellow1,
            R.style.AppTheme_Dark_Orange1,
            R.style.AppTheme_Dark_Orange2,
            R.style.AppTheme_Dark_Red2,
            R.style.AppTheme_Dark_Brown,
            R.style.AppTheme_Dark_Gray,
            R.style.AppTheme_Dark_Black
    };
    /**
     * One row of four color resources per accent index. The columns are read in order: 0 and 1 go
     * to the swatch's first two colors, 1 is also returned by getPrimaryDarkColorRes, and 2 is
     * returned by getAccentColorRes, with 3 last.
     */
    private static final int[][] lightPalettes = new int[][] {
            {
                    R.color.colorPrimaryL_Blue_1,
                    R.color.colorPrimaryDarkL_Blue_1,
                    R.color.colorAccentL_Blue_1,
                    R.color.colorAccentAltL_Blue_1
            },
            {
                    R.color.colorPrimaryL_Blue_2,
                    R.color.colorPrimaryDarkL_Blue_2,
                    R.color.colorAccentL_Blue_2,
                    R.color.colorAccentAltL_Blue_2
            },
            {
                    R.color.colorPrimaryL_Cyan_1,
                    R.color.colorPrimaryDarkL_Cyan_1,
                    R.color.colorAccentL_Cyan_1,
                    R.color.colorAccentAltL_Cyan_1
            },
            {
                    R.color.colorPrimaryL_Cyan_2,
                    R.color.colorPrimaryDarkL_Cyan_2,
                    R.color.colorAccentL_Cyan_2,
                    R.color.colorAccentAltL_Cyan_2
            },
            {
                    R.color.colorPrimaryL_Teal_1,
                    R.color.colorPrimaryDarkL_Teal_1,
                    R.color.colorAccentL_Teal_1,
                    R.color.colorAccentAltL_Teal_1
            },
            {
                    R.color.colorPrimaryL_Teal_2,
                    R.color.colorPrimaryDarkL_Teal_2,
                    R.color.colorAccentL_Teal_2,
                    R.color.colorAccentAltL_Teal_2
            },
            {
                    R.color.colorPrimaryL_Green_1,
                    R.color.colorPrimaryDarkL_Green_1,
                    R.color.colorAccentL_Green_1,
                    R.color.colorAccentAltL_Green_1
            },
            {
                    R.color.colorPrimaryL_Green_2,
                    R.color.colorPrimaryDarkL_Green_2,
                    R.color.colorAccentL_Green_2,
                    R.color.colorAccentAltL_Green_2
            },
            {
                    R.color.colorPrimaryL_Pink_1,
                    R.color.colorPrimaryDarkL_Pink_1,
                    R.color.colorAccentL_Pink_1,
                    R.color.colorAccentAltL_Pink_1
            },
            {
                    R.color.colorPrimaryL_Pink_2,
                    R.color.colorPrimaryDarkL_Pink_2,
                    R.color.colorAccentL_Pink_2,
                    R.color.colorAccentAltL_Pink_2
            },
            {
                    R.color.colorPrimaryL_Purple_1,
                    R.color.colorPrimaryDarkL_Purple_1,
                    R.color.colorAccentL_Purple_1,
                    R.color.colorAccentAltL_Purple_1
            },
            {
                    R.color.colorPrimaryL_Purple_2,
                    R.color.colorPrimaryDarkL_Purple_2,
                    R.color.colorAccentL_Purple_2,
                    R.color.colorAccentAltL_Purple_2
            },
            {
                    R.color.colorPrimaryL_Yellow_1,
                    R.color.colorPrimaryDarkL_Yellow_1,
                    R.color.colorAccentL_Yellow_1,
                    R.color.colorAccentAltL_Yellow_1
            },
            {
                    R.color.colorPrimaryL_Orange_1,
                    R.color.colorPrimaryDarkL_Orange_1,
                    R.color.colorAccentL_Orange_1,
                    R.color.colorAccentAltL_Orange_1
            },
            {
                    R.color.colorPrimaryL_Orange_2,
                    R.color.colorPrimaryDarkL_Orange_2,
                    R.color.colorAccentL_Orange_2,
                    R.color.colorAccentAltL_Orange_2
            },
            {
                    R.color.colorPrimaryL_Red_2,
                    R.color.colorPrimaryDarkL_Red_2,
                    R.color.colorAccentL_Red_2,
                    R.color.colorAccentAltL_Red_2
            },
            {
                    R.color.colorPrimaryL_Brown,
                    R.color.colorPrimaryDarkL_Brown,
                    R.color.colorAccentL_Brown,
                    R.color.colorAccentAltL_Brown
            },
            {
                    R.color.colorPrimaryL_Gray,
                    R.color.colorPrimaryDarkL_Gray,
                    R.color.colorAccentL_Gray,
                    R.color.colorAccentAltL_Gray
            },
            {
                    R.color.colorPrimaryL_Black,
                    R.color.colorPrimaryDarkL_Black,
                    R.color.colorAccentL_Black,
                    R.color.colorAccentAltL_Black
            },
    };
    /**
     * Dark rows laid out exactly like lightPalettes. getDarkSwatches iterates this array, so its
     * length sets how many dark color names must exist.
     */
    private static final int[][] darkPalettes = new int[][]{
            {
                    R.color.colorPrimaryD_Blue_1,
                    R.color.colorPrimaryDarkD_Blue_1,
                    R.color.colorAccentD_Blue_1,
                    R.color.colorAccentAltD_Blue_1
            },
            {
                    R.color.colorPrimaryD_Blue_2,
                    R.color.colorPrimaryDarkD_Blue_2,
                    R.color.colorAccentD_Blue_2,
                    R.color.colorAccentAltD_Blue_2
            },
            {
                    R.color.colorPrimaryD_Cyan_1,
                    R.color.colorPrimaryDarkD_Cyan_1,
                    R.color.colorAccentD_Cyan_1,
                    R.color.colorAccentAltD_Cyan_1
            },
            {
                    R.color.colorPrimaryD_Cyan_2,
                    R.color.colorPrimaryDarkD_Cyan_2,
                    R.color.colorAccentD_Cyan_2,
                    R.color.colorAccentAltD_Cyan_2
            },
            {
                    R.color.colorPrimaryD_Teal_1,
                    R.color.colorPrimaryDarkD_Teal_1,
                    R.color.colorAccentD_Teal_1,
                    R.color.colorAccentAltD_Teal_1
            },
            {
                    R.color.colorPrimaryD_Teal_2,
                    R.color.colorPrimaryDarkD_Teal_2,
                    R.color.colorAccentD_Teal_2,
                    R.color.colorAccentAltD_Teal_2
            },
            {
                    R.color.colorPrimaryD_Green_1,
                    R.color.colorPrimaryDarkD_Green_1,
                    R.color.colorAccentD_Green_1,
                    R.color.colorAccentAltD_Green_1
            },
            {
                    R.color.colorPrimaryD_Green_2,
                    R.color.colorPrimaryDarkD_Green_2,
                    R.color.colorAccentD_Green_2,
                    R.color.colorAccentAltD_Green_2
            },
            {
                    R.color.colorPrimaryD_Pink_1,
                    R.color.colorPrimaryDarkD_Pink_1,
                    R.color.colorAccentD_Pink_1,
                    R.color.colorAccentAltD_Pink_1
            },
            {
                    R.color.colorPrimaryD_Pink_2,
                    R.color.colorPrimaryDarkD_Pink_2,
                    R.color.colorAccentD_Pink_2,
                    R.color.colorAccentAltD_Pink_2
            },
            {
                    R.color.colorPrimaryD_Purple_1,
                    R.color.colorPrimaryDarkD_Purple_1,
                    R.color.colorAccentD_Purple_1,
                    R.color.colorAccentAltD_Purple_1
            },
            {
                    R.color.colorPrimaryD_Purple_2,
                    R.color.colorPrimaryDarkD_Purple_2,
                    R.color.colorAccentD_Purple_2,
                    R.color.colorAccentAltD_Purple_2
            },
            {
                    R.color.colorPrimaryD_Yellow_1,
                    R.color.colorPrimaryDarkD_Yellow_1,
                    R.color.colorAccentD_Yellow_1,
                    R.color.colorAccentAltD_Yellow_1
            },
            {
                    R.color.colorPrimaryD_Orange_1,
                    R.color.colorPrimaryDarkD_Orange_1,
                    R.color.colorAccentD_Orange_1,
                    R.color.colorAccentAltD_Orange_1
            },
            {
                    R.color.colorPrimaryD_Orange_2,
                    R.color.colorPrimaryDarkD_Orange_2,
                    R.color.colorAccentD_Orange_2,
                    R.color.colorAccentAltD_Orange_2
            },
            {
                    R.color.colorPrimaryD_Red_2,
                    R.color.colorPrimaryDarkD_Red_2,
                    R.color.colorAccentD_Red_2,
                    R.color.colorAccentAltD_Red_2
            },
            {
                    R.color.colorPrimaryD_Brown,
                    R.color.colorPrimaryDarkD_Brown,
                    R.color.colorAccentD_Brown,
                    R.color.colorAccentAltD_Brown
            },
            {
                    R.color.colorPrimaryD_Gray,
                    R.color.colorPrimaryDarkD_Gray,
                    R.color.colorAccentD_Gray,
                    R.color.colorAccentAltD_Gray
            },
            {
                    R.color.colorPrimaryD_Black,
                    R.color.colorPrimaryDarkD_Black,
                    R.color.colorAccentD_Black,
                    R.color.colorAccentAltD_Black
            },
    };
    /**
     * Launcher-style logos indexed by accent only. The same 19 logos serve both light and dark
     * modes.
     */
    private static final int[] logos = new int[]{
            R.mipmap.ic_blue1_logo,
            R.mipmap.ic_blue2_logo,
            R.mipmap.ic_cyan1_logo,
            R.mipmap.ic_cyan2_logo,
            R.mipmap.ic_teal1_logo,
            R.mipmap.ic_teal2_logo,
            R.mipmap.ic_green1_logo,
            R.mipmap.ic_green2_logo,
            R.mipmap.ic_pink1_logo,
            R.mipmap.ic_pink2_logo,
            R.mipmap.ic_purple1_logo,
            R.mipmap.ic_purple2_logo,
            R.mipmap.ic_yellow_logo,
            R.mipmap.ic_orange1_logo,
            R.mipmap.ic_orange2_logo,
            R.mipmap.ic_red_logo,
            R.mipmap.ic_brown_logo,
            R.mipmap.ic_gray_logo,
            R.mipmap.ic_black_logo
    };
    /**
     * Static, so it is shared by all callers and replaced on each constructor call or applyTheme.
     * Until one of those runs it is null, and isLightTheme, getAccentIndex and everything built on
     * them will throw NullPointerException.
     */
    private static SharedPreferences prefs;

    /**
     * Constructing an instance is one way to bind the shared prefs field to the default
     * preferences of the given context.
     */
    public ThemeManager(Context c) {
        prefs = PreferenceManager.getDefaultSharedPreferences(c);
        new Prefs(c);
    }

    /**
     * The accent must be 0 to 18. Any other value throws ArrayIndexOutOfBoundsException.
     */
    public static int getDarkThemeStyle(int accent) {
        return darkThemes[accent];
    }

    /**
     * Example: isLight false with accent 0 returns the first dark style, the blue one. The same
     * accent with isLight true returns the first light style.
     */
    public static int getThemeStyle(boolean isLight, int accent) {
        return isLight ? getLightThemeStyle(accent) : getDarkThemeStyle(accent);
    }

    /**
     * Rebinds the shared prefs to this activity's default preferences, then applies the stored
     * style. It must run before the activity inflates views, because setTheme only affects views
     * created afterwards.
     */
    public static ThemeManager applyTheme(Activity a) {
        prefs = PreferenceManager.getDefaultSharedPreferences(a);
        int theme = getCurrentTheme();
        a.setTheme(theme);
        return null;
    }

    /**
     * Resolves the theme attribute with reference-following on, so tv.data ends up holding the
     * final packed ARGB color int. The string is that int in signed decimal, so an opaque color,
     * which has its top bit set, comes out negative.
     */
    public static String getAccentAltAttrValue(Context context) {
        TypedValue tv = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorAccentAlt, tv, true);
        return String.valueOf(tv.data);
    }

    /**
     * Reads the name from the string array matching the mode, indexed like the style arrays. An
     * accent at or beyond the array length throws.
     */
    public static String getColorName(Context ctx, boolean lightTheme, int accent) {
        Resources res = ctx.getResources();
        return lightTheme ? res.getStringArray(R.array.color_names_light)[accent] : res.getStringArray(R.array.color_names_dark)[accent];
    }

    /**
     * Same range rule as getDarkThemeStyle: 0 to 18.
     */
    public static int getLightThemeStyle(int accent) {
        return lightThemes[accent];
    }

    /**
     * Same technique as getAccentAltAttrValue, applied to the plain accent attribute of the
     * context's current theme.
     */
    public static String getAccentAttrValue(Context c) {
        TypedValue tv = new TypedValue();
        Resources.Theme theme = c.getTheme();
        theme.resolveAttribute(R.attr.colorAccent, tv, true);
        return String.valueOf(tv.data);
    }

    /**
     * getColorName runs first, so an out-of-range accent throws before any value is written. The
     * three keys are written one after another in the listed order.
     */
    public static void saveTheme(Context c, boolean isLight, int accent) {
        // The name, the mode flag and the index all go through Prefs under the same keys that
        // isLightTheme and getAccentIndex read back from the shared prefs.
        Prefs p = new Prefs(c);
        p.putString("pref_style", getColorName(c, isLight, accent));
        p.putBoolean("pref_light_dark", isLight);
        p.putInt("pref_accent", accent);
    }

    /**
     * Returns the accent column, index 2, of the row for the current mode and stored accent.
     * Example: with light mode and accent 4, it returns lightPalettes[4][2], the first teal accent
     * color resource.
     */
    public static int getAccentColorRes() {
        boolean isLight = isLightTheme();
        int accent = getAccentIndex();
        return isLight ? lightPalettes[accent][2] : darkPalettes[accent][2];
    }

    /**
     * Reads the index through a new Prefs on the given context instead of the static field, so it
     * does not depend on the constructor or applyTheme having run. It falls back to 0 when nothing
     * is stored.
     */
    public static int getSavedAccent(Context c) {
        final Prefs p = new Prefs(c);
        return p.getInt("pref_accent", 0);
    }

    /**
     * Defaults to 0, the first blue entry, when no accent has been stored. Requires the shared
     * prefs to be bound.
     */
    public static int getAccentIndex() {
        return prefs.getInt("pref_accent", 0);
    }

    /**
     * Builds one swatch per dark palette row, in array order. The dark color-name array must have
     * at least 19 entries, or colors[a] throws. Each of the four columns is resolved to an actual
     * color int through the context's resources.
     */
    public static ArrayList<ThemeSwatch> getDarkSwatches(Context c) {
        ArrayList<ThemeSwatch> swatches = new ArrayList<>();
        String[] colors = c.getResources().getStringArray(R.array.color_names_dark);

        for (int a = 0; a < darkPalettes.length; a++) {
            swatches.add(
                    new ThemeSwatch(
                            colors[a],
                            c.getResources().getColor(darkPalettes[a][0]),
                            c.getResources().getColor(darkPalettes[a][1]),
                            c.getResources().getColor(darkPalettes[a][2]),
                            c.getResources().getColor(darkPalettes[a][3])
                    )
            );
        }

        return swatches;
    }

    /**
     * Same lookup as getAccentColorRes but for column 1 of the palette row.
     */
    public static int getPrimaryDarkColorRes() {
        boolean isLight = isLightTheme();
        int accent = getAccentIndex();
        return isLight ? lightPalettes[accent][1] : darkPalettes[accent][1];
    }

    /**
     * The logo depends only on the accent saved through Prefs. The light/dark flag plays no part
     * in the choice.
     */
    public static int getLogo(Context c) {
        int accent = getSavedAccent(c);
        return logos[accent];
    }

    /**
     * Combines the stored mode flag and accent index into a style resource. The flag defaults to
     * light and the accent to 0, so with nothing saved it returns the first light style.
     */
    public static int getCurrentTheme() {
        return getThemeStyle(isLightTheme(), getAccentIndex());
    }

    /**
     * Light counterpart of getDarkSwatches, with the same one-swatch-per-row ordering and the same
     * requirement on the length of the name array.
     */
    public static ArrayList<ThemeSwatch> getLightSwatches(Context c) {
        ArrayList<ThemeSwatch> swatches = new ArrayList<>();
        String[] colors = c.getResources().getStringArray(R.array.color_names_light);

        for (int a = 0; a < lightPalettes.length; a++) {
            swatches.add(
                    new ThemeSwatch(
                            colors[a],
                            c.getResources().getColor(lightPalettes[a][0]),
                            c.getResources().getColor(lightPalettes[a][1]),
                            c.getResources().getColor(lightPalettes[a][2]),
                            c.getResources().getColor(lightPalettes[a][3])
                    )
            );
        }

        return swatches;
    }

    /**
     * Reads the arrow attribute from the style returned by getCurrentTheme. It does not use
     * whatever theme the context currently has, so the result follows the saved preference even in
     * a context themed differently.
     */
    public static Drawable getRightArrowDrawable(Context context) {
        TypedArray a = context.getTheme().obtainStyledAttributes(getCurrentTheme(),
                new int[]{R.attr.icRightArrow});
        // Falls back to 0 when the style does not define the attribute, and getDrawable then
        // throws Resources.NotFoundException for that id.
        int attributeResourceId = a.getResourceId(0, 0);
        Drawable drawable = context.getResources().getDrawable(attributeResourceId);
        // The TypedArray is recycled only after its resource id has been read, since it must not
        // be used once recycled.
        a.recycle();
        return drawable;
    }

    /**
     * Defaults to true, so light mode applies until a flag has been saved.
     */
    public static boolean isLightTheme() {
        return prefs.getBoolean("pref_light_dark", true);
    }

    /**
     * The mode comes from the static prefs, while the accent is read through Prefs. The shared
     * field must therefore be bound even though a context is passed in.
     */
    public static String getCurrentColorName(Context ctx) {
        boolean lightTheme = isLightTheme();
        int accent = getSavedAccent(ctx);
        Resources res = ctx.getResources();
        return lightTheme ? res.getStringArray(R.array.color_names_light)[accent] : res.getStringArray(R.array.color_names_dark)[accent];
    }

    /**
     * An instance method, but it reads only the static prefs. It picks the light or dark phone
     * drawable from the stored mode flag.
     */
    public int getPhoneIcon() {
        boolean isLight = isLightTheme();
        return isLight ? R.drawable.ic_phone_light : R.drawable.ic_phone_dark;
    }

    /**
     * Follows the same mode-based choice as getPhoneIcon, for the delete drawable.
     */
    public int getDeleteIcon() {
        boolean isLight = isLightTheme();
        return isLight ? R.drawable.ic_delete_light : R.drawable.ic_delete_dark;
    }
}
