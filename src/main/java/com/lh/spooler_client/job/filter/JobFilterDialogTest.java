package com.lh.spooler_client.job.filter;

import junit.framework.TestCase;

public class JobFilterDialogTest extends TestCase {

    private TimePanel timePanel;

    protected void setUp() throws Exception {
        timePanel = new TimePanel(null);
    }

    protected void tearDown() throws Exception {
   }

    /**
     * Round-trips a timestamp through the time panel, which shows whole seconds; exact equality
     * means no second may be lost.
     */
    public void test_getFrom() {
       
       long timestampIn = System.currentTimeMillis() / 1000 * 1000;
		timePanel.setFrom(timestampIn);
		long timestampOut = timePanel.getFrom();
        assertEquals(timestampOut, timestampIn);

	}
 
}
