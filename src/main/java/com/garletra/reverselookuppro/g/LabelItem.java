package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;

public class LabelItem implements ListItem {

    public final String title, subtitle;
    public final int iconId;

    /**
     * section is accepted but not stored. Only title, subtitle and iconId are kept.
     */
    public LabelItem(String title, String subtitle, int iconId, int section) {
        this.title = title; this.subtitle = subtitle; this.iconId = iconId;
    }
    /**
     * Fixed type code 15.
     */
    public int getType() { return 15; }
    public int getIconId() { return iconId; }
    public String getSubtitle() { return subtitle; }
    public String getTitle() { return title; }
}
