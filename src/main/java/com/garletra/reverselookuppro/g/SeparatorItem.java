/*
 * A section separator whose title, blank flag and list type code are all chosen by the caller. One
 * class can therefore serve several kinds of separator.
 */
package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;

public class SeparatorItem implements ListItem {

    private String title;
    private int type;
    private final boolean blank;

    public SeparatorItem(String title, boolean blank, int type) {
        this.title = title; this.blank = blank; this.type = type;
    }
    public int getType() { return type; }

    public String getTitle() { return this.title; }
    public boolean isBlank() { return this.blank; }
}
