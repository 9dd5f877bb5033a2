/*
 * Serializable request to move one job a single place down in a printer's queue; for example,
 * moving A in the queue A, B, C gives B, A, C. The printer locator picks the queue, the job
 * locator picks the entry, and the dialog ID names the dialog that sent the request.
 */
package de.profiforms.spooler.printer.queue.command;

import com.lh.spooler.JobLocator;
import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;

/**
 * Moves a job one place down in the queue of a printer.
 */
public class MoveQueueItemDown_CMD implements Serializable {

    private PrinterLocator printerLocator;
    private String dialogID;
    private JobLocator jobLocator;

    public MoveQueueItemDown_CMD(PrinterLocator aPrinterLocator, String aDialogID, JobLocator aJobLocator) {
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
