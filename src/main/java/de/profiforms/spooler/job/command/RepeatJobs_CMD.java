/*
 * Serializable request to print the listed jobs again on the printer with the given ID, limited to
 * pages pageFrom to pageTo. The constructor sets the fixed part of the request. The variables map
 * is the only mutable field and stays null until setVariables is called, so a sender that wants
 * variables on the repeated jobs must call it before sending.
 */
package de.profiforms.spooler.job.command;

import com.lh.spooler.JobLocator;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Prints jobs again on a printer; the pages from-to, or all with -1/-1. Variables are set on the
 * repeated jobs.
 */
public class RepeatJobs_CMD implements Serializable {

    private List<JobLocator> locators;
    private String printerID;
    private boolean printerFixed;
    /**
     * Example with the page bounds: (2, 5) repeats pages 2 to 5 of each listed job, while (-1, -1)
     * repeats whole jobs.
     */
    private long pageFrom;
    private long pageTo;
    /**
     * Null unless setVariables ran, so a receiver reading it must allow for null.
     */
    private Map<String, String> variables;

    public RepeatJobs_CMD(List<JobLocator> aLocators, String aPrinterID, boolean aPrinterFixed, long aPageFrom, long aPageTo) {
        locators = aLocators;
        printerID = aPrinterID;
        printerFixed = aPrinterFixed;
        pageFrom = aPageFrom;
        pageTo = aPageTo;
    }

    public List<JobLocator> getLocators() {
        return locators;
    }

    public String getPrinterID() {
        return printerID;
    }

    public boolean isPrinterFixed() {
        return printerFixed;
    }

    public long getPageFrom() {
        return pageFrom;
    }

    public long getPageTo() {
        return pageTo;
    }

    public Map<String, String> getVariables() {
        return variables;
    }

    public void setVariables(Map<String, String> aVariables) {
        variables = aVariables;
    }
}
