/*
 * Handles a ShowErrorMessage_CMD by building an error text and showing it in the spooler frame.
 * The error key is looked up in the client's res; if that throws, the failure is logged and the
 * raw key is used. Either way " : " and the command's message follow, so key "k" with message "m"
 * gives "k : m" on failure.
 */
package com.lh.spooler_client.processor.error;

import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.command.ShowErrorMessage_CMD;

public class ShowErrorMessage_CMD_Processor extends AbstractCommandProcessor
{
	public ShowErrorMessage_CMD_Processor(spooler_client aClient)
	{
		super(aClient);
	}

	public void processMessage(Object aMessage)
	{
		ShowErrorMessage_CMD cmd = (ShowErrorMessage_CMD) aMessage;
		StringBuffer message = new StringBuffer();
		try
		{
			message.append(getClient().res.getString(cmd.getErrorKey()));
		}
		catch ( Exception e )
		{
			getClient().getLogger().error("can't resolve resource[" + cmd.getErrorKey() + "]", e);
			message.append(cmd.getErrorKey());
		}
		message.append(" : " + cmd.getMessage());
		getClient().getSpoolerFrame().showError(message.toString());
	}
}
