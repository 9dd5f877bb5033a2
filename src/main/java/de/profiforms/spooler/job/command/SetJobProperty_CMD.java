package de.profiforms.spooler.job.command;

import java.io.Serializable;

/**
 * The properties of a job, for the dialog with the given ID.
 */
public class SetJobProperty_CMD implements Serializable {

    private String dialogID;
    private JobProperty jobProperty;

    public SetJobProperty_CMD(String aDialogID, JobProperty aJobProperty) {
        dialogID = aDialogID;
        jobProperty = aJobProperty;
    }

    public String getDialogID() {
        return dialogID;
    }

    public JobProperty getJobProperty() {
        return jobProperty;
    }
}
