package de.profiforms.spooler.printer.command;

import java.io.Serializable;

/**
 * Asks for all printers; answered by SetPrintersList_CMD.
 */
public class GetPrintersList_CMD implements Serializable {
}
