/*
 * Carries the server's name as one string set at construction; with no setter it stays fixed.
 */
package de.profiforms.spooler.command;

import java.io.Serializable;

/**
 * The name of the server.
 */
public class SetServerName_CMD implements Serializable {

    private String name;

    public SetServerName_CMD(String aName) {
        name = aName;
    }

    public String getName() {
        return name;
    }
}
