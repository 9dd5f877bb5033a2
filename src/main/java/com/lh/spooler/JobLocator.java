/*
 * Identifies a job by an info job ID and a job ID, either of which may be null; equals and
 * hashCode compare both IDs, two nulls counting as equal, so equal locators find the same map or
 * set entry.
 */
package com.lh.spooler;

import java.io.Serializable;

/**
 * Identifies a job by its info job id and job id.
 */
public class JobLocator implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long infoJobID;
    private Long jobID;

    public JobLocator(Long infoJobID, Long jobID) {
        this.infoJobID = infoJobID;
        this.jobID = jobID;
    }

    public Long getInfoJobID() {
        return infoJobID;
    }

    public Long getJobID() {
        return jobID;
    }

    public boolean equals(Object o) {
        if (!(o instanceof JobLocator))
            return false;
        JobLocator l = (JobLocator) o;
        return equal(infoJobID, l.infoJobID) && equal(jobID, l.jobID);
    }

    private static boolean equal(Long a, Long b) {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode() {
        // Example: info job ID 2 and job ID 5 give 31 * 2 + 5 = 67, and a null ID contributes 0.
        return 31 * (infoJobID == null ? 0 : infoJobID.hashCode()) + (jobID == null ? 0 : jobID.hashCode());
    }
}
