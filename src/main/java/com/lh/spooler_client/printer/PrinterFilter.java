package com.lh.spooler_client.printer;

import de.profiforms.spooler.printer.PrinterDescriptor;

/**
 * Erzeugt einen neuen Filter für Drucker. 
 */
public interface PrinterFilter {

	/**
	 * Soll der Drucker angezeigt werden, oder muss er entfernt werden?
	 * @return <code>true</code>, wenn dieser Drucker angezeigt werden soll,
	 * andernfalls <code>false</code>.
	 */
    public boolean accept(PrinterDescriptor aDescriptor);
    
    /**
     * Gibt den Filter-Text zurück, nachdem gesucht werden soll. Abhängig vom 
     * implementierenden Filter.
     * @return Aktueller Filter-Text, der im Filter gesetzt wurde.
     */
    public String getFilter();
}
