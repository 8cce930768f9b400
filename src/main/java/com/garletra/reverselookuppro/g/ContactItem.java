/*
 * A contact row holding a name, address and extras. It sorts by name, either through compareTo or
 * through BY_NAME, and displays as the address plus an optional extras line.
 */
package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.lookup.AppUtils;

import java.util.Comparator;

public class ContactItem implements ListItem, Comparable<ListItem> {

    private String name, address, extras;

    public ContactItem() { }
    public ContactItem(String name, String address, String extras) {
        this.name = name; this.address = address; this.extras = extras;
    }

    public int getType() { return 11; }
    /**
     * Both items must be ContactItems with non-null names, because any other ListItem fails the
     * cast. The order comes from String.compareTo, so it is case-sensitive: "Zoe" sorts before
     * "adam".
     */
    public int compareTo(ListItem item) {
        ContactItem other = (ContactItem) item;
        return this.name.compareTo(other.name);
    }

    /**
     * Gives the same order as compareTo but reads names through getName. It can sort a
     * List<ListItem> that holds only ContactItems.
     */
    public static final Comparator<ListItem> BY_NAME = new Comparator<ListItem>() {
        public int compare(ListItem first, ListItem second) {
            ContactItem one = (ContactItem) first;
            ContactItem two = (ContactItem) second;
            return one.getName().compareTo(two.getName());
        }
    };

    public void setAddress(String address) { this.address = address; }
    public String getExtras() { return this.extras; }

    public String getAddress() { return this.address; }
    public String getName() { return this.name; }
    /**
     * Returns the address alone, or the address and extras on two lines when the extras are not
     * blank.
     */
    public String getDisplayText() {
        if (!AppUtils.isBlank(extras)) {
            return address + "\n" + extras;
        } else {
            return address;
        }
    }
}
