/*
 * Forwards a printer-info command to the client's server connection, not to the printer model. The
 * connection receives the locator that picks the printer and the extra printer data for it.
 */
package com.lh.spooler_client.processor.printer;

import com.lh.spooler_client.spooler_client;

import de.profiforms.common.GenericMessageProcessorInt;
import de.profiforms.spooler.printer.queue.command.SetPrinterInfo_CMD;

public class SetPrinterInfo_CMD_Processor implements GenericMessageProcessorInt {
    private final spooler_client client;

    public SetPrinterInfo_CMD_Processor(spooler_client aClient) {
        client = aClient;
    }

    /**
     * Definition der jeweiligen zusätzlichen Druckerdaten anhand der Drucker-Kennung
     *
     * @param aMessage Vom Spooler empfangenes Befehls-Objekt
     */
    public void processMessage(Object aMessage) {
        // A wrongly routed message fails on this cast before the connection is called.
        SetPrinterInfo_CMD msg = (SetPrinterInfo_CMD) aMessage;
        client.getServerConnect().setPrinterInfo(msg.getPrinterLocator(), msg.getPrinterInfo());
    }
}
