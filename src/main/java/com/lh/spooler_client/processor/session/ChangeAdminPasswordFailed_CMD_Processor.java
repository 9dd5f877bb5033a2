/*
 * Turns a failed admin password change reported by the spooler into a localized error box. The
 * error code picks the resource text, and codes 5 and 6 fill in a value taken from the command's
 * properties. The password dialog stays open for the known codes so the user can correct the
 * input, and it is closed only for an unrecognised code.
 */
package com.lh.spooler_client.processor.session;

import com.lh.spooler_client.SuperDialog;
import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.session.command.ChangeAdminPasswordFailed_CMD;

import javax.swing.JOptionPane;

public class ChangeAdminPasswordFailed_CMD_Processor extends AbstractCommandProcessor {
    public ChangeAdminPasswordFailed_CMD_Processor(spooler_client aClient) {
        super(aClient);
    }

    public void processMessage(Object aMessage) throws Exception {
        ChangeAdminPasswordFailed_CMD command = (ChangeAdminPasswordFailed_CMD) aMessage;
        String errorMessage;
        boolean closeDialog = false;
        // Only codes 1, 2, 5 and 6 have their own texts, so code 3 and any other value reach the
        // default branch.
        switch (command.getErrorCode()) {
            case 1: // neues Passwort gleich dem aktuellen
                errorMessage = spooler_client.res.getString(
                        "ChangeAdminPassword_new_password_equals_current_password");
                break;
            case 2: // aktuelles Passwort falsch
                errorMessage = spooler_client.res.getString(
                        "ChangeUserPassword_incorrect_current_password");
                break;
            // The REQUIRED_GROUP property is passed as the single argument of the resource text.
            case 5: // erforderliche Zeichen fehlen
                errorMessage = spooler_client.res.getString(
                        "ChangeAdminPassword_should_contain_characters",
                        new String[]{command.getProperty("REQUIRED_GROUP")});
                break;
            // For example, a MIN_LENGTH property of "8" is inserted into the minimal-length
            // message.
            case 6: // Mindestlänge unterschritten
                errorMessage = spooler_client.res.getString(
                        "ChangeAdminPassword_should_be_of_minimal_length",
                        new String[]{command.getProperty("MIN_LENGTH")});
                break;
            default:
                errorMessage = spooler_client.res.getString("ChangeAdminPassword_unknown_error");
                closeDialog = true;
                break;
        }

        // The dialog is disposed before the box is shown because showMessageDialog blocks until
        // the user dismisses it, so disposing afterwards would leave the dialog visible behind the
        // error.
        if (closeDialog) {
            SuperDialog dialog = getClient().getSpoolerFrame().getPasswordDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dispose();
            }
        }

        // The spooler frame is the parent, so the box is centred on it.
        JOptionPane.showMessageDialog(getClient().getSpoolerFrame(), errorMessage,
                spooler_client.res.getString("Error"), JOptionPane.ERROR_MESSAGE);
    }
}
