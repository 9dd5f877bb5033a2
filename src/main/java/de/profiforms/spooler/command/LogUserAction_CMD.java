package de.profiforms.spooler.command;

import java.io.Serializable;

/**
 * Asks the server to log an action of the user.
 */
public class LogUserAction_CMD implements Serializable {

    private String action;

    public LogUserAction_CMD(String aAction) {
        action = aAction;
    }

    public String getAction() {
        return action;
    }
}
