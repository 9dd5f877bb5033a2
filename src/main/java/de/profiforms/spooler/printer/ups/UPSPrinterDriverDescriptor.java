package de.profiforms.spooler.printer.ups;

import de.profiforms.spooler.printer.AbstractPrinterDriverDescriptor;

/**
 * Partner spooler reached over UPS (O2O): host and UPS input port of the partner. Jobs printed
 * to such a printer are sent to the partner, which reports their state back.
 */
public class UPSPrinterDriverDescriptor extends AbstractPrinterDriverDescriptor {

    private static final long serialVersionUID = 1L;

    private String hostName;
    private int port = 12100;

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

    public String getShortDescription() {
        return "UPS";
    }

    public String getFullDescription() {
        return isGerman() ? "Partner-Spooler (UPS)" : "Partner spooler (UPS)";
    }
}
