/*
 * Keeps six strings describing a tray, all set by the constructor in one call.
 */
package com.lh.printerstatus;

/**
 * One input tray of a printer.
 */
public class InputEntry {
    private String name;
    private String typ;
    private String status;
    private String statusName;
    private String paper;
    private String size;

    /**
     * Each argument is stored as given, with no check, so any of them may be null.
     */
    public InputEntry(String name, String typ, String status, String statusName, String paper, String size) {
        this.name = name;
        this.typ = typ;
        this.status = status;
        this.statusName = statusName;
        this.paper = paper;
        this.size = size;
    }
}
