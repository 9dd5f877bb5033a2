/*
 * Serializable answer holding what a redirect dialog needs. The dialog ID routes it to the waiting
 * dialog, the locators name the jobs, and the remaining fields carry the job state, the page count
 * and the printer. Every value is set once in the constructor and only read through getters. The
 * fields match those of SetRepeatJobsData_CMD one for one.
 */
package de.profiforms.spooler.job.command;

import com.lh.spooler.JobLocator;
import java.io.Serializable;
import java.util.List;

/**
 * The data needed for redirecting jobs, for the dialog with the given ID.
 */
public class SetRedirectJobsData_CMD implements Serializable {

    private String dialogID;
    private List<JobLocator> locators;
    private boolean infoJobLocator;
    private boolean jetFormsData;
    /**
     * A boxed Integer, so unlike the primitive booleans it can be null.
     */
    private Integer jobState;
    /**
     * The page count travels as text, not as a number.
     */
    private String pagesNumber;
    private String jobPrinter;

    public SetRedirectJobsData_CMD(String aDialogID, List<JobLocator> aLocators, boolean aInfoJobLocator, boolean aJetFormsData, Integer aJobState, String aPagesNumber, String aJobPrinter) {
        dialogID = aDialogID;
        locators = aLocators;
        infoJobLocator = aInfoJobLocator;
        jetFormsData = aJetFormsData;
        jobState = aJobState;
        pagesNumber = aPagesNumber;
        jobPrinter = aJobPrinter;
    }

    public String getDialogID() {
        return dialogID;
    }

    public List<JobLocator> getLocators() {
        return locators;
    }

    public boolean isInfoJobLocator() {
        return infoJobLocator;
    }

    public boolean isJetFormsData() {
        return jetFormsData;
    }

    public Integer getJobState() {
        return jobState;
    }

    public String getPagesNumber() {
        return pagesNumber;
    }

    public String getJobPrinter() {
        return jobPrinter;
    }
}
