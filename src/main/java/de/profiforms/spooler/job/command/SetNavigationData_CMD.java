/*
 * Serializable snapshot of the job view's paging, sent as one message so the current page, the
 * last page and both job counts arrive together. Pages are counted from 0, so a view of 3 pages
 * has lastPage 2. The job counts are longs, while the page indexes are ints.
 */
package de.profiforms.spooler.job.command;

import java.io.Serializable;

/**
 * The paging state of the job view (pages counted from 0) and the job counts.
 */
public class SetNavigationData_CMD implements Serializable {

    private int currentPage;
    private int lastPage;
    private long jobsInScopeNumber;
    private long jobsNumber;

    public SetNavigationData_CMD(int aCurrentPage, int aLastPage, long aJobsInScopeNumber, long aJobsNumber) {
        currentPage = aCurrentPage;
        lastPage = aLastPage;
        jobsInScopeNumber = aJobsInScopeNumber;
        jobsNumber = aJobsNumber;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public long getJobsInScopeNumber() {
        return jobsInScopeNumber;
    }

    public long getJobsNumber() {
        return jobsNumber;
    }
}
