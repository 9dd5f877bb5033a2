package de.profiforms.spooler.printer.queue.command;

import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;

/**
 * Stops sending the queue of a printer to the dialog with the given ID.
 */
public class CloseQueueView_CMD implements Serializable {

    private PrinterLocator printerLocator;
    private String dialogID;

    public CloseQueueView_CMD(PrinterLocator aPrinterLocator, String aDialogID) {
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
