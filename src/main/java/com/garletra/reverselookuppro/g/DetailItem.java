package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DetailItem implements ListItem {

    private long timestamp;
    private String subtitle, label, title;
    private int count;
    private boolean pinned;

    /**
     * Fixed type code 17.
     */
    public int getType() { return 17; }
    /**
     * The duration is accepted but not stored.
     */
    public void setDuration(long minutes) { }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public void setPinned(boolean pinned) { this.pinned = pinned; }

    public void setCount(int count) { this.count = count; }
    public int getCount() { return count; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public void setTitle(String title) { this.title = title; }

    /**
     * Formats the timestamp as abbreviated weekday, month, two-digit day and year, in the default
     * time zone.
     */
    public String formatDate() {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd, yyyy");
        return sdf.format(date);
    }

    public void setLabel(String label) { this.label = label; }


    public String getSubtitle() { return this.subtitle; }
    public String getTitle() { return this.title; }
    public String getLabel() { return this.label; }

    /**
     * Formats the same timestamp as formatDate, as 12-hour time with AM/PM.
     */
    public String formatTime() {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(date);
    }

    public boolean isPinned() { return pinned; }
}
