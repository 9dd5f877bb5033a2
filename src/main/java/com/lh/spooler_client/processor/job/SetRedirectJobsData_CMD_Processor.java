/*
 * Opens a redirect dialog for the jobs in a SetRedirectJobsData_CMD and, when the user confirms,
 * asks the client to redirect them. The command's dialog ID picks the constructor: if the server
 * connection finds a QueueDialog, the ReprintDialog gets it as an extra argument, otherwise only
 * the spooler frame is passed. The title comes from the "redirect" resource key.
 */
package com.lh.spooler_client.processor.job;

import com.lh.spooler.Printer;
import com.lh.spooler_client.QueueDialog;
import com.lh.spooler_client.ReprintDialog;
import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.job.command.SetRedirectJobsData_CMD;
import de.profiforms.spooler.printer.PrinterLocator;

public class SetRedirectJobsData_CMD_Processor extends AbstractCommandProcessor
{
	public SetRedirectJobsData_CMD_Processor(spooler_client aClient)
    {
	    super(aClient);
    }

	@Override
	public void processMessage(Object aMessage) throws Exception
    {
		SetRedirectJobsData_CMD cmd = (SetRedirectJobsData_CMD) aMessage;
		
		String dialogID = cmd.getDialogID();
		String dialogName = spooler_client.res.getString("redirect");
		ReprintDialog dialog;
	
		QueueDialog queueDialog = getClient().getServerConnect().findQueueDialogByID(dialogID);
		if ( queueDialog != null )
		{
			dialog = new ReprintDialog(getClient().getSpoolerFrame(), queueDialog, dialogName, cmd.getLocators(), cmd.isInfoJobLocator(), cmd.isJetFormsData(), cmd.getJobState().intValue(), cmd.getPagesNumber(), cmd.getJobPrinter())
			{
				public void onOk()
				{
					super.onOk();

					Printer printerFrom = getPrinterFrom();
					Printer printerTo = getPrinterTo();

					// A printer that is not chosen gives a null locator instead of failing, so
					// redirectJob may receive null for either end.
					PrinterLocator printerFromLocator = printerFrom != null ? printerFrom.getPrinterDescriptor().getPrinterLocator() : null;
					PrinterLocator printerToLocator = printerTo != null ? printerTo.getPrinterDescriptor().getPrinterLocator() : null;

					// The job locators and page range are read from the dialog when OK is pressed,
					// so changes made in the dialog override the command's data.
					getClient().redirectJob(getJobLocators(), getPageFrom(), getPageTo(), printerFromLocator, printerToLocator);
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

					Printer printerFrom = getPrinterFrom();
					Printer printerTo = getPrinterTo();

					PrinterLocator printerFromLocator = printerFrom != null ? printerFrom.getPrinterDescriptor().getPrinterLocator() : null;
					PrinterLocator printerToLocator = printerTo != null ? printerTo.getPrinterDescriptor().getPrinterLocator() : null;

					getClient().redirectJob(getJobLocators(), getPageFrom(), getPageTo(), printerFromLocator, printerToLocator);
					hide();
				}
			};
		}

		dialog.show();
	}
}
