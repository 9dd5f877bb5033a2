/*
 * Completes a successful user password change by closing the password dialog, storing the new
 * password in the client's static password field and confirming the change with the user's name.
 * The dialog is closed before the stored password is updated and the modal info box is shown.
 */
package com.lh.spooler_client.processor.session;

import com.lh.spooler_client.SuperDialog;
import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.session.command.ChangeUserPasswordOK_CMD;

import javax.swing.JOptionPane;

public class ChangeUserPasswordOK_CMD_Processor extends AbstractCommandProcessor {
    public ChangeUserPasswordOK_CMD_Processor(spooler_client aClient) {
        super(aClient);
    }

    public void processMessage(Object aMessage) throws Exception {
        ChangeUserPasswordOK_CMD command = (ChangeUserPasswordOK_CMD) aMessage;
        // Both the null and the showing check must pass, so an already closed or missing dialog is
        // left alone.
        SuperDialog dialog = getClient().getSpoolerFrame().getPasswordDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dispose();
        }
        // The login password, so a reconnect logs in with the new one.
        spooler_client.password = command.getNewPassword();
        // The user name comes from the singleton instance's user session and not from getClient(),
        // so that session must already exist when this command arrives.
        JOptionPane.showMessageDialog(getClient().getSpoolerFrame(),
                spooler_client.res.getString("ChangeUserPassword_success", new String[]{spooler_client.getInstance().getUserSession().getDescriptor().getUserName()}),
                spooler_client.res.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
    }
}
