/*
 * Serializable request carrying the current and the proposed user password, both stored as given
 * by the constructor with no checks and read back through the two getters.
 */
package de.profiforms.spooler.session.command;

import java.io.Serializable;

/**
 * Asks to change the user password.
 */
public class ChangeUserPassword_CMD implements Serializable {

    private String oldPassword;
    private String newPassword;

    public ChangeUserPassword_CMD(String aOldPassword, String aNewPassword) {
        oldPassword = aOldPassword;
        newPassword = aNewPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
