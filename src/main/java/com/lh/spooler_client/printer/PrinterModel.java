package com.lh.spooler_client.printer;

import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Repräsentiert eine Liste von Druckern, die über diese Anwendung gesteuert werden 
 * können. Eine neuer Drucker wird dieser Liste übergeben und darf nur dann geladen
 * werden, wenn er nicht mit einem bereits gespeicherten Drucker übereinstimmt.
 */
public class PrinterModel {
    
    /** Liste von angebundenen Listener. */
    private List<PrinterModelListener> listeners;
    
    /** Liste von Druckern, die in diesem Model angezeigt werden sollen. */
    private Map<PrinterLocator, PrinterDescriptor> printers;
    
    /** Erzeugt ein neues Model. */
    public PrinterModel() {
        super();
        listeners = new ArrayList<PrinterModelListener>();
        printers = new HashMap<PrinterLocator, PrinterDescriptor>();
    }
    
    /**
     * Fügt ein neuen Listener hinzu.
     * @param aListener Neuer zu benachrichtigender Empfänger.
     */
    public synchronized void addListener(PrinterModelListener aListener) {
    	// Copy-on-write: every change replaces the list. The fire methods can then iterate a
    	// snapshot without the lock, and a listener may add or remove listeners during
    	// notification without a ConcurrentModificationException.
    	List clone = new ArrayList(listeners);
        clone.add(aListener);
        listeners = clone;
    }
    
    /**
     * Entfernt den Listener wieder aus der Liste.
     * @param aListener Zu entfernender Listener.
     */
    public synchronized void removeListener(PrinterModelListener aListener) {
    	List clone = new ArrayList(listeners);
        clone.remove(aListener);
        listeners = clone;
    }
    
    /**
     * Gibt eine Liste mit allen angebundenen Listenern zurück.
     * <p>Die Liste wird mit jedem hinzufügen / entfernen neu erstellt. Somit ist kein
     * 'lock' beim indizieren der Liste nötig.
     * @return Liste mit den angebundenen Listenern.
     */
    public synchronized List<PrinterModelListener> listeners() {
        // Returns the current list itself. Callers must not modify it, or they would change a
        // snapshot another thread may be iterating.
        return listeners;
    }
    
    /**
     * Ermittelt einen Drucker, der durch den Lokator <code>aLocator</code>
     * repräsentiert wird. 
     * @param aLocator Zu suchender Drucker.
     * @return Gefundener Drucker
     */
    public PrinterDescriptor getPrinter(PrinterLocator aLocator) {
        synchronized (this) {
        	return printers.get(aLocator);
        }
    }
    
    /**
     * Setzt die Liste von Druckern.
     * @param aPrinters Neue Druckerliste
     */
    public void setPrinters(Map<PrinterLocator, PrinterDescriptor> aPrinters) {
    	List<PrinterDescriptor> loaded;
    	synchronized (this) {
    		// The map is stored as passed, not copied. Later changes by the caller reach the model
    		// without any event.
    		printers = aPrinters;
    		loaded = new ArrayList<PrinterDescriptor>(printers.values());
    	}
		// Listener benachrichtigen
		fireLoaded(loaded);
    }
    
    /**
     * Liefert eine Kopie der Map von Druckern.
     * @return Kopie der Druckerliste von diesem Objekt.
     */
    public Map<PrinterLocator, PrinterDescriptor> getPrinters() {
        synchronized (this) {
	        // Copied under the lock so callers can iterate without holding it.
	        return new HashMap(printers);
        }
    }
    
    /**
     * Liefert die Größe der Printer-Property.
     * @return Größe der Printer-Property.
     */
    public int size() {
        synchronized (this) {
            return printers.size();
        }
    }
    
    /**
     * Hinzufügen eines Druckers.
     * @param aDescriptor Beschreibung des Druckers der hinzugefügt werden soll.
     */
    public void addPrinter(PrinterDescriptor aDescriptor) {
        boolean fire = false;
    	synchronized (this) {
    		// A printer whose locator is already present is ignored and fires no event. Matching
    		// relies on PrinterLocator equals and hashCode.
    		if (!printers.containsKey(aDescriptor.getPrinterLocator())) {
    			printers.put(aDescriptor.getPrinterLocator(), aDescriptor);
    			fire = true;
    		}
        }
        // Listeners run outside the lock, so other threads are not blocked while callbacks
        // execute.
        if (fire) {
            fireAdded(aDescriptor);
        }
    }

    /**
     * Entfernen eines Druckers.
     * @param aLocator Drucker der entfernt werden soll.
     */
    public void removePrinter(PrinterLocator aLocator) {
    	PrinterDescriptor printer = null;
        synchronized (this) {
             printer = printers.remove(aLocator);
        }
        // An unknown locator fires no event.
        if (printer != null) {
    		fireRemoved(printer);
        }
    }
    
    /**
     * Update eines Druckers innerhalb des Models.
     * @param aDescriptor Neuer Drucker, der alten entfernen wird.
     */
    public void updatePrinter(PrinterDescriptor aDescriptor){
    	PrinterDescriptor oldPrinter = null;
    	synchronized (this) {
    		// Only an existing printer is replaced. An unknown locator adds nothing and fires
    		// nothing.
    		oldPrinter = printers.remove(aDescriptor.getPrinterLocator());
    		if (oldPrinter != null) {
    			printers.put(aDescriptor.getPrinterLocator(), aDescriptor);
    		}
    	}
    	if (oldPrinter != null) {
    		fireUpdated(oldPrinter, aDescriptor);
    	}
    }

// Distributor-Methoden

    private void fireAdded(PrinterDescriptor aDescriptor) {
        // Iterates a snapshot of the listeners. An exception from one listener stops notification
        // of the rest.
        Iterator it = listeners().iterator();
        while (it.hasNext()) {
            PrinterModelListener listener = (PrinterModelListener) it.next();
            listener.printerAdded(aDescriptor);
        }
    }
    
    private void fireRemoved(PrinterDescriptor aDescriptor) {
        Iterator it = listeners().iterator();
        while (it.hasNext()) {
            PrinterModelListener listener = (PrinterModelListener) it.next();
            listener.printerRemoved(aDescriptor);
        }
    }

    private void fireUpdated(PrinterDescriptor aOldDescriptor, PrinterDescriptor aDescriptor) {
        Iterator it = listeners().iterator();
        while (it.hasNext()) {
            PrinterModelListener listener = (PrinterModelListener) it.next();
            listener.printerUpdated(aOldDescriptor, aDescriptor);
        }
    }

    private void fireLoaded(List<PrinterDescriptor> aDescriptors) {
        Iterator it = listeners().iterator();
        while (it.hasNext()) {
            PrinterModelListener listener = (PrinterModelListener) it.next();
            listener.modelLoaded(aDescriptors);
        }
    }
    
}
