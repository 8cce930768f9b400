package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.lookup.AppUtils;

import java.util.Comparator;

public class ContactItem implements ListItem, Comparable<ListItem> {

    private String name, number, address;

    public ContactItem() { }
    public ContactItem(String name, String number, String address) {
        this.name = name; this.number = number; this.address = address;
    }

    public int getType() { return 11; }
    /**
     * Casts the argument, so comparing with any other ListItem kind throws ClassCastException. A
     * null name also throws.
     */
    public int compareTo(ListItem item) {
        ContactItem other = (ContactItem) item;
        return this.name.compareTo(other.name);
    }

    /**
     * Gives the same case-sensitive ordering as compareTo, for use on lists typed as ListItem.
     */
    public static final Comparator<ListItem> BY_NAME = new Comparator<ListItem>() {
        public int compare(ListItem first, ListItem second) {
            ContactItem one = (ContactItem) first;
            ContactItem two = (ContactItem) second;
            return one.getName().compareTo(two.getName());
        }
    };

    public void setNumber(String number) { this.number = number; }
    public String getAddress() { return this.address; }

    public String getNumber() { return this.number; }
    public String getName() { return this.name; }
    /**
     * Returns the number alone, or the number and address on two lines when the address is not
     * blank.
     */
    public String getDisplayText() {
        if (!AppUtils.isBlank(address)) {
            return number + "\n" + address;
        } else {
            return number;
        }
    }
}
