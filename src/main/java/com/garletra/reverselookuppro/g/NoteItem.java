/*
 * A saved note with an id, text and timestamp. The timestamp gives a date line and a separate bold
 * time string, while the display text is only the note.
 */
package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoteItem implements ListItem {

    private long id;
    private long timestamp;
    private String text;

    public int getType() { return 4; }

    public void setId(long id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Each call builds a new SimpleDateFormat with the default locale and time zone. A timestamp
     * that was never set stays 0, so it formats as the Unix epoch.
     */
    public String formatDate() {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd, yyyy");
        return sdf.format(date);
    }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    /**
     * The number is not stored by this item.
     */
    public void setNumber(String number) { }

    public long getId() { return this.id; }
    public String getText() { return this.text; }
    /**
     * The time is wrapped in <b> tags, so the result only shows as bold when rendered as HTML.
     */
    public String getBoldTime() {
        return "<b>" + formatTime() + "</b>";
    }

    /**
     * Returns only the text. The bold time is available from getBoldTime.
     */
    public String getDisplayText() {
        return getText();
    }

    public String formatTime() {

        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(date);
    }
}
