/*
 * An immutable list item that pairs an action code with its label and an optional drawable. Every
 * field is final and is set once in a constructor.
 */
package com.garletra.reverselookuppro.g;

import android.graphics.drawable.Drawable;

import com.garletra.reverselookuppro.f.ListItem;

/** List item for an action button: its action code, its text and an optional drawable. */
public class ButtonItem implements ListItem {

    private final int action;
    private final String name;
    private final Drawable drawable;

    /**
     * This form leaves the drawable null, so callers of getDrawable must handle a missing image.
     */
    public ButtonItem(int action, String name) {
        this.action = action; this.name = name;
        drawable = null;
    }

    public ButtonItem(int action, String name, Drawable drawable) {
        this.action = action; this.name = name; this.drawable = drawable;
    }

    public int getType() { return 12; }
    public int getAction() { return this.action; }
    public Drawable getDrawable() { return this.drawable; }
    public String getName() { return this.name; }
}
