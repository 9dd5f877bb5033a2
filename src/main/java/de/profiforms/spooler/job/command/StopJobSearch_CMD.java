/*
 * Serializable request that names by its ID the search to stop, the same ID carried by
 * JobSearchSucced_CMD and JobSearchFailed_CMD.
 */
package de.profiforms.spooler.job.command;

import java.io.Serializable;

/**
 * Stops a running job search.
 */
public class StopJobSearch_CMD implements Serializable {

    private String searchID;

    public StopJobSearch_CMD(String aSearchID) {
        searchID = aSearchID;
    }

    public String getSearchID() {
        return searchID;
    }
}
