/*
 * Holds one file-listing entry for a list that reads it through ListItem: icon id, name, byte size
 * and folder flag, set once at construction and read through getters.
 */
package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;
import com.garletra.reverselookuppro.lookup.AppUtils;

public class FileItem implements ListItem {

    private int iconId;
    private String name;
    private long size;
    private boolean folder;

    /**
     * The fourth argument is not stored.
     */
    public FileItem(int iconId, String name, long size, String unused, boolean folder) {
        this.iconId = iconId; this.name = name; this.size = size; this.folder = folder;
    }

    /**
     * The type code depends on the kind: 2 for folders, 3 for files.
     */
    public int getType() { if (isFolder()) return 2; return 3; }
    public int getIconId() { return this.iconId; }
    public String getName() { return this.name; }
    public String getSizeText() {
        // SI units, so 1500 bytes gives exponent 1, prefix "k" and "1.5 kB", while 999 bytes stays
        // "999 B".
        return AppUtils.formatFileSize(this.size, true);
    }
    public boolean isFolder() { return this.folder; }
}
