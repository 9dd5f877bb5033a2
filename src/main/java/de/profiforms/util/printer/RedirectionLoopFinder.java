package de.profiforms.util.printer;

import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks whether redirecting one printer to another would make a redirection cycle.
 */
public class RedirectionLoopFinder {

    /**
     * True when the redirection chain starting at aTo (following each printer's redirection
     * locator) reaches aFrom. A null aTo means "no printer" and never loops.
     */
    public static boolean hasRedirectionLoop(PrinterLocator aFrom, PrinterLocator aTo, PrinterDescriptorFinderInt aFinder) throws Exception {
        Set visited = new HashSet();
        PrinterLocator current = aTo;
        while (current != null && visited.add(current)) {
            if (current.equals(aFrom)) {
                return true;
            }
            PrinterDescriptor descriptor = aFinder.findByLocator(current);
            current = descriptor == null ? null : descriptor.getRedirectionLocator();
        }
        return false;
    }
}
