package com.garletra.reverselookuppro.f;

/** Implemented by pages that can be refreshed. */
public interface Refreshable {
    /**
     * Reloads what the page currently shows. It takes no arguments and returns nothing.
     */
    public void refresh();
}
