package de.profiforms.spooler.command;

import java.io.Serializable;

/**
 * The number of printers the running import has processed so far.
 */
public class SetPrinterImportProgress_CMD implements Serializable {

    private int numberOfPrinterImported;

    public SetPrinterImportProgress_CMD(int aNumberOfPrinterImported) {
        numberOfPrinterImported = aNumberOfPrinterImported;
    }

    public int getNumberOfPrinterImported() {
        return numberOfPrinterImported;
    }
}
