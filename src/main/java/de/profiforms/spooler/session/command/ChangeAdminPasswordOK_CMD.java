/*
 * Serializable reply holding the new admin password exactly as passed to the constructor;
 * getNewPassword returns it unchanged.
 */
package de.profiforms.spooler.session.command;

import java.io.Serializable;

/**
 * The admin password was changed.
 */
public class ChangeAdminPasswordOK_CMD implements Serializable {

    private String newPassword;

    public ChangeAdminPasswordOK_CMD(String aNewPassword) {
        newPassword = aNewPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
