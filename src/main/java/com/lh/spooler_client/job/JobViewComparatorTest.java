/*
 * Compares two jobs with IDs 1 and 2 while changing the sort pattern and string flag of one shared
 * HeaderColumn between comparisons. The comparator keeps a reference to that column object, so
 * each setter takes effect without building a new comparator. The three checks cover numeric
 * ordering, a lexical difference and lexical equality.
 */
package com.lh.spooler_client.job;

import junit.framework.TestCase;

public class JobViewComparatorTest extends TestCase
{

    JobViewComparator comp;
    HeaderColumn column;

    public JobViewComparatorTest()
    {
        super();
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception
    {
        super.setUp();
        column = new HeaderColumn("Test", "", "@JobId.");
        comp = new JobViewComparator(column);
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void test_compare()
    {
        int result = 0;
        
        Object[] fields1 = {"1", "bbb", "test"};
        Object[] fields2 = {"2", "aaa", "test"};
        
        JobView jv1 = new JobView(fields1);
        JobView jv2 = new JobView(fields2);
        
        jv1.setJobID(1);
        jv2.setJobID(2);
        // addVariable stores names upper-cased, so the mixed-case names in the sort patterns below
        // must be matched without regard to case for these comparisons to see the values.
        jv1.addVariable("JOBID", String.valueOf(jv1.getJobID()));
        jv1.addVariable("TEXT1", "bbb");
        jv1.addVariable("TEXT2", "test");
        jv2.addVariable("JOBID", String.valueOf(jv2.getJobID()));
        jv2.addVariable("TEXT1", "aaa");
        jv2.addVariable("TEXT2", "test");
        
        //1.compare with numeric value: @JobID.
        column.setSortPattern("@JobID.");
        column.setSortAsString(false);
        result = comp.compare(jv1, jv2);
        // Numeric path with a pattern: the JOBID values "1" and "2" parse to 1 and 2, and
        // 1.compareTo(2) is negative.
        assertEquals("1 smaller than 2", true, result < 0);
        
        //2. compare with alphanumeric: @Text1.
        column.setSortPattern("@Text1.");
        column.setSortAsString(true);
        result = comp.compare(jv1, jv2);
        // "bbb".compareTo("aaa") is positive, although job 1 sorts before job 2 numerically.
        assertEquals("1 greater than 2", true, result > 0);
        
        // The string flag is still true from the previous step; both jobs hold "test", so the
        // result is 0.
        column.setSortPattern("@Text2.");
        result = comp.compare(jv1, jv2);
        assertEquals("1 equals 2", 0, result);
    }

}
