/*
 * Serializable message wrapping one complete PrinterDescriptor, driver settings included, for a
 * newly created printer.
 */
package de.profiforms.spooler.printer.command;

import de.profiforms.spooler.printer.PrinterDescriptor;
import java.io.Serializable;

/**
 * A new printer; sent in both directions.
 */
public class CreatePrinter_CMD implements Serializable {

    private PrinterDescriptor printerDescriptor;

    public CreatePrinter_CMD(PrinterDescriptor aPrinterDescriptor) {
        printerDescriptor = aPrinterDescriptor;
    }

    public PrinterDescriptor getPrinterDescriptor() {
        return printerDescriptor;
    }
}
