package com.lh.spooler.command;

import java.util.List;

/**
 * Requests of the job table to the server. Job lists are lists of com.lh.spooler.JobLocator.
 */
public interface JobTableBrokerInt {
    void getJobTableHeader();

    void getCurrentJobScope();

    void addJobTableHeaderColumn(Object prevColumn, Object newColumn);

    void updateJobTableHeaderColumn(Object column);

    void removeJobTableHeaderColumn(Object column);

    void clearJobScope(Object scopeID);

    void refreshJobs(List jobLocators);

    void removeJobs(List jobLocators);

    void abortJobs(List jobLocators);

    void getJobsPreview(List jobLocators);

    void setJobsMarker(List jobLocators, boolean enableMarker);
}
