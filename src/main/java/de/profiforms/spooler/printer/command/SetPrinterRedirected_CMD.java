/*
 * Serializable message carrying the redirect flag of one printer, matching the redirected property
 * of PrinterDescriptor; the target printer itself is set separately by RedirectPrinter_CMD.
 */
package de.profiforms.spooler.printer.command;

import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;

/**
 * Switches the redirection of a printer on or off.
 */
public class SetPrinterRedirected_CMD implements Serializable {

    private PrinterLocator printerLocator;
    private boolean redirected;

    public SetPrinterRedirected_CMD(PrinterLocator aPrinterLocator, boolean aRedirected) {
        printerLocator = aPrinterLocator;
        redirected = aRedirected;
    }

    public PrinterLocator getPrinterLocator() {
        return printerLocator;
    }

    public boolean isRedirected() {
        return redirected;
    }
}
