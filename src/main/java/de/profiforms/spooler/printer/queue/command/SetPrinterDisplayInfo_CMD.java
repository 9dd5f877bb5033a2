/*
 * Serializable message pairing a printer locator with that printer's display texts; both values
 * are set in the constructor and only read back through getters.
 */
package de.profiforms.spooler.printer.queue.command;

import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;

/**
 * The state texts of a printer: state, problem, title suffix.
 */
public class SetPrinterDisplayInfo_CMD implements Serializable {

    private PrinterLocator printerLocator;
    /**
     * Stored as the caller's own array with no length check, so getDisplayInfo returns that same
     * array and a change made by either side is seen by both.
     */
    private String[] displayInfo;

    public SetPrinterDisplayInfo_CMD(PrinterLocator aPrinterLocator, String[] aDisplayInfo) {
        printerLocator = aPrinterLocator;
        displayInfo = aDisplayInfo;
    }

    public PrinterLocator getPrinterLocator() {
        return printerLocator;
    }

    public String[] getDisplayInfo() {
        return displayInfo;
    }
}
