/*
 * Carries one filter ID of any object type, set at construction and returned unchanged by getID.
 */
package de.profiforms.spooler.filter.command;

import java.io.Serializable;

/**
 * A new filter ID.
 */
public class SetNextFilterID_CMD implements Serializable {

    private Object id;

    public SetNextFilterID_CMD(Object aId) {
        id = aId;
    }

    public Object getID() {
        return id;
    }
}
