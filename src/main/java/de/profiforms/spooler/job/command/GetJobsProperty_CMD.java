/*
 * Bundles the locators of the jobs whose properties are requested with a compression flag and a
 * dialog ID, all fixed at construction.
 */
package de.profiforms.spooler.job.command;

import com.lh.spooler.JobLocator;
import java.io.Serializable;
import java.util.List;

/**
 * Asks for the properties of jobs; answered by SetJobProperty_CMD.
 */
public class GetJobsProperty_CMD implements Serializable {

    /**
     * Stored by reference, not copied.
     */
    private List<JobLocator> locators;
    private boolean compressed;
    /**
     * Only carried along; nothing in this class reads or checks it.
     */
    private String dialogID;

    public GetJobsProperty_CMD(List<JobLocator> aLocators, boolean aCompressed, String aDialogID) {
        locators = aLocators;
        compressed = aCompressed;
        dialogID = aDialogID;
    }

    public List<JobLocator> getLocators() {
        return locators;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public String getDialogID() {
        return dialogID;
    }
}
