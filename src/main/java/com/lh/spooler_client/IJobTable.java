/*
 * Declares how a job table is loaded, extended, updated and pruned with job collections.
 */
package com.lh.spooler_client;

import java.util.Collection;

public interface IJobTable {
  public void loadJobs (Collection jobs);
  public void addJobs (Collection jobs );
  public void updateJobs (Collection jobs );
  public void removeJobs (Collection jobs );
 
}
