/*
 * Holds the LPR connection settings as read/write bean properties, so getBeanInfo in
 * AbstractPrinterDriverDescriptor lists hostName, port and queueName as the editable driver
 * settings. The descriptions have no setters, so they are not listed as settings. Only the full
 * description depends on the locale.
 */
package de.profiforms.spooler.printer.lpr;

import de.profiforms.spooler.printer.AbstractPrinterDriverDescriptor;

/**
 * Printer behind a remote LPD (RFC 1179): host, port and queue name.
 */
public class LPRPrinterDriverDescriptor extends AbstractPrinterDriverDescriptor {

    private static final long serialVersionUID = 1L;

    /**
     * hostName has no default, so it stays null until set; port starts at 515, the standard LPD
     * port, and queueName at "lp".
     */
    private String hostName;
    private int port = 515;
    private String queueName = "lp";

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String aHostName) {
        hostName = aHostName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int aPort) {
        port = aPort;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String aQueueName) {
        queueName = aQueueName;
    }

    public String getShortDescription() {
        return "LPR";
    }

    public String getFullDescription() {
        return isGerman() ? "LPR-Drucker (LPD-Warteschlange)" : "LPR printer (LPD queue)";
    }
}
