/*
 * Holds one lookup result for a number (name, address, line type, carrier and note) and turns it
 * into display text. The getters normalize values as they read them: a blank name becomes
 * "Unlisted", a blank address reads as null, and the line type gets the carrier added when both
 * are present. getSummary builds its text from the raw fields and also overwrites the note.
 */
package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.lookup.AppUtils;

public class BusinessListing implements ListItem {
    private String listingName, address, lineType, carrier, note;

    public BusinessListing() { }

    public BusinessListing(String listingName, String address, String lineType, String carrier, String note) {
        this.listingName = listingName; this.address = address; this.lineType = lineType;
        this.carrier = carrier; this.note = note;
    }

    public int getType() { return 10; }

    /**
     * Stores the carrier trimmed. A null carrier stays null.
     */
    public void setCarrier(String carrier) {
        if (carrier != null)
            this.carrier = carrier.trim();
        else
            this.carrier = carrier;
    }

    public String getCarrier() { return carrier; }

    public void setNote(String note) { this.note =  note; }
    public String getNote() { return note; }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        // A blank address reads as null rather than as an empty string. Any other address comes
        // back trimmed.
        if (AppUtils.isBlank(address))
            return null;
        return this.address.trim();
    }

    public void setListingName(String listingName) { this.listingName = listingName; }

    public String getListingName() {
        // The replacement name is stored, not just returned. Later reads, and getSummary's
        // "unlisted" test, then see "Unlisted".
        if (AppUtils.isBlank(listingName))
            setListingName("Unlisted");
        return listingName;
    }

    public void setLineType(String lineType) { this.lineType = lineType; }

    /**
     * Returns the line type alone unless both line type and carrier are non-blank, e.g.
     * "Wireless (Verizon)".
     */
    public String getLineTypeWithCarrier() {
        if (AppUtils.isBlank(lineType) || AppUtils.isBlank(carrier))
            return lineType;
        else return lineType + " (" + carrier.trim() + ")";
    }

    public String getSummary() {
        // This reads the raw address field, not getAddress, so the returned address is not
        // trimmed. Both branches that add the limited-information text also store it in note.
        if (AppUtils.isBlank(address)) {
            setNote("Limited information is currently available for this number");
            return note;
        } else {
            // The match ignores case and can fall anywhere in the name. For example, address "12
            // Main St" with name "Unlisted Caller" returns "12 Main St", a newline, then the
            // limited-information text.
            if (listingName.toLowerCase().contains("unlisted")) {
                setNote("Limited information is currently available for this number");
                return address + "\n" + note;
            } else {
                return address;
            }
        }
    }

    public String getLineType() { return lineType; }
}
