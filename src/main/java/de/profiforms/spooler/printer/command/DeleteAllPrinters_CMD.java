package de.profiforms.spooler.printer.command;

import java.io.Serializable;

/**
 * Deletes all printers.
 */
public class DeleteAllPrinters_CMD implements Serializable {
}
