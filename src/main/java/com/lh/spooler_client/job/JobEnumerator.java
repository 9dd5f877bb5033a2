/*
 * Serializable record of one started job: its own id, the id of a related job, an int state and a
 * map of variables. Child jobs can be attached as a list of further records, forming a tree. The
 * record keeps the list and map it is given rather than copies.
 */
package com.lh.spooler_client.job;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: 		Stores job run information</p>
 */
public class JobEnumerator implements Serializable {
	/** Serial Version */
	private static final long serialVersionUID = 1;

	// Attributes
	// --------------------------------------------
	/** JobID of started job */
	private long jobID;
	/** JobID of related job */
	private long infoJobID;
	/** Jobstate */
	private int state;
	/**
	 * Kept as given, so later changes the caller makes to this map show through here.
	 */
	private Map<String, String> variables;
	/** Child jobs */
	private List<JobEnumerator> jobs;
	
	// Constuctor
	// --------------------------------------------
	public JobEnumerator(long aInfoJobID, long aJobID, int aState,
			Map<String, String> aVariables) {
		// Note the argument order: the related job id comes first, then the started job's id.
		jobID = aJobID;
		infoJobID = aInfoJobID;
		state = aState;
		variables = aVariables;
	}
	
	// Accessors
	// --------------------------------------------	
	public List<JobEnumerator> getChilds() {
		// Null until setChilds is called, since the constructor leaves it unset.
		return jobs;
	}
	public void setChilds(List<JobEnumerator> aJobs) {
		jobs = aJobs;
	}
	public long getJobID() {
		return jobID;
	}
	public long getInfoJobID() {
		return infoJobID;
	}
	public int getState() {
		return state;
	}
	public Map<String, String> getVariables() {
		return variables;
	}
	public void setJobID(long aJobID) {
		jobID = aJobID;
	}
	public void setInfoJobID(long aInfoJobID) {
		infoJobID = aInfoJobID;
	}
	public void setState(int aState) {
		state = aState;
	}
	public void setVariables(Map<String, String> aVariables) {
		variables = aVariables;
	}
}
