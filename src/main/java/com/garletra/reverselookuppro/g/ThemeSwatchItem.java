/*
 * Holds a theme name and four swatch colors for a list row, with the fixed type code 13.
 */
package com.garletra.reverselookuppro.g;

import com.garletra.reverselookuppro.f.ListItem;

public class ThemeSwatchItem implements ListItem {

    private String name;
    /**
     * Four separate colors, each read through its own getter.
     */
    private int swatch1Color, swatch2Color, swatch3Color, swatch4Color;

    /**
     * Fixed type code 13.
     */
    public int getType() { return 13; }

    public int getSwatch3Color() { return this.swatch3Color; }
    public int getSwatch4Color() { return this.swatch4Color; }

    public String getName() { return this.name; }
    public int getSwatch1Color() { return this.swatch1Color; }
    public int getSwatch2Color() { return this.swatch2Color; }
}
