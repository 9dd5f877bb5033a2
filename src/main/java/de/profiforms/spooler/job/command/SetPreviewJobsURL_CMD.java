package de.profiforms.spooler.job.command;

import java.io.Serializable;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * One map per job with the preview URLs under "withLimit" and "withNoLimit".
 */
public class SetPreviewJobsURL_CMD implements Serializable {

    private List<Map<String, URL>> jobsURLs;

    public SetPreviewJobsURL_CMD(List<Map<String, URL>> aJobsURLs) {
        jobsURLs = aJobsURLs;
    }

    public List<Map<String, URL>> getJobsURLs() {
        return jobsURLs;
    }
}
