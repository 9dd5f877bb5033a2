package com.lh.spooler_client.printer;

import de.profiforms.spooler.printer.PrinterDescriptor;

import java.util.List;

/**
 * Interface für Implementierung, die sich bei <code>PrinterModel</code> als 
 * Listener anbinden möchten.
 */
public interface PrinterModelListener {

	/**
	 * Komplettes Model wurde gewechselt, dabei wurden eine Menge von Druckern
	 * geladen.
	 * @param aDescriptors Liste von neuen Druckern.
	 */
    public void modelLoaded(List<PrinterDescriptor> aDescriptors);

    /**
     * Neuer Drucker wurde hinzugefügt.
     * @param aDescriptor Hinzugefügter Drucker.
     */
    public void printerAdded(PrinterDescriptor aDescriptor);

    /**
     * Drucker wurde verändert.
     * @param aOldDescriptor veralteter Drucker / Drucker-Beschreibung
     * @param aDescriptor Neuer Drucker
     */
    public void printerUpdated(PrinterDescriptor aOldDescriptor, PrinterDescriptor aDescriptor);

    /**
     * Drucker wurde entfernt.
     * @param aDescriptor Entfernter Drucker.
     */
    public void printerRemoved(PrinterDescriptor aDescriptor);
    
}
