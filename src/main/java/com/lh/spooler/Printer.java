package com.lh.spooler;

import de.profiforms.spooler.printer.PrinterDescriptor;

/**
 * <p>Title: Thinspooler - Multi print system</p>
 * <p>Description: Job Definitions für dieses System</p>
 *
 */
public class Printer implements java.lang.Comparable {


	// details über den Drucker aus dem JF-Frameworks
	private PrinterDescriptor printerDescriptor;

	/**
	 * Konstruktor
	 */
	public Printer(PrinterDescriptor aDescriptor) {
		printerDescriptor = aDescriptor;
	}

	/**
	 * getPrinterDescriptor
	 *
	 * @return PrinterDescriptor
	 */
	public PrinterDescriptor getPrinterDescriptor() {
		return printerDescriptor;
	}

	/**
	 * compareTo()
	 *
	 * Vergleicht 2 instanzen (ohne Gross-/Kleinschreibung)
	 *
	 * @param aObject Object Objekt zum vergleichen
	 * @return int - Wert des Vergleichs
	 */
	public int compareTo(Object aObject) {
		// Compares the descriptor's text with the other object's toString, ignoring case. A plain
		// String with the same name compares as 0, and null compares as the text "null".
		return getPrinterDescriptor().toString().compareToIgnoreCase(String.valueOf(aObject));
	}

	/**
	 * toString()
	 *
	 * Ausgabe [Name des Printservice]
	 *
	 * @return String
	 */
	public String toString() {
		return getPrinterDescriptor().toString();
	}

	/**
	 * getJFTyp()
	 *
	 * @return String Konfiguration
	 */
	public String getJFTyp() {
		// The JF type is the descriptor's configuration string.
		return getPrinterDescriptor().getConfiguration();
	}

	/**
	 * getName()
	 *
	 * @return String Name
	 */
	public String getName() {
		return getPrinterDescriptor().getName();
	}

}
