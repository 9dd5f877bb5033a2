/*
 * Carries the final counts of a printer import that ended by cancellation, both set once in the
 * constructor and only read back through the getters.
 */
package de.profiforms.spooler.command;

import java.io.Serializable;

/**
 * The printer import was canceled; the numbers of printers imported and not imported.
 */
public class SetPrinterImportCanceled_CMD implements Serializable {

    /**
     * Neither count is checked or related to the other, so zero or negative values pass through
     * unchanged.
     */
    private int numberOfPrintersImportedSuccessfully;
    private int numberOfPrintersUnableToImport;

    public SetPrinterImportCanceled_CMD(int aNumberOfPrintersImportedSuccessfully, int aNumberOfPrintersUnableToImport) {
        numberOfPrintersImportedSuccessfully = aNumberOfPrintersImportedSuccessfully;
        numberOfPrintersUnableToImport = aNumberOfPrintersUnableToImport;
    }

    public int getNumberOfPrintersImportedSuccessfully() {
        return numberOfPrintersImportedSuccessfully;
    }

    public int getNumberOfPrintersUnableToImport() {
        return numberOfPrintersUnableToImport;
    }
}
