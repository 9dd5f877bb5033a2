/*
 * Reacts to a JobSearchFailed_CMD by taking the find-job dialog the frame returns for the
 * command's search ID and calling searchFailed on it; with no matching dialog the message is
 * dropped.
 */
package com.lh.spooler_client.processor.job;

import com.lh.spooler_client.job.FindJobDialog;
import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.job.command.JobSearchFailed_CMD;

public class JobSearchFailed_CMD_Processor extends AbstractCommandProcessor
{
	public JobSearchFailed_CMD_Processor(spooler_client aClient)
    {
	    super(aClient);
    }

	@Override
	public void processMessage(Object aMessage) throws Exception
    {
		JobSearchFailed_CMD cmd = (JobSearchFailed_CMD) aMessage;
		
		FindJobDialog dialog = getClient().getSpoolerFrame().getFindJobDialog(cmd.getSearchID()); 
		if ( dialog != null )
			dialog.searchFailed();
    }
}
