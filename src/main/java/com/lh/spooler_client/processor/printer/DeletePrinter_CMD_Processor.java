/*
 * Handles a printer-delete command from the spooler by casting the message to DeletePrinter_CMD
 * and passing its printer locator to the client's printer model for removal.
 */
package com.lh.spooler_client.processor.printer;

import com.lh.spooler_client.spooler_client;

import de.profiforms.common.GenericMessageProcessorInt;
import de.profiforms.spooler.printer.command.DeletePrinter_CMD;

public class DeletePrinter_CMD_Processor implements GenericMessageProcessorInt {
    private final spooler_client client;

    public DeletePrinter_CMD_Processor(spooler_client aClient) {
        client = aClient;
    }

    /**
     * Drucker-Entfernen anhand der eindeutigen Drucker-Kennung
     *
     * @param aMessage Vom Spooler empfangenes Befehls-Objekt mit der Drucker-Kennung
     */
    public void processMessage(Object aMessage) {
        // A message of any other type fails here with a ClassCastException before the model is
        // touched.
        DeletePrinter_CMD msg = (DeletePrinter_CMD) aMessage;

        client.getPrinterModel().removePrinter(msg.getPrinterLocator());
    }
}
