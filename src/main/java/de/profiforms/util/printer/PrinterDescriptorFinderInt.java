package de.profiforms.util.printer;

import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;

/**
 * Looks up a printer by its locator; null when unknown.
 */
public interface PrinterDescriptorFinderInt {

    PrinterDescriptor findByLocator(PrinterLocator aLocator) throws Exception;
}
