package com.lh.spooler_client.processor.printer;

import com.lh.spooler_client.spooler_client;

import de.profiforms.common.GenericMessageProcessorInt;
import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.command.UpdatePrinterQueueState_CMD;

public class UpdatePrinterQueueState_CMD_Processor implements GenericMessageProcessorInt {
    private final spooler_client client;

    public UpdatePrinterQueueState_CMD_Processor(spooler_client aClient) {
        client = aClient;
    }

    /**
     * Aktualisieren des Annahme-Status für einen bestimmten Drucker
     *
     * @param aMessage Vom Spooler empfangenes Befehls-Objekt mit dem neuen Status eines bestimmten Druckers
     */
    public void processMessage(Object aMessage) {
        UpdatePrinterQueueState_CMD msg = (UpdatePrinterQueueState_CMD) aMessage;
        // An update for a locator the model does not know is ignored.
        PrinterDescriptor d = client.getPrinterModel().getPrinter(msg.getPrinterLocator());
        if (d != null) {
            // Only the queue size changes; the stored descriptor is changed in place, then passed
            // to updatePrinter.
            d.setQueueSize(msg.getQueueSize());
            client.getPrinterModel().updatePrinter(d);
        }
    }
}
