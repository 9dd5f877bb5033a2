package com.lh.spooler_client.job;

import com.lh.spooler.JobLocator;
import com.sun.gui.TreeTableNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a single job in job table.
 *
 */
public class JobView extends TreeTableNode
{
    /**
     * Identity used by getID, getJobLocator and the comparator's default order.
     */
    private long jobID;
    private long infoJobID;
    private int state;
    private Map variables = new HashMap();
    
    /**
     * constructor
     *
     * @param   fieldsList  array of fields of this node
     */
    public JobView(Object[] fieldsList)
    {
        super(fieldsList);
    }
    
    /**
     * Returns the unique ID of this node.
     *
     * @return  unique ID
     */
    public Object getID()
    {
        return jobID;
    }
    
    /**
     * Returns the id of this job.
     *
     * @return  id of the job
     */
    public long getJobID()
    {
        return jobID;
    }
    
    /**
     * Sets the id of this job.
     *
     * @param   aJobID
     */
    public void setJobID(long aJobID)
    {
        jobID = aJobID;
    }
    
    public void setInfoJobID(long aInfoJobID)
    {
        infoJobID = aInfoJobID;
    }
    
    public long getInfoJobID()
    {
        return infoJobID;
    }
    
    /**
     * Returns the state of this job.
     *
     * @return  state
     */
    public int getState()
    {
        return this.state;
    }
    
    /**
     * Sets the state of this job.
     *
     * @param   state
     */
    public void setState(int state)
    {
        this.state = state;
    }
    
    /**
     * Returns the data field at specified column number.
     *
     * @param   index
     * @return  data field at index, or <code>null</code> if there is none
     */
    public Object getField(int index)
    {
        // An out-of-range index yields null instead of an exception, so callers may ask for
        // columns beyond this row's field count.
        try
        {
            return super.getField(index);
        }
        catch(IndexOutOfBoundsException e)
        {
            return null;
        }
    }
    
    /**
     * addVariable stores keys in upper case, so varName is looked up upper-cased: "jobid" finds
     * a value stored under "JOBID". Keys given through setVariables are also tried as given.
     */
    public String getVariable(String varName)
    {
        Object value = variables.get(varName.toUpperCase());
        return (String)(value != null ? value : variables.get(varName));
    }
    
    public void addVariable(String name, String value)
    {
        variables.put(name.toUpperCase(), value);
    }
    
    public Map getVariables()
    {
        // Returns a copy, so changes to it do not reach this job.
        return new HashMap(variables);
    }

    public void setVariables(Map variables)
    {
        // Keeps the given map itself and does not upper-case its keys, so later lookups depend on
        // the key case the caller used.
        this.variables = variables;
    }
    
    
    public JobLocator getJobLocator()
    {
        // The locator takes the info job ID first, then the job ID.
        return new JobLocator(new Long(infoJobID), new Long(jobID));
    }
}
