// Stand-in for a commercial look-and-feel library, which can't be had: the colours of a theme,
// given to Swing's Metal look and feel as a MetalTheme.
package com.incors.plaf.alloy;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class AlloyTheme extends DefaultMetalTheme {

    private final ColorUIResource contrast;
    private final ColorUIResource standard;
    private final ColorUIResource desktop;
    private final ColorUIResource selection;
    private final ColorUIResource rollover;
    private final ColorUIResource highlight;

    public AlloyTheme(Color contrast, Color standard, Color desktop, Color selection,
            Color rollover, Color highlight) {
        this.contrast = new ColorUIResource(contrast);
        this.standard = new ColorUIResource(standard);
        this.desktop = new ColorUIResource(desktop);
        this.selection = new ColorUIResource(selection);
        this.rollover = new ColorUIResource(rollover);
        this.highlight = new ColorUIResource(highlight);
    }

    public String getName() {
        return "Alloy";
    }

    // Metal's primaries colour selections and active parts, its secondaries the controls.

    protected ColorUIResource getPrimary1() {
        return new ColorUIResource(selection.darker());
    }

    protected ColorUIResource getPrimary2() {
        return selection;
    }

    protected ColorUIResource getPrimary3() {
        return contrast;
    }

    protected ColorUIResource getSecondary1() {
        return new ColorUIResource(desktop.darker());
    }

    protected ColorUIResource getSecondary2() {
        return desktop;
    }

    protected ColorUIResource getSecondary3() {
        return standard;
    }

    public ColorUIResource getDesktopColor() {
        return desktop;
    }

    public ColorUIResource getTextHighlightColor() {
        return highlight;
    }

    /** The mark of the focused control, the nearest Metal has to a rollover colour. */
    public ColorUIResource getFocusColor() {
        return rollover;
    }
}
