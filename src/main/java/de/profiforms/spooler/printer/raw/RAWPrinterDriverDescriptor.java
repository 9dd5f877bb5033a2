/*
 * Driver settings for a printer reached through a TCP host and port, plus two PJL switches; the
 * short description is always "RAW", and the long one is chosen in German or English by the
 * inherited isGerman check.
 */
package de.profiforms.spooler.printer.raw;

import de.profiforms.spooler.printer.AbstractPrinterDriverDescriptor;

/**
 * Printer on a raw TCP port, optionally with PJL job wrapping and PJL status requests.
 */
public class RAWPrinterDriverDescriptor extends AbstractPrinterDriverDescriptor {

    private static final long serialVersionUID = 1L;

    private String hostName;
    /**
     * Defaults to 9100, the common raw printing port, when setPort is never called.
     */
    private int port = 9100;
    private boolean pjlActive;
    /**
     * Kept apart from pjlActive, and the setters let either flag be on without the other.
     */
    private boolean pjlRequestActive;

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

    public boolean isPjlActive() {
        return pjlActive;
    }

    public void setPjlActive(boolean aPjlActive) {
        pjlActive = aPjlActive;
    }

    public boolean isPjlRequestActive() {
        return pjlRequestActive;
    }

    public void setPjlRequestActive(boolean aPjlRequestActive) {
        pjlRequestActive = aPjlRequestActive;
    }

    public String getShortDescription() {
        return "RAW";
    }

    public String getFullDescription() {
        return isGerman() ? "RAW-Port-Drucker (TCP)" : "RAW port printer (TCP)";
    }
}
