package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimedNameItem implements ListItem {

    private long id;
    private long timestamp;
    private String name;

    /**
     * Fixed type code 4.
     */
    public int getType() { return 4; }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String formatDate() {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd, yyyy");
        return sdf.format(date);
    }

    /**
     * Milliseconds since the epoch, read by formatDate and formatTime.
     */
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    /**
     * The subtitle is not stored by this item.
     */
    public void setSubtitle(String subtitle) { }

    public long getId() { return this.id; }
    public String getName() { return this.name; }
    public String getBoldTime() {
        return "<b>" + formatTime() + "</b>";
    }

    /**
     * Returns only the name. The bold time is available from getBoldTime.
     */
    public String getDisplayText() {
        String text = "<b>" + formatTime() + "</b><br/>" + name;
        return getName();
    }

    public String formatTime() {

        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(date);
    }
}
