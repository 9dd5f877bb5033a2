/*
 * Reacts to a JobSearchSucced_CMD: the find-job dialog the frame returns for the search ID gets
 * searchSucced if it exists. Then, whether or not a dialog was found, the frame's job focus moves
 * to the command's locator.
 */
package com.lh.spooler_client.processor.job;

import com.lh.spooler_client.job.FindJobDialog;
import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.job.command.JobSearchSucced_CMD;

public class JobSearchSucced_CMD_Processor extends AbstractCommandProcessor
{
	public JobSearchSucced_CMD_Processor(spooler_client aClient)
    {
	    super(aClient);
    }

	@Override
	public void processMessage(Object aMessage) throws Exception
    {
		JobSearchSucced_CMD cmd = (JobSearchSucced_CMD) aMessage;
		
		FindJobDialog dialog = getClient().getSpoolerFrame().getFindJobDialog(cmd.getSearchID()); 
		if ( dialog != null )
			dialog.searchSucced();
		getClient().getSpoolerFrame().setJobFocus(cmd.getLocator());
    }
}
