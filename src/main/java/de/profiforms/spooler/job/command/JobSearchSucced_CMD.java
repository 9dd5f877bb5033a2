/*
 * Serializable message reporting a search hit: the search ID names the search that succeeded and
 * the locator points at the job it found, both stored as passed.
 */
package de.profiforms.spooler.job.command;

import com.lh.spooler.JobLocator;
import java.io.Serializable;

/**
 * A job search found a job.
 */
public class JobSearchSucced_CMD implements Serializable {

    private String searchID;
    private JobLocator locator;

    public JobSearchSucced_CMD(String aSearchID, JobLocator aLocator) {
        searchID = aSearchID;
        locator = aLocator;
    }

    public String getSearchID() {
        return searchID;
    }

    public JobLocator getLocator() {
        return locator;
    }
}
