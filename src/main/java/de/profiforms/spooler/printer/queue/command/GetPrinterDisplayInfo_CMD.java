/*
 * Serializable request for a printer's state texts. It carries the asking dialog's ID, so the
 * SetPrinterDisplayInfo_CMD answer can be routed back to that dialog. The printer is named by its
 * locator.
 */
package de.profiforms.spooler.printer.queue.command;

import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;

/**
 * Asks for the state texts of a printer; answered by SetPrinterDisplayInfo_CMD.
 */
public class GetPrinterDisplayInfo_CMD implements Serializable {

    private PrinterLocator printerLocator;
    private String dialogID;

    public GetPrinterDisplayInfo_CMD(PrinterLocator aPrinterLocator, String aDialogID) {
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
