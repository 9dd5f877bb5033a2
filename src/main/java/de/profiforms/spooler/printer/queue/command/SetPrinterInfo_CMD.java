/*
 * Serializable message pairing a printer locator with one information text for that printer; the
 * constructor sets both values without null checks, and the two getters return them unchanged.
 */
package de.profiforms.spooler.printer.queue.command;

import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;

/**
 * The information text of a printer.
 */
public class SetPrinterInfo_CMD implements Serializable {

    private PrinterLocator printerLocator;
    private String printerInfo;

    public SetPrinterInfo_CMD(PrinterLocator aPrinterLocator, String aPrinterInfo) {
        printerLocator = aPrinterLocator;
        printerInfo = aPrinterInfo;
    }

    public PrinterLocator getPrinterLocator() {
        return printerLocator;
    }

    public String getPrinterInfo() {
        return printerInfo;
    }
}
