// Stand-in for a commercial look-and-feel library, which can't be had: makes a theme from the
// client's colours.
package com.incors.plaf.alloy.themes.custom;

import java.awt.Color;

import com.incors.plaf.alloy.AlloyTheme;

public class CustomThemeFactory {

    public static AlloyTheme createTheme(Color contrast, Color standard, Color desktop,
            Color selection, Color rollover, Color highlight) {
        return new AlloyTheme(contrast, standard, desktop, selection, rollover, highlight);
    }
}
