/*
 * Serializable message reporting that a job search found no job; the search ID tells the receiver
 * which search ended without a result.
 */
package de.profiforms.spooler.job.command;

import java.io.Serializable;

/**
 * A job search found no job.
 */
public class JobSearchFailed_CMD implements Serializable {

    private String searchID;

    public JobSearchFailed_CMD(String aSearchID) {
        searchID = aSearchID;
    }

    public String getSearchID() {
        return searchID;
    }
}
