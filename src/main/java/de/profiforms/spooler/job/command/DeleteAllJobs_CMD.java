package de.profiforms.spooler.job.command;

import java.io.Serializable;

/**
 * Deletes all jobs.
 */
public class DeleteAllJobs_CMD implements Serializable {
}
