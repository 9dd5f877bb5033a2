/*
 * Printer filter that accepts a printer when its name, its location or its driver's full
 * description contains the filter text, ignoring case. The checks run in that order, and the first
 * match returns true.
 */
package com.lh.spooler_client.printer;

import de.profiforms.spooler.printer.PrinterDescriptor;

/**
 * Prüft, ob entweder der Namen, der Treiber oder die Location den Filter-wert
 * enthält.
 */
public class NameDriverLocationPrinterFilter implements PrinterFilter {
    
    private String text;
    
    public NameDriverLocationPrinterFilter(String aText) {
        super();
        // An empty text is rejected as well as null, since it would be found in every value.
        if ((aText == null) || (aText.length() == 0)) {
            throw new IllegalArgumentException("filter-text can not be NULL");
        }
        // Lowercased once here, so accept only has to lowercase each candidate: filter "HP"
        // matches a name such as "Office hp-4000".
        text = aText.toLowerCase();
    }

    /* (non-Javadoc)
     * @see com.lh.spooler_client.printer.PrinterFilter#accept(de.profiforms.spooler.printer.PrinterDescriptor)
     */
    public boolean accept(PrinterDescriptor aDescriptor) {
        // Name
        String value = aDescriptor.getName();
        if ((value != null) && (value.toLowerCase().indexOf(text) != -1)) {
            return true;
        }
        // Location
        value = aDescriptor.getLocation();
        if ((value != null) && (value.toLowerCase().indexOf(text) != -1)) {
            return true;
        }
        // Driver
        value = (aDescriptor.getDriverDescriptor() != null) ? aDescriptor.getDriverDescriptor().getFullDescription() : null;
        if ((value != null) && (value.toLowerCase().indexOf(text) != -1)) {
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.lh.spooler_client.printer.PrinterFilter#getFilter()
     */
    public String getFilter() {
        return text;
    }
}
