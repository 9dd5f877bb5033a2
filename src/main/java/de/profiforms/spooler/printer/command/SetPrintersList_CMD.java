package de.profiforms.spooler.printer.command;

import de.profiforms.spooler.printer.PrinterDescriptor;
import java.io.Serializable;
import java.util.Collection;

/**
 * Printers. Status null: the whole list; otherwise "start", "add" (a part) and "stop".
 */
public class SetPrintersList_CMD implements Serializable {

    private String status;
    private Collection<PrinterDescriptor> printers;

    public SetPrintersList_CMD(String aStatus, Collection<PrinterDescriptor> aPrinters) {
        status = aStatus;
        printers = aPrinters;
    }

    public String getStatus() {
        return status;
    }

    public Collection<PrinterDescriptor> getPrinters() {
        return printers;
    }
}
