/*
 * Keeps three strings for a bin; the no-argument constructor leaves all three null.
 */
package com.lh.printerstatus;

/**
 * One output bin of a printer.
 */
public class OutputEntry {
    private String orientation;
    private String maxCapacity;
    private String remainingCapacity;

    public OutputEntry() {
    }

    public OutputEntry(String orientation, String maxCapacity, String remainingCapacity) {
        this.orientation = orientation;
        this.maxCapacity = maxCapacity;
        this.remainingCapacity = remainingCapacity;
    }

    /**
     * Only the orientation can be changed after construction; the capacities stay as the
     * constructor set them.
     */
    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
