package de.profiforms.spooler.command;

import java.io.Serializable;

/**
 * A printer import has started; the ID is used to cancel it.
 */
public class SetPrinterImportStarted_CMD implements Serializable {

    private Object sessionID;

    public SetPrinterImportStarted_CMD(Object aSessionID) {
        sessionID = aSessionID;
    }

    public Object getSessionID() {
        return sessionID;
    }
}
