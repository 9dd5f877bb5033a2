/*
 * Comparator that sorts printer descriptors by name in either direction; the direction is fixed
 * when the comparator is constructed.
 */
package de.profiforms.spooler.printer;

import java.util.Comparator;

/**
 * Orders printer descriptors by name, ignoring case; a missing name sorts first.
 */
public class PrinterDescriptorNameComparator implements Comparator<PrinterDescriptor> {

    private final boolean ascending;

    public PrinterDescriptorNameComparator(boolean aAscending) {
        ascending = aAscending;
    }

    public int compare(PrinterDescriptor d1, PrinterDescriptor d2) {
        // A null name becomes the empty string, which sorts before any other name; for example,
        // null against "A" is negative when ascending, so a missing name comes last in a
        // descending sort.
        String n1 = d1.getName() == null ? "" : d1.getName();
        String n2 = d2.getName() == null ? "" : d2.getName();
        int res = n1.compareToIgnoreCase(n2);
        // Negating the result reverses the order: "a" against "B" gives a negative result, which
        // becomes positive when descending.
        return ascending ? res : -res;
    }
}
