package com.lh.spooler_client.processor.printer;

import com.lh.spooler_client.spooler_client;

import de.profiforms.common.GenericMessageProcessorInt;
import de.profiforms.spooler.printer.command.UpdatePrinter_CMD;

public class UpdatePrinter_CMD_Processor implements GenericMessageProcessorInt {
    private final spooler_client client;

    public UpdatePrinter_CMD_Processor(spooler_client aClient) {
        client = aClient;
    }

    /**
     * Aktualisierung der gespeicherten Daten eines bestimmten Druckers
     *
     * @param aMessage Vom Spooler empfangenes Befehls-Objekt mit den neuen Druckerdaten
     */
    public void processMessage(Object aMessage) {
        UpdatePrinter_CMD msg = (UpdatePrinter_CMD) aMessage;
        // The full received descriptor is passed on, whereas UpdatePrinterQueueState changes only
        // the queue size of the stored one.
        client.getPrinterModel().updatePrinter(msg.getPrinterDescriptor());
    }
}
