package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.lookup.AppUtils;

public class CallItem implements ListItem {

    private int id;
    private String name;
    private long timeMillis;
    private boolean incoming;

    /**
     * The fourth argument is not stored.
     */
    public CallItem(int id, String name, long timeMillis, String unused, boolean incoming) {
        this.id = id; this.name = name; this.timeMillis = timeMillis; this.incoming = incoming;
    }

    /**
     * The type code depends on direction: 2 for incoming calls, 3 for all others.
     */
    public int getType() { if (isIncoming()) return 2; return 3; }
    public int getId() { return this.id; }
    public String getName() { return this.name; }
    public String getTimeText() {
        return AppUtils.formatFileSize(this.timeMillis, true);
    }
    public boolean isIncoming() { return this.incoming; }
}
