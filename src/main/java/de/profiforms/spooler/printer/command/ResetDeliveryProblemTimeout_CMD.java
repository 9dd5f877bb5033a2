package de.profiforms.spooler.printer.command;

import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;

/**
 * Ends the wait after a delivery problem of a printer.
 */
public class ResetDeliveryProblemTimeout_CMD implements Serializable {

    private PrinterLocator printerLocator;

    public ResetDeliveryProblemTimeout_CMD(PrinterLocator aPrinterLocator) {
        printerLocator = aPrinterLocator;
    }

    public PrinterLocator getPrinterLocator() {
        return printerLocator;
    }
}
