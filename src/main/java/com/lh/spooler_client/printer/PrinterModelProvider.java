package com.lh.spooler_client.printer;

/**
 * Definiert, dass ein Objekt bereit ist ein Druckermodel zur Verfügung zu 
 * stellen.
 */
public interface PrinterModelProvider {
	/**
	 * Rückgabe des Druckermodels.
	 * @return Model, welches Informationen über die momentan aktiven Drucker
	 * besitzt.
	 */
	public PrinterModel getPrinterModel();
}
