// Stand-in for a commercial look-and-feel library, which can't be had: Swing's Metal look and
// feel, coloured by an AlloyTheme. It knows no licence code.
package com.incors.plaf.alloy;

import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

public class AlloyLookAndFeel extends MetalLookAndFeel {

    private final AlloyTheme theme;

    /** Metal's theme before this one, given back when another look and feel takes over. */
    private MetalTheme previousTheme;

    /** Metal with its own default theme. */
    public AlloyLookAndFeel() {
        this(null);
    }

    public AlloyLookAndFeel(AlloyTheme theme) {
        this.theme = theme;
    }

    /** This look and feel has no settings, so every property (a licence code too) is ignored. */
    public static void setProperty(String key, String value) {
    }

    public void initialize() {
        if (theme != null) {
            previousTheme = getCurrentTheme();
            setCurrentTheme(theme);
        }
        super.initialize();
    }

    public void uninitialize() {
        super.uninitialize();
        if (previousTheme != null) {
            setCurrentTheme(previousTheme);
        }
    }
}
