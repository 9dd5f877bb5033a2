/*
 * Serializable command that names a printer, the asking dialog and one job, so that job can be
 * moved a place up in that printer's queue; the constructor sets all three values once and the
 * getters only return them.
 */
package de.profiforms.spooler.printer.queue.command;

import com.lh.spooler.JobLocator;
import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;

/**
 * Moves a job one place up in the queue of a printer.
 */
public class MoveQueueItemUp_CMD implements Serializable {

    private PrinterLocator printerLocator;
    private String dialogID;
    private JobLocator jobLocator;

    public MoveQueueItemUp_CMD(PrinterLocator aPrinterLocator, String aDialogID, JobLocator aJobLocator) {
        printerLocator = aPrinterLocator;
        dialogID = aDialogID;
        jobLocator = aJobLocator;
    }

    public PrinterLocator getPrinterLocator() {
        return printerLocator;
    }

    public String getDialogID() {
        return dialogID;
    }

    public JobLocator getJobLocator() {
        return jobLocator;
    }
}
