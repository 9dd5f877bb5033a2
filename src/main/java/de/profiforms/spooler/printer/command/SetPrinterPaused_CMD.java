/*
 * Serializable message carrying the wanted pause state of one printer: true pauses it and false
 * resumes it, matching the paused property of PrinterDescriptor.
 */
package de.profiforms.spooler.printer.command;

import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;

/**
 * Pauses or resumes a printer.
 */
public class SetPrinterPaused_CMD implements Serializable {

    private PrinterLocator printerLocator;
    private boolean paused;

    public SetPrinterPaused_CMD(PrinterLocator aPrinterLocator, boolean aPaused) {
        printerLocator = aPrinterLocator;
        paused = aPaused;
    }

    public PrinterLocator getPrinterLocator() {
        return printerLocator;
    }

    public boolean isPaused() {
        return paused;
    }
}
