/*
 * Immutable value holding a theme name and four colour ints, all set once by the constructor and
 * afterwards only read back through the getters.
 */
package com.garletra.reverselookuppro.themer;

/** A theme's name and its four colours: primary, primary dark, accent and accent alt. */
public class ThemeSwatch {

    private final String name;
    /**
     * Numbered 1 to 4 in the class comment's order: primary, primary dark, accent, accent alt;
     * stored as passed, with no checking.
     */
    private final int swatch1Color, swatch2Color, swatch3Color, swatch4Color;

    public ThemeSwatch(String name, int swatch1Color, int swatch2Color, int swatch3Color, int swatch4Color) {
        this.name = name;
        this.swatch1Color = swatch1Color; this.swatch2Color = swatch2Color;
        this.swatch3Color = swatch3Color; this.swatch4Color = swatch4Color;
    }

    public String getName() { return name; }
    public int getSwatch1Color() { return swatch1Color; }
    public int getSwatch2Color() { return swatch2Color; }
    public int getSwatch3Color() { return swatch3Color; }
    public int getSwatch4Color() { return swatch4Color; }
}
