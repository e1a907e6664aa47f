package com.norritec.ads.moreapp;

import android.graphics.Color;

/**
 * Stub of the colour themes of the maker's cross-promotion library (an ad service): the text and
 * row background colours of each scheme.
 */
public class ThemeColors {
    public enum ColorScheme { LIGHT_GRAY }

    private final int text;
    private final int background;

    public ThemeColors(ColorScheme scheme) {
        text = Color.rgb(0x21, 0x21, 0x21);
        background = Color.rgb(0xE0, 0xE0, 0xE0);
    }

    public int getText() {
        return text;
    }

    public int getBackground() {
        return background;
    }
}
