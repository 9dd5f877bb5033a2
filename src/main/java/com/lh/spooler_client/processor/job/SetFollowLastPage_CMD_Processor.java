/*
 * Applies a SetFollowLastPage_CMD by passing its flag to the spooler frame's setFollowTheLastPage.
 * The frame is null-checked first, so a command that arrives while getSpoolerFrame returns null is
 * ignored.
 */
package com.lh.spooler_client.processor.job;

import com.lh.spooler_client.SpoolerFrame;
import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.job.command.SetFollowLastPage_CMD;

public class SetFollowLastPage_CMD_Processor extends AbstractCommandProcessor
{
	public SetFollowLastPage_CMD_Processor(spooler_client aClient)
    {
	    super(aClient);
    }

	@Override
	public void processMessage(Object aMessage) throws Exception
    {
		SetFollowLastPage_CMD cmd = (SetFollowLastPage_CMD) aMessage;
		
		SpoolerFrame frame = getClient().getSpoolerFrame();
		if ( frame != null )
			frame.setFollowTheLastPage(cmd.isFollowLastPage());
    }
}
