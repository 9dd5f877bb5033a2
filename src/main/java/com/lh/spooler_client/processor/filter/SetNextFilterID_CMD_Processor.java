/*
 * Passes the ID carried by a SetNextFilterID_CMD to the spooler frame's setNextFilterID; the
 * message is cast unchecked, so any other type throws ClassCastException.
 */
package com.lh.spooler_client.processor.filter;

import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.filter.command.SetNextFilterID_CMD;

public class SetNextFilterID_CMD_Processor extends AbstractCommandProcessor
{
	public SetNextFilterID_CMD_Processor(spooler_client aClient)
    {
	    super(aClient);
    }

	@Override
	public void processMessage(Object aMessage) throws Exception
    {
		SetNextFilterID_CMD cmd = (SetNextFilterID_CMD) aMessage;
		getClient().getSpoolerFrame().setNextFilterID(cmd.getID());
    }
}
