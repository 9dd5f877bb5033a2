/*
 * Opens a reprint dialog for the jobs in a SetRepeatJobsData_CMD and sends a repeat request when
 * OK is pressed. As in the redirect processor, a QueueDialog found for the command's dialog ID
 * becomes an extra constructor argument, otherwise only the spooler frame is passed. The title
 * comes from the "Reprint" resource key.
 */
package com.lh.spooler_client.processor.job;

import com.lh.spooler_client.QueueDialog;
import com.lh.spooler_client.ReprintDialog;
import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.job.command.SetRepeatJobsData_CMD;

import java.util.HashMap;
import java.util.Map;

public class SetRepeatJobsData_CMD_Processor extends AbstractCommandProcessor
{
	public SetRepeatJobsData_CMD_Processor(spooler_client aClient)
    {
	    super(aClient);
    }

	@Override
	public void processMessage(Object aMessage) throws Exception
    {
		SetRepeatJobsData_CMD cmd = (SetRepeatJobsData_CMD) aMessage;
		
			String dialogID = cmd.getDialogID();
			String dialogName = spooler_client.res.getString("Reprint");
			ReprintDialog dialog;

			QueueDialog queueDialog = getClient().getServerConnect().findQueueDialogByID(dialogID);
			if ( queueDialog != null )
			{
				dialog = new ReprintDialog(getClient().getSpoolerFrame(), queueDialog, dialogName, cmd.getLocators(), cmd.isInfoJobLocator(), cmd.isJetFormsData(), cmd.getJobState().intValue(), cmd.getPagesNumber(), cmd.getJobPrinter())
				{
					public void onOk()
					{
						super.onOk();
						// Two request forms: with documents selected, the document string is
						// passed to repeatJobs as the variable OMS_DOCUMENT_IDS and no page range
						// is sent; otherwise the dialog's page range is used.
						if (isSelectedDocs())
						{
							Map<String,String> variables = new HashMap<String,String>();
							variables.put("OMS_DOCUMENT_IDS", getDocs());
							// The third argument is the negation of isPrinterChangeAllocation, so
							// ticking that option sends false.
							getClient().repeatJobs(getJobLocators(), getResponsiblePrinter(), !isPrinterChangeAllocation(), variables);
						}
						else
						{
							getClient().repeatJobs(getJobLocators(), getPageFrom(), getPageTo(), getResponsiblePrinter(), !isPrinterChangeAllocation());
						}
						hide();
					}
				};
			}
			else
			{
				// Same OK handling as above; only the dialog's owner differs.
				dialog = new ReprintDialog(getClient().getSpoolerFrame(),  dialogName, cmd.getLocators(), cmd.isInfoJobLocator(), cmd.isJetFormsData(), cmd.getJobState().intValue(), cmd.getPagesNumber(), cmd.getJobPrinter())
				{
					public void onOk()
					{
						super.onOk();
						if (isSelectedDocs())
						{
							Map<String,String> variables = new HashMap<String,String>();
							variables.put("OMS_DOCUMENT_IDS", getDocs());
							getClient().repeatJobs(getJobLocators(), getResponsiblePrinter(), !isPrinterChangeAllocation(), variables);
						}
						else
						{
							getClient().repeatJobs(getJobLocators(), getPageFrom(), getPageTo(), getResponsiblePrinter(), !isPrinterChangeAllocation());
						}
						hide();
					}
				};
			}

			dialog.show();

		}
	}
