/*
 * Bundles the locators of the jobs to preview with a compression flag and a maximum view size, all
 * fixed at construction.
 */
package de.profiforms.spooler.job.command;

import com.lh.spooler.JobLocator;
import java.io.Serializable;
import java.util.List;

/**
 * Asks for the preview URLs of jobs; answered by SetPreviewJobsURL_CMD.
 */
public class GetPreviewJobsURL_CMD implements Serializable {

    /**
     * Stored by reference, not copied.
     */
    private List<JobLocator> locators;
    private boolean compressed;
    /**
     * A long with no range check here, so zero or negative values are kept as given.
     */
    private long maxViewSize;

    public GetPreviewJobsURL_CMD(List<JobLocator> aLocators, boolean aCompressed, long aMaxViewSize) {
        locators = aLocators;
        compressed = aCompressed;
        maxViewSize = aMaxViewSize;
    }

    public List<JobLocator> getLocators() {
        return locators;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public long getMaxViewSize() {
        return maxViewSize;
    }
}
