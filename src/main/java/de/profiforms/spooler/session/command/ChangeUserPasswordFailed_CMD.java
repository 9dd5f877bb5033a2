package de.profiforms.spooler.session.command;

import java.io.Serializable;
import java.util.Map;

/**
 * The user password was not changed. Error codes: 1 new equals current, 2 current password wrong,
 * 3 not supported, 5 a required character group is missing (property REQUIRED_GROUP), 6 too short
 * (property MIN_LENGTH).
 */
public class ChangeUserPasswordFailed_CMD implements Serializable {

    private int errorCode;
    private Map<String, String> properties;

    public ChangeUserPasswordFailed_CMD(int aErrorCode, Map<String, String> aProperties) {
        errorCode = aErrorCode;
        properties = aProperties;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProperty(String aName) {
        return properties.get(aName);
    }
}
