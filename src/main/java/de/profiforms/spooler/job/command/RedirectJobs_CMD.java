/*
 * Serializable request to move pages firstPage to lastPage of the listed jobs from printerFrom to
 * printerTo. The constructor stores every argument as passed and there are no setters, so each
 * message describes one fixed redirect. The page bounds are ints held exactly as given, unlike the
 * long page bounds of RepeatJobs_CMD.
 */
package de.profiforms.spooler.job.command;

import com.lh.spooler.JobLocator;
import de.profiforms.spooler.printer.PrinterLocator;
import java.io.Serializable;
import java.util.List;

/**
 * Moves the pages first-last of jobs from one printer to another.
 */
public class RedirectJobs_CMD implements Serializable {

    private List<JobLocator> locators;
    private int firstPage;
    private int lastPage;
    /**
     * Printer locators compare by ID value, so the receiver can match these fresh copies against
     * the printer locators it already holds.
     */
    private PrinterLocator printerFrom;
    private PrinterLocator printerTo;

    public RedirectJobs_CMD(List<JobLocator> aLocators, int aFirstPage, int aLastPage, PrinterLocator aPrinterFrom, PrinterLocator aPrinterTo) {
        locators = aLocators;
        firstPage = aFirstPage;
        lastPage = aLastPage;
        printerFrom = aPrinterFrom;
        printerTo = aPrinterTo;
    }

    public List<JobLocator> getLocators() {
        return locators;
    }

    public int getFirstPage() {
        return firstPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public PrinterLocator getPrinterFrom() {
        return printerFrom;
    }

    public PrinterLocator getPrinterTo() {
        return printerTo;
    }
}
