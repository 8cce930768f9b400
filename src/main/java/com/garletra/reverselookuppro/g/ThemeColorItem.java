package com.garletra.reverselookuppro.g;

import android.graphics.drawable.Drawable;

import com.garletra.reverselookuppro.f.ListItem;

/** List item holding a color, a name and an optional drawable. */
public class ThemeColorItem implements ListItem {

    private final int color;
    private final String name;
    private final Drawable drawable;

    /**
     * Leaves drawable null, so callers of getDrawable must handle null.
     */
    public ThemeColorItem(int color, String name) {
        this.color = color; this.name = name;
        drawable = null;
    }

    public ThemeColorItem(int color, String name, Drawable drawable) {
        this.color = color; this.name = name; this.drawable = drawable;
    }

    /**
     * Fixed type code 12 for every instance, whichever constructor built it.
     */
    public int getType() { return 12; }
    public int getColor() { return this.color; }
    public Drawable getDrawable() { return this.drawable; }
    public String getName() { return this.name; }
}
