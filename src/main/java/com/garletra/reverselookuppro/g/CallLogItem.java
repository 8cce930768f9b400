package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.lookup.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CallLogItem implements ListItem {

    private int commentCount, iconId;
    private String name, number, detail;
    private long timestamp;
    private boolean contact;

    public int getType() { return 0; }
    public int getCommentCount() { return commentCount; }
    public int getIconId() { return iconId; }
    public String getName() { return name; }
    public String getNumber() { return number; }

    /**
     * Contacts show their name. Others show the number.
     */
    public String getDisplayName() {
        if (isContact())
            return name;
        return number;
    }
    /**
     * Contacts show the number, then the time, e.g. "5551234567 - 03:15 PM". Others show the
     * time, adding " - detail" only when detail is not blank.
     */
    public String getDisplayTimeText() {
        if (isContact()) {
            return number + " - " + formatTime();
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

    public boolean isContact() { return contact; }
}
