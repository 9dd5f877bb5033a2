package de.profiforms.spooler.command;

import java.io.Serializable;

/**
 * Cancels the running printer import of the given session.
 */
public class CancelPrinterImport_CMD implements Serializable {

    private Object sessionID;

    public CancelPrinterImport_CMD(Object aSessionID) {
        sessionID = aSessionID;
    }

    public Object getSessionID() {
        return sessionID;
    }
}
