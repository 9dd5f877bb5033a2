/*
 * Updates the job table's navigation bar and job scope info from a SetNavigationData_CMD, and does
 * nothing when there is no spooler frame.
 */
package com.lh.spooler_client.processor.job;

import com.lh.gui.AbstractNavigationBar;
import com.lh.spooler_client.SpoolerFrame;
import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.job.command.SetNavigationData_CMD;

public class SetNavigationData_CMD_Processor extends AbstractCommandProcessor
{
	public SetNavigationData_CMD_Processor(spooler_client aClient)
    {
	    super(aClient);
    }

	@Override
	public void processMessage(Object aMessage) throws Exception
    {
		SetNavigationData_CMD cmd = (SetNavigationData_CMD) aMessage;
		
		SpoolerFrame frame = getClient().getSpoolerFrame();
		if ( frame != null )
		{
			AbstractNavigationBar nb = frame.getJobTableNavigationControl();
			nb.setFirstPage(1);
			// The command's page numbers are shifted by one onto a bar that starts at 1: lastPage
			// 4 and currentPage 0 show as pages 1 to 5 with page 1 current.
			nb.setLastPage(cmd.getLastPage() + 1);
			nb.setCurrentPage(cmd.getCurrentPage() + 1);
			frame.setJobScopeInfo(cmd.getJobsInScopeNumber(), cmd.getJobsNumber());
		}
    }
}
