/*
 * Carries the locators of the jobs to abort. The list reference is stored as given, not copied, so
 * later changes by the caller show through getLocators.
 */
package de.profiforms.spooler.job.command;

import com.lh.spooler.JobLocator;
import java.io.Serializable;
import java.util.List;

/**
 * Aborts jobs.
 */
public class AbortJobs_CMD implements Serializable {

    private List<JobLocator> locators;

    public AbortJobs_CMD(List<JobLocator> aLocators) {
        locators = aLocators;
    }

    public List<JobLocator> getLocators() {
        return locators;
    }
}
