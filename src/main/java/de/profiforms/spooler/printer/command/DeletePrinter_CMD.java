/*
 * Serializable message that names a printer only by its locator; because locators compare by ID,
 * the receiver can find its own entry from this new copy.
 */
package de.profiforms.spooler.printer.command;

import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;

/**
 * A deleted printer; sent in both directions.
 */
public class DeletePrinter_CMD implements Serializable {

    private PrinterLocator printerLocator;

    public DeletePrinter_CMD(PrinterLocator aPrinterLocator) {
        printerLocator = aPrinterLocator;
    }

    public PrinterLocator getPrinterLocator() {
        return printerLocator;
    }
}
