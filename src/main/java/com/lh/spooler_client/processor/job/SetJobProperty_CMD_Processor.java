/*
 * Opens a JobPropertyDialog filled with the job property from a SetJobProperty_CMD. The command's
 * dialog ID selects the owner: if the server connection finds a QueueDialog with that ID, the
 * property dialog belongs to it, otherwise it belongs to the spooler frame. In both cases OK only
 * hides the dialog, without calling the superclass onOk.
 */
package com.lh.spooler_client.processor.job;

import com.lh.spooler_client.QueueDialog;
import com.lh.spooler_client.job.JobPropertyDialog;
import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.job.command.SetJobProperty_CMD;

public class SetJobProperty_CMD_Processor extends AbstractCommandProcessor
{
	public SetJobProperty_CMD_Processor(spooler_client aClient)
    {
	    super(aClient);
    }

	@Override
	public void processMessage(Object aMessage) throws Exception
	{
		SetJobProperty_CMD cmd = (SetJobProperty_CMD) aMessage;
		String dialogID = cmd.getDialogID();
		JobPropertyDialog dialog;
		QueueDialog queueDialog = getClient().getServerConnect().findQueueDialogByID(dialogID);
		if ( queueDialog != null )
		{
			dialog = new JobPropertyDialog(queueDialog, getClient().getResourceBundle())
					{
						public void onOk()
						{
							hide();
						}
					};
		}
		else
		{
			dialog = new JobPropertyDialog(getClient().getSpoolerFrame(), getClient().getResourceBundle())
					{
						public void onOk()
						{
							hide();
						}
					};
		}

		dialog.setJobProperty(cmd.getJobProperty());
		dialog.show();
	}
}
