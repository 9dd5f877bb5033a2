package de.profiforms.spooler.command;

import java.io.Serializable;

/**
 * An error to show to the user: a resource key and a detail message.
 */
public class ShowErrorMessage_CMD implements Serializable {

    private String errorKey;
    private String message;

    public ShowErrorMessage_CMD(String aErrorKey, String aMessage) {
        errorKey = aErrorKey;
        message = aMessage;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public String getMessage() {
        return message;
    }
}
