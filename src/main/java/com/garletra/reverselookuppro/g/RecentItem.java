/*
 * A recent-lookup entry holding a number, name, description, lookup count and spam flag, with a
 * timestamp that formats as a separate date and time. Only setters fill it, so unset strings stay
 * null, the count stays 0 and the timestamp stays 0.
 */
package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecentItem implements ListItem {

    private long timestamp;
    private String name, number, description;
    private int count;
    private boolean spam;

    public int getType() { return 17; }
    /**
     * The id is accepted but not stored.
     */
    public void setId(long id) { }
    public void setName(String name) { this.name = name; }
    public void setSpam(boolean spam) { this.spam = spam; }

    public void setCount(int count) { this.count = count; }
    public int getCount() { return count; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public void setDescription(String description) { this.description = description; }

    public String formatDate() {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd, yyyy");
        return sdf.format(date);
    }

    public void setNumber(String number) { this.number = number; }


    public String getName() { return this.name; }
    public String getDescription() { return this.description; }
    public String getNumber() { return this.number; }

    /**
     * "hh:mm a" uses a 12-hour clock with an AM/PM marker, so a 15:05 timestamp shows as "03:05
     * PM" in the default time zone.
     */
    public String formatTime() {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(date);
    }

    public boolean isSpam() { return spam; }
}
