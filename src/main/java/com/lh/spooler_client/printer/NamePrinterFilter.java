/*
 * Printer filter that accepts a printer only when its name contains the filter text, ignoring
 * case.
 */
package com.lh.spooler_client.printer;

import de.profiforms.spooler.printer.PrinterDescriptor;

/**
 * Prüft, ob der Namen den Filter-wert enthält - einfaches filtern.
 */
public class NamePrinterFilter implements PrinterFilter {
    
    private String text;
    
    public NamePrinterFilter(String aText) {
        super();
        if ((aText == null) || (aText.length() == 0)) {
            throw new IllegalArgumentException("filter-text can not be NULL");
        }
        text = aText.toLowerCase();
    }

    /* (non-Javadoc)
     * @see com.lh.spooler_client.printer.PrinterFilter#accept(de.profiforms.spooler.printer.PrinterDescriptor)
     */
    public boolean accept(PrinterDescriptor aDescriptor) {
        // Requires a non-null name, because the name is lowercased without a check; the filter
        // text is already lowercase from the constructor.
        return aDescriptor.getName().toLowerCase().indexOf(text) != -1;
    }

    /* (non-Javadoc)
     * @see com.lh.spooler_client.printer.PrinterFilter#getFilter()
     */
    public String getFilter() {
        return text;
    }
}
