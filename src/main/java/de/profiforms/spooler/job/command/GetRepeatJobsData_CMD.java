package de.profiforms.spooler.job.command;

import com.lh.spooler.JobLocator;
import java.io.Serializable;
import java.util.List;

/**
 * Asks for the data needed for printing jobs again; answered by SetRepeatJobsData_CMD.
 */
public class GetRepeatJobsData_CMD implements Serializable {

    private List<JobLocator> locators;
    private String dialogID;

    public GetRepeatJobsData_CMD(List<JobLocator> aLocators, String aDialogID) {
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
