/*
 * Holds a printer locator and a job locator together as one serializable value. Both are fixed by
 * the constructor, and serializing it works only if both locator types are serializable too.
 */
package com.lh.spooler_client;

import com.lh.spooler.JobLocator;

import de.profiforms.spooler.printer.PrinterLocator;

import java.io.Serializable;

public class QueueJob implements Serializable
{

    private static final long serialVersionUID = 0L;
    
    private PrinterLocator printerLocator;
    private JobLocator     jobLocator;


    public QueueJob(PrinterLocator aPrinterLocator, JobLocator aJobLocator)
    {
        printerLocator = aPrinterLocator;
        jobLocator = aJobLocator;
    }

    public PrinterLocator getPrinterLocator()
    {
        return printerLocator;
    }

    public JobLocator getJobLocator()
    {
        return jobLocator;
    }
}
