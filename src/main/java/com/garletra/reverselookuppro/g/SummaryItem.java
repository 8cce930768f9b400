package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;

public class SummaryItem implements ListItem {

    private String label;
    private int count, rank, total, percent;

    /**
     * Fixed type code 13.
     */
    public int getType() { return 13; }

    public int getTotal() { return this.total; }
    public int getPercent() { return this.percent; }

    public String getLabel() { return this.label; }
    public int getCount() { return this.count; }
    public int getRank() { return this.rank; }
}
