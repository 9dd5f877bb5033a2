/*
 * Rebuilds the client's printer table from a SetPrintersList_CMD, either in one message or in a
 * batched sequence chosen by the command's status. A null status replaces the whole table at once.
 * A "start" status empties it, each "add" appends a batch, and "stop" only logs. The batched form
 * relies on "start" arriving first, because "add" goes through addPrinter onto whatever table is
 * already there.
 */
package com.lh.spooler_client.processor.printer;

import com.lh.spooler_client.spooler_client;

import de.profiforms.common.GenericMessageProcessorInt;
import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.command.SetPrintersList_CMD;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class SetPrintersList_CMD_Processor implements GenericMessageProcessorInt {
    private static final Logger log = Logger.getLogger("spooler.client.processor.set-printers-list");

    private final spooler_client client;

    public SetPrintersList_CMD_Processor(spooler_client aClient) {
        client = aClient;
    }

    /**
     * Aktualisieren der gesamten oder eines Teils der Druckerdaten im Modell
     *
     * @param aMessage Vom Spooler empfangenes Befehls-Objekt mit den neuen Druckerdaten
     */
    public void processMessage(Object aMessage) {
        SetPrintersList_CMD cmd = (SetPrintersList_CMD) aMessage;

        String status = cmd.getStatus();
        // The map is keyed by printer locator, so of two descriptors with the same locator the
        // later one in the list wins.
        if (status == null) {
            Map printers = new HashMap<>();
            Iterator allPrinters = cmd.getPrinters().iterator();
            while (allPrinters.hasNext()) {
                PrinterDescriptor printer = (PrinterDescriptor) allPrinters.next();
                printers.put(printer.getPrinterLocator(), printer);
            }
            client.getPrinterModel().setPrinters(printers);
        } else if ("start".equals(status)) {
            client.getPrinterModel().setPrinters(new HashMap<>());
            // start loading
            log.info("printer-table loading started");
        } else if ("add".equals(status)) {
            Iterator printers = cmd.getPrinters().iterator();
            while (printers.hasNext()) {
                PrinterDescriptor printer = (PrinterDescriptor) printers.next();
                client.getPrinterModel().addPrinter(printer);
            }
            log.info("printer-table loading: +" + cmd.getPrinters().size());
        } else if ("stop".equals(status)) {
            log.info("printer-table loading complete");
        } else {
            log.error("unknown command-status: " + status);
        }
    }
}
