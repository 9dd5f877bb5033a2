/*
 * Plain holder that a reader fills field by field through setters; each value is stored as given,
 * with no check or conversion, so a field stays null, and pjl false, until its setter is called.
 * Only some fields have getters: duplex, memory size, page counter and the three vectors. The
 * vectors are kept by reference, so later changes to a vector passed to a setter show through the
 * matching getter.
 */
package com.lh.printerstatus;

import java.util.Vector;

/**
 * Configuration of a printer as read by printerStatus.getPrinterConfig (SNMP and PJL).
 */
public class PrtConfig {
    private String companyName;
    private String duplex;
    private String howManyPrinterPorts;
    private String interfaceDescription;
    /**
     * Stored as a string, exactly as given; nothing here parses or checks the address.
     */
    private String interfaceIPAddresse;
    private String interfaceSpeed;
    private String memorySize;
    /**
     * The counts are strings too, so a caller must parse them before doing arithmetic and must
     * handle a null or non-numeric value.
     */
    private String nashuatecCopyCount;
    private String nashuatecFaxCount;
    private String nashuatecPrintCount;
    private String nashuatecSerialNo;
    private String pageCounter;
    private String printerPort;
    private String rawPortNumber;
    private String systemContact;
    private String systemDescription;
    private String systemLocation;
    private String systemName;
    private String systemObjektID;
    private String website;
    private boolean pjl;
    /**
     * Raw vectors carry no element type, so code reading them must cast each element.
     */
    private Vector input;
    private Vector output;
    private Vector interpreter;

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDuplex() {
        return duplex;
    }

    public void setDuplex(String duplex) {
        this.duplex = duplex;
    }

    public void setHowManyPrinterPorts(String howManyPrinterPorts) {
        this.howManyPrinterPorts = howManyPrinterPorts;
    }

    public void setInterfaceDescription(String interfaceDescription) {
        this.interfaceDescription = interfaceDescription;
    }

    public void setInterfaceIPAddresse(String interfaceIPAddresse) {
        this.interfaceIPAddresse = interfaceIPAddresse;
    }

    public void setInterfaceSpeed(String interfaceSpeed) {
        this.interfaceSpeed = interfaceSpeed;
    }

    public String getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(String memorySize) {
        this.memorySize = memorySize;
    }

    public void setNashuatecCopyCount(String nashuatecCopyCount) {
        this.nashuatecCopyCount = nashuatecCopyCount;
    }

    public void setNashuatecFaxCount(String nashuatecFaxCount) {
        this.nashuatecFaxCount = nashuatecFaxCount;
    }

    public void setNashuatecPrintCount(String nashuatecPrintCount) {
        this.nashuatecPrintCount = nashuatecPrintCount;
    }

    public void setNashuatecSerialNo(String nashuatecSerialNo) {
        this.nashuatecSerialNo = nashuatecSerialNo;
    }

    public String getPageCounter() {
        return pageCounter;
    }

    public void setPageCounter(String pageCounter) {
        this.pageCounter = pageCounter;
    }

    public void setPrinterPort(String printerPort) {
        this.printerPort = printerPort;
    }

    /**
     * The setter spells the name as RAWPortNumber while the field is rawPortNumber; search for
     * both spellings when tracing where the value comes from.
     */
    public void setRAWPortNumber(String rawPortNumber) {
        this.rawPortNumber = rawPortNumber;
    }

    public void setSystemContact(String systemContact) {
        this.systemContact = systemContact;
    }

    public void setSystemDescription(String systemDescription) {
        this.systemDescription = systemDescription;
    }

    public void setSystemLocation(String systemLocation) {
        this.systemLocation = systemLocation;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setSystemObjektID(String systemObjektID) {
        this.systemObjektID = systemObjektID;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Returns the same vector that was passed to setInput, or null if it was never called; the
     * caller shares that vector with this object.
     */
    public Vector getInput() {
        return input;
    }

    public void setInput(Vector input) {
        this.input = input;
    }

    public Vector getOutput() {
        return output;
    }

    public void setOutput(Vector output) {
        this.output = output;
    }

    public Vector getInterpreter() {
        return interpreter;
    }

    /**
     * Replaces the reference; passing null makes getInterpreter return null again.
     */
    public void setInterpreter(Vector interpreter) {
        this.interpreter = interpreter;
    }

    /**
     * Only records the flag; nothing in this class acts on it.
     */
    public void setPJL(boolean pjl) {
        this.pjl = pjl;
    }
}
