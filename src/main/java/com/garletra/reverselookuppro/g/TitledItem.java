/*
 * A title and subtitle pair whose getters never return null. Either getter returns "" in place of
 * a null field, so views can show the value directly.
 */
package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;

public class TitledItem implements ListItem {

    private String title, subtitle;

    public TitledItem(String title, String subtitle) {
        this.title = title; this.subtitle = subtitle;
    }

    public int getType() { return 16; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getSubtitle() { return subtitle != null ? this.subtitle : ""; }

    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title != null ? this.title : ""; }
}
