package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.lookup.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampedItem implements ListItem {

    private int duration, status;
    private String subtitle, title, detail;
    private long timestamp;
    private boolean pinned;

    public int getType() { return 0; }
    public int getDuration() { return duration; }
    public int getStatus() { return status; }
    public String getSubtitle() { return subtitle; }
    public String getTitle() { return title; }

    /**
     * Pinned items show the subtitle as their name. Others show the title.
     */
    public String getDisplayName() {
        if (isPinned())
            return subtitle;
        return title;
    }
    /**
     * Pinned items show the title, then the time, e.g. "Home - 03:15 PM". Unpinned items show the
     * time, adding " - detail" only when detail is not blank.
     */
    public String getDisplayTimeText() {
        if (isPinned()) {
            return title + " - " + formatTime();
        } else {
            if (AppUtils.isBlank(detail))
                return formatTime();
            return formatTime() + " - " + detail;
        }
    }

    public String formatTime() {
        Date date = new Date(timestamp);
        // Uses a 12-hour clock with an AM/PM marker, in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(date);
    }

    public boolean isPinned() { return pinned; }
}
