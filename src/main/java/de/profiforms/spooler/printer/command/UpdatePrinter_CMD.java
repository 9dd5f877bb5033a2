/*
 * Serializable message wrapping a whole PrinterDescriptor after a change; unlike
 * UpdatePrinterQueueState_CMD, it carries every field, including the driver settings.
 */
package de.profiforms.spooler.printer.command;

import de.profiforms.spooler.printer.PrinterDescriptor;
import java.io.Serializable;

/**
 * A changed printer; sent in both directions.
 */
public class UpdatePrinter_CMD implements Serializable {

    private PrinterDescriptor printerDescriptor;

    public UpdatePrinter_CMD(PrinterDescriptor aPrinterDescriptor) {
        printerDescriptor = aPrinterDescriptor;
    }

    public PrinterDescriptor getPrinterDescriptor() {
        return printerDescriptor;
    }
}
