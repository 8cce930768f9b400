package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;

public class LabelItem implements ListItem {

    public final String title, subtitle;
    public final int count;

    /**
     * timestamp is accepted but not stored. Only title, subtitle and count are kept.
     */
    public LabelItem(String title, String subtitle, int count, int timestamp) {
        this.title = title; this.subtitle = subtitle; this.count = count;
    }
    /**
     * Fixed type code 15.
     */
    public int getType() { return 15; }
    public int getCount() { return count; }
    public String getSubtitle() { return subtitle; }
    public String getTitle() { return title; }
}
