/*
 * Printer table requests sent to the server: listing, adding, updating and removing printers,
 * pausing, redirecting and resetting a delivery problem timeout. Printers are addressed by
 * PrinterLocator; removePrinters takes either a list of locators or no argument.
 */
package com.lh.spooler.command;

import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;

import java.util.List;

/**
 * Requests of the printer table to the server.
 */
public interface PrinterTableBrokerInt {
    void getPrinters();

    void addPrinter(PrinterDescriptor aPrinterDescriptor);

    void updatePrinter(PrinterDescriptor aPrinterDescriptor);

    void removePrinters(List aPrinterLocatorList);

    void removePrinters();

    void setPrinterPaused(PrinterLocator aPrinterLocator, boolean aPaused);

    void setPrinterRedirected(PrinterLocator aPrinterLocator, boolean aRedirected);

    void redirectToPrinter(PrinterLocator aPrinterLocator, PrinterLocator aDestinationPrinter);

    void resetDeliveryProblemTimeout(PrinterLocator aLocator);
}
