package de.profiforms.spooler.printer.queue.command;

import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;

/**
 * Starts sending the queue of a printer to the dialog with the given ID.
 */
public class OpenQueueView_CMD implements Serializable {

    private PrinterLocator printerLocator;
    private String dialogID;

    public OpenQueueView_CMD(PrinterLocator aPrinterLocator, String aDialogID) {
        printerLocator = aPrinterLocator;
        dialogID = aDialogID;
    }

    public PrinterLocator getPrinterLocator() {
        return printerLocator;
    }

    public String getDialogID() {
        return dialogID;
    }
}
