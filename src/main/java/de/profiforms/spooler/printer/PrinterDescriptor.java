package de.profiforms.spooler.printer;

import java.io.Serializable;

/**
 * A printer as the server keeps it and the client shows and edits it: its identity, display
 * data, driver with connection settings, pause/redirect state and queue size.
 */
public class PrinterDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private PrinterLocator printerLocator;
    private String name;
    private String model;
    private String location;
    private String configuration;
    private String description;
    private String printDataConvertor;
    private AbstractPrinterDriverDescriptor driverDescriptor;
    private boolean paused;
    private boolean redirected;
    private PrinterLocator redirectionLocator;
    private int queueSize;

    public PrinterLocator getPrinterLocator() {
        return printerLocator;
    }

    public void setPrinterLocator(PrinterLocator aLocator) {
        printerLocator = aLocator;
    }

    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String aModel) {
        model = aModel;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String aLocation) {
        location = aLocation;
    }

    /**
     * The JF type of the printer.
     */
    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String aConfiguration) {
        configuration = aConfiguration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String aDescription) {
        description = aDescription;
    }

    public String getPrintDataConvertor() {
        return printDataConvertor;
    }

    public void setPrintDataConvertor(String aConvertor) {
        printDataConvertor = aConvertor;
    }

    public AbstractPrinterDriverDescriptor getDriverDescriptor() {
        return driverDescriptor;
    }

    public void setDriverDescriptor(AbstractPrinterDriverDescriptor aDriverDescriptor) {
        driverDescriptor = aDriverDescriptor;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean aPaused) {
        paused = aPaused;
    }

    public boolean isRedirected() {
        return redirected;
    }

    public void setRedirected(boolean aRedirected) {
        redirected = aRedirected;
    }

    /**
     * The printer that gets the jobs while this one is redirected; null for none.
     */
    public PrinterLocator getRedirectionLocator() {
        return redirectionLocator;
    }

    public void setRedirectionLocator(PrinterLocator aLocator) {
        redirectionLocator = aLocator;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public void setQueueSize(int aQueueSize) {
        queueSize = aQueueSize;
    }

    /**
     * The name; it is the display text and the sort key of printers.
     */
    public String toString() {
        return getName();
    }
}
