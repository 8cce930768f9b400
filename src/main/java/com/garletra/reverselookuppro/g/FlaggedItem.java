package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;

public class FlaggedItem implements ListItem {

    private String title;
    private int type;
    private final boolean flagged;

    public FlaggedItem(String title, boolean flagged, int type) {
        this.title = title; this.flagged = flagged; this.type = type;
    }
    /**
     * The type code comes from the constructor, unlike the fixed codes elsewhere.
     */
    public int getType() { return type; }

    public String getTitle() { return this.title; }
    public boolean isFlagged() { return this.flagged; }
}
