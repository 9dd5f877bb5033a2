/*
 * Serializable request for a printer's information text. It carries the asking dialog's ID, so the
 * SetPrinterInfo_CMD answer can reach that dialog. The printer is named by its locator.
 */
package de.profiforms.spooler.printer.queue.command;

import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;

/**
 * Asks for the information text of a printer; answered by SetPrinterInfo_CMD.
 */
public class GetPrinterInfo_CMD implements Serializable {

    private PrinterLocator printerLocator;
    private String dialogID;

    public GetPrinterInfo_CMD(PrinterLocator aPrinterLocator, String aDialogID) {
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
