package com.garletra.reverselookuppro.f;

/** Model used for list items in lists and ListAdapters. */
public interface ListItem {
    /**
     * Returns a type code that adapters use to tell item kinds apart. Most implementations return
     * a fixed constant.
     */
    public int getType();
}
