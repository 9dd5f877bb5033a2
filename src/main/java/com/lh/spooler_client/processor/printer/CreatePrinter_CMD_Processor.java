package com.lh.spooler_client.processor.printer;

import com.lh.spooler_client.spooler_client;

import de.profiforms.common.GenericMessageProcessorInt;
import de.profiforms.spooler.printer.command.CreatePrinter_CMD;

/**
 * Handles a spooler command that adds one printer descriptor to the client's printer model.
 */
public class CreatePrinter_CMD_Processor implements GenericMessageProcessorInt
{
	private final spooler_client client;

	public CreatePrinter_CMD_Processor(spooler_client aClient)
	{
		client = aClient;
	}

	/**
	 * Hinzufügen eines neuen Druckers zur Druckermodell
	 *
	 * @param aMessage Vom Spooler empfangenes Befehls-Objekt mit den Druckerdetails
	 */
	public void processMessage(Object aMessage)
	{
		CreatePrinter_CMD msg = (CreatePrinter_CMD) aMessage;

		// The descriptor is handed on as received.
		client.getPrinterModel().addPrinter(msg.getPrinterDescriptor());
	}
}
