/*
 * Turns a failed user password change reported by the spooler into a localized error box. The
 * error code selects the text, and codes 5 and 6 insert a property of the command as the message
 * argument. For every recognised code the password dialog stays open so the user can retry. An
 * unrecognised code closes the dialog.
 */
package com.lh.spooler_client.processor.session;

import com.lh.spooler_client.SuperDialog;
import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.session.command.ChangeUserPasswordFailed_CMD;

import javax.swing.JOptionPane;

public class ChangeUserPasswordFailed_CMD_Processor extends AbstractCommandProcessor {
    public ChangeUserPasswordFailed_CMD_Processor(spooler_client aClient) {
        super(aClient);
    }

    public void processMessage(Object aMessage) throws Exception {
        ChangeUserPasswordFailed_CMD command = (ChangeUserPasswordFailed_CMD) aMessage;
        String errorMessage;
        boolean closeDialog = false;
        // Codes 1, 2, 3, 5 and 6 are recognised, so code 4 and any other value fall through to the
        // default branch.
        switch (command.getErrorCode()) {
            case 1: // neues Passwort gleich dem aktuellen
                errorMessage = spooler_client.res.getString(
                        "ChangeUserPassword_new_password_equals_current_password");
                break;
            case 2: // aktuelles Passwort falsch
                errorMessage = spooler_client.res.getString(
                        "ChangeUserPassword_incorrect_current_password");
                break;
            // Unlike the other known codes, this one cannot be fixed by retyping, yet the dialog
            // is still left open.
            case 3: // Vorgang nicht unterstützt
                errorMessage = spooler_client.res.getString(
                        "ChangeUserPassword_operation_not_supported");
                break;
            case 5: // erforderliche Zeichen fehlen
                errorMessage = spooler_client.res.getString(
                        "ChangeUserPassword_should_contain_characters",
                        new String[]{command.getProperty("REQUIRED_GROUP")});
                break;
            // For example, a MIN_LENGTH property of "10" becomes the argument of the
            // minimal-length text.
            case 6: // Mindestlänge unterschritten
                errorMessage = spooler_client.res.getString(
                        "ChangeUserPassword_should_be_of_minimal_length",
                        new String[]{command.getProperty("MIN_LENGTH")});
                break;
            default:
                errorMessage = spooler_client.res.getString("ChangeUserPassword_unknown_error");
                closeDialog = true;
                break;
        }
        // The dialog is disposed before the error box appears, since the modal box blocks further
        // code until the user closes it.
        if (closeDialog) {
            SuperDialog dialog = getClient().getSpoolerFrame().getPasswordDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dispose();
            }
        }
        JOptionPane.showMessageDialog(getClient().getSpoolerFrame(), errorMessage,
                spooler_client.res.getString("Error"), JOptionPane.ERROR_MESSAGE);
    }
}
