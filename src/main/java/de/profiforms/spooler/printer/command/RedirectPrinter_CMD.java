/*
 * Serializable message pairing a printer with the destination printer that gets its jobs while it
 * is redirected. Both locators compare by ID, so the receiver can match them against its own
 * printer locators. Switching redirection on or off is done by a separate message,
 * SetPrinterRedirected_CMD.
 */
package de.profiforms.spooler.printer.command;

import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;

/**
 * Sets the printer a printer is redirected to.
 */
public class RedirectPrinter_CMD implements Serializable {

    private PrinterLocator printerLocator;
    private PrinterLocator destinationPrinter;

    public RedirectPrinter_CMD(PrinterLocator aPrinterLocator, PrinterLocator aDestinationPrinter) {
        printerLocator = aPrinterLocator;
        destinationPrinter = aDestinationPrinter;
    }

    public PrinterLocator getPrinterLocator() {
        return printerLocator;
    }

    public PrinterLocator getDestinationPrinter() {
        return destinationPrinter;
    }
}
