/*
 * Serializable message carrying the current queue length of one printer, the same count
 * PrinterDescriptor keeps as queueSize. It lets a receiver refresh this one number without
 * resending the whole descriptor.
 */
package de.profiforms.spooler.printer.command;

import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;

/**
 * The number of jobs in the queue of a printer.
 */
public class UpdatePrinterQueueState_CMD implements Serializable {

    private PrinterLocator printerLocator;
    private int queueSize;

    public UpdatePrinterQueueState_CMD(PrinterLocator aPrinterLocator, int aQueueSize) {
        printerLocator = aPrinterLocator;
        queueSize = aQueueSize;
    }

    public PrinterLocator getPrinterLocator() {
        return printerLocator;
    }

    public int getQueueSize() {
        return queueSize;
    }
}
