/*
 * Pairs the locators of the jobs to redirect with a dialog ID, both fixed at construction and with
 * no setters.
 */
package de.profiforms.spooler.job.command;

import com.lh.spooler.JobLocator;
import java.io.Serializable;
import java.util.List;

/**
 * Asks for the data needed for redirecting jobs; answered by SetRedirectJobsData_CMD.
 */
public class GetRedirectJobsData_CMD implements Serializable {

    /**
     * Stored by reference, not copied, so later changes by the caller show through getLocators.
     */
    private List<JobLocator> locators;
    private String dialogID;

    public GetRedirectJobsData_CMD(List<JobLocator> aLocators, String aDialogID) {
        locators = aLocators;
        dialogID = aDialogID;
    }

    public List<JobLocator> getLocators() {
        return locators;
    }

    public String getDialogID() {
        return dialogID;
    }
}
