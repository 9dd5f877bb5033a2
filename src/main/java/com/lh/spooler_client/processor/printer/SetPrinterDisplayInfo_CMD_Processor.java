/*
 * Forwards a printer display-info command to the client's server connection rather than to the
 * printer model. The cast command supplies both the printer locator and the display info, and the
 * connection receives them together in one call.
 */
package com.lh.spooler_client.processor.printer;

import com.lh.spooler_client.spooler_client;

import de.profiforms.common.GenericMessageProcessorInt;
import de.profiforms.spooler.printer.queue.command.SetPrinterDisplayInfo_CMD;

public class SetPrinterDisplayInfo_CMD_Processor implements GenericMessageProcessorInt {
    private final spooler_client client;

    public SetPrinterDisplayInfo_CMD_Processor(spooler_client aClient) {
        client = aClient;
    }

    /**
     * Definition des jeweiligen anzuzeigenden Druckernamens anhand der Drucker-Kennung
     *
     * @param aMessage Vom Spooler empfangenes Befehls-Objekt
     */
    public void processMessage(Object aMessage) {
        // Any message that is not a SetPrinterDisplayInfo_CMD throws a ClassCastException here, so
        // nothing is forwarded.
        SetPrinterDisplayInfo_CMD cmd = (SetPrinterDisplayInfo_CMD) aMessage;
        client.getServerConnect().setPrinterDisplayInfo(cmd.getPrinterLocator(), cmd.getDisplayInfo());
    }
}
