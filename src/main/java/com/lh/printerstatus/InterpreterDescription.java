/*
 * Keeps three strings, all set by the constructor, which stores each as given with no check, so
 * any may be null.
 */
package com.lh.printerstatus;

/**
 * One printer language (interpreter) of a printer.
 */
public class InterpreterDescription {
    private String description;
    private String family;
    private String level;

    public InterpreterDescription(String description, String family, String level) {
        this.description = description;
        this.family = family;
        this.level = level;
    }
}
