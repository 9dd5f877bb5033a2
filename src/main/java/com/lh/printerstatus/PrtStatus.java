/*
 * Plain holder that a status reader fills through setters; each string is stored as given, with no
 * check, and is null until it is set. Status codes and their readable texts sit in separate fields
 * that are set by separate calls, so a caller that updates one of a pair must update the other
 * itself.
 */
package com.lh.printerstatus;

/**
 * Status of a printer as read by printerStatus.getPrinterStatus (SNMP and PJL).
 */
public class PrtStatus {
    private String consolenDisplayText;
    private String deviceDescription;
    /**
     * deviceStatus and deviceStatusString form one such pair; nothing here derives one from the
     * other.
     */
    private String deviceStatus;
    private String deviceStatusString;
    /**
     * Null means no error text was set; an empty string is kept as given and is not turned into
     * null.
     */
    private String error;
    private String interfaceAdminStatus;
    private String interfaceAdminStatusString;
    private String printerStatus;
    private String printerStatusString;

    /**
     * Returns the text as stored, without trimming; null until setConsolenDisplayText is called.
     */
    public String getConsolenDisplayText() {
        return consolenDisplayText;
    }

    public void setConsolenDisplayText(String consolenDisplayText) {
        this.consolenDisplayText = consolenDisplayText;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }

    public void setDeviceDescription(String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceStatusString() {
        return deviceStatusString;
    }

    public void setDeviceStatusString(String deviceStatusString) {
        this.deviceStatusString = deviceStatusString;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getInterfaceAdminStatus() {
        return interfaceAdminStatus;
    }

    public void setInterfaceAdminStatus(String interfaceAdminStatus) {
        this.interfaceAdminStatus = interfaceAdminStatus;
    }

    public String getInterfaceAdminStatusString() {
        return interfaceAdminStatusString;
    }

    public void setInterfaceAdminStatusString(String interfaceAdminStatusString) {
        this.interfaceAdminStatusString = interfaceAdminStatusString;
    }

    public String getPrinterStatus() {
        return printerStatus;
    }

    public void setPrinterStatus(String printerStatus) {
        this.printerStatus = printerStatus;
    }

    public String getPrinterStatusString() {
        return printerStatusString;
    }

    public void setPrinterStatusString(String printerStatusString) {
        this.printerStatusString = printerStatusString;
    }
}
