package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.lookup.AppUtils;

public class BusinessListing implements ListItem {
    private String listingName, address, name, city, note;

    public BusinessListing() { }

    public BusinessListing(String listingName, String address, String name, String city, String note) {
        this.listingName = listingName; this.address = address; this.name = name; this.city = city;
        this.note = note;
    }

    public int getType() { return 10; }

    /**
     * Stores the city trimmed. A null city stays null.
     */
    public void setCity(String city) {
        if (city != null)
            this.city = city.trim();
        else
            this.city = city;
    }

    public String getCity() { return city; }

    public void setNote(String note) { this.note =  note; }
    public String getNote() { return note; }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * A blank address reads as null. Any other address is trimmed.
     */
    public String getAddress() {
        if (AppUtils.isBlank(address))
            return null;
        return this.address.trim();
    }

    public void setListingName(String listingName) { this.listingName = listingName; }

    /**
     * A blank listing name is replaced with "Unlisted" on read, so the field itself changes.
     */
    public String getListingName() {
        if (AppUtils.isBlank(listingName))
            setListingName("Unlisted");
        return listingName;
    }

    public void setName(String name) { this.name = name; }

    /**
     * Returns the name alone unless both name and city are non-blank, e.g. "Cafe (Springfield)".
     */
    public String getNameWithCity() {
        if (AppUtils.isBlank(name) || AppUtils.isBlank(city))
            return name;
        else return name + " (" + city.trim() + ")";
    }

    /**
     * Overwrites note whenever it reports limited information. When address is set, this reads
     * listingName directly, so it must be non-null.
     */
    public String getSummary() {
        if (AppUtils.isBlank(address)) {
            setNote("Limited information is currently available for this number");
            return note;
        } else {
            if (listingName.toLowerCase().contains("unlisted")) {
                setNote("Limited information is currently available for this number");
                return address + "\n" + note;
            } else {
                return address;
            }
        }
    }

    public String getName() { return name; }
}
