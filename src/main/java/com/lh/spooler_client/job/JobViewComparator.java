/*
 * Orders JobView rows for one header column, which supplies a sort pattern, a string-or-numeric
 * flag and a direction. String sorting fills the job's variables into the pattern and compares the
 * resulting text; numeric sorting uses the job ID when there is no pattern, otherwise the first
 * variable named in the pattern, parsed as a long. With a null column the order is numeric
 * ascending by job ID. setHeaderColumn lets one instance be reused for whichever column is being
 * sorted.
 */
package com.lh.spooler_client.job;

import com.lh.spooler.util.SpoolerUtil;

import java.util.Comparator;
import java.util.List;

public class JobViewComparator implements Comparator
{
    HeaderColumn headerColumn;

    public JobViewComparator(HeaderColumn headerColumn)
    {
        super();
        this.headerColumn = headerColumn;
    }

    /**
     * Substitutes the variables in a pattern-string with the values of the given <code>JobView</code>.
     * @param aJobView the job, whose variables's values will be inserted into the pattern-string
     * @param patternString the pattern-string
     * @return the input-pattern-string with substituted variables
     */
    private String parsePatternString(JobView aJobView, String patternString)
    {
        // getVariables hands over a copy of the job's map, so substitution cannot alter the job's
        // own variables.
        return SpoolerUtil.parseVariablesPattern(patternString, aJobView.getVariables(), patternString);
    }

    /**
     * new Long rejects both non-numeric text and null with NumberFormatException, so a missing
     * variable also comes back as null here.
     */
    private Long parseLongOrNull(String value)
    {
        try
        {
            return new Long(value);
        } catch (NumberFormatException nfe)
        {
            return null;
        }
    }
    
    public int compare(Object obj1, Object obj2)
    {
        // Nulls are rejected before the type check, so a null argument gives NullPointerException
        // rather than ClassCastException.
        if(obj1 == null || obj2 == null)
        {
            throw new NullPointerException();
        }
        
        if( (obj1 instanceof JobView) && (obj2 instanceof JobView) )
        {
            int retval = 0;
            
            JobView jobView1 = (JobView)obj1;
            JobView jobView2 = (JobView)obj2;
            
            String sortPattern = null;
            boolean isSortAsString = false;
            boolean isSortAscending = true;
            
            if(headerColumn != null)
            {
                sortPattern = headerColumn.getSortPattern();
                isSortAsString = headerColumn.isSortAsString();
                isSortAscending = headerColumn.isSortAscending();
            }
        
            // The string path needs a pattern; with the string flag set but no pattern, the
            // comparison falls back to job IDs.
            if(isSortAsString && (sortPattern != null) )
            {
                String value1 = null;
                String value2 = null;
                
                value1 = parsePatternString(jobView1, sortPattern);
                value2 = parsePatternString(jobView2, sortPattern);
    
                // String.compareTo is case-sensitive by character code, so "Zeta" sorts before
                // "alpha".
                retval = value1.compareTo(value2);
            }
            else
            {
                try
                {
                    Long value1, value2;
                    
                    if (sortPattern == null)
                    {
                        // if not specified, sort with jobNumber
                        value1 = new Long(jobView1.getJobID());
                        value2 = new Long(jobView2.getJobID());
                    } else 
                    {
                        // Only the first variable in the pattern is used; an empty list from
                        // getVariables would make get(0) throw IndexOutOfBoundsException, which is
                        // not caught.
                        List l = SpoolerUtil.getVariables(sortPattern);
                        String variable = l.get(0).toString().toUpperCase();
                        // A missing or non-numeric value sorts before all numeric values, and
                        // such jobs compare equal to each other.
                        value1 = parseLongOrNull(jobView1.getVariable(variable));
                        value2 = parseLongOrNull(jobView2.getVariable(variable));
                    }
                
                    if (value1 == null || value2 == null)
                    {
                        // A null counts as 0 and a number as 1: value1 null, value2 5 gives 0 - 1
                        // = -1. Descending order negates this, moving such jobs to the end.
                        retval = (value1 == null ? 0 : 1) - (value2 == null ? 0 : 1);
                    } else
                    {
                        retval = value1.compareTo(value2);
                    }
                    
                } catch (NumberFormatException nfe)
                {
                    System.out.println("number format exception cought");
                }
            }
            
            if(isSortAscending == false)
            {
                retval *= -1;
            }
			
            return retval;
        }
        else
        {
            // Two non-null objects that are not both JobView are rejected.
            throw new ClassCastException("Passed objects are none of type JobView.");
        }
    }

    public void setHeaderColumn(HeaderColumn headerColumn)
    {
        this.headerColumn = headerColumn;
    }

    public HeaderColumn getHeaderColumn()
    {
        return headerColumn;
    }

}
