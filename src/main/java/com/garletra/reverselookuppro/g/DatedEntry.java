/*
 * Pairs a phone number with the moment it was recorded and formats both for display. The number
 * goes through AppUtils.formatPhoneNumber, and the date and the bold time are joined into one
 * markup string.
 */
package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.lookup.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatedEntry implements ListItem {

    private long time;
    private String number;

    public int getType() { return 5; }

    public void setTime(long time) {
        this.time = time;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String formatDate() {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd, yyyy");
        return sdf.format(date);
    }

    public String getNumber() { return number; }
    public String getFormattedNumber() { return AppUtils.formatPhoneNumber(number); }

    public String getDisplayText() {
        // Produces "EEE MMM dd, yyyy @ <b>hh:mm a</b>" in the default locale and time zone. The
        // time sits in bold tags, so the text must be rendered as HTML.
        return formatDate() + " @ <b>" + formatTime() + "</b>";
    }

    public String formatTime() {

        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(date);
    }
}
