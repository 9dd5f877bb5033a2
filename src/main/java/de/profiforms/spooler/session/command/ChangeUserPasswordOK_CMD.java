/*
 * Serializable reply holding the new user password exactly as passed to the constructor;
 * getNewPassword returns it unchanged.
 */
package de.profiforms.spooler.session.command;

import java.io.Serializable;

/**
 * The user password was changed.
 */
public class ChangeUserPasswordOK_CMD implements Serializable {

    private String newPassword;

    public ChangeUserPasswordOK_CMD(String aNewPassword) {
        newPassword = aNewPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
