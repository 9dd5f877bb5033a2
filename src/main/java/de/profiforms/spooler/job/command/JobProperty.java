/*
 * Value object for one job: its locator, its variables map and the URL of its history page. The
 * constructor stores the three references as passed, and the getters hand the same objects back.
 * There are no setters, but a change to the passed map still shows through getVariables.
 */
package de.profiforms.spooler.job.command;

import com.lh.spooler.JobLocator;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;

/**
 * The properties of a job: its variables and the URL of its history page.
 */
public class JobProperty implements Serializable {

    private JobLocator locator;
    private Map<String, String> variables;
    private URL jobHistoryURL;

    public JobProperty(JobLocator aLocator, Map<String, String> aVariables, URL aJobHistoryURL) {
        locator = aLocator;
        variables = aVariables;
        jobHistoryURL = aJobHistoryURL;
    }

    public JobLocator getLocator() {
        return locator;
    }

    public Map<String, String> getVariables() {
        return variables;
    }

    public URL getJobHistoryURL() {
        return jobHistoryURL;
    }
}
