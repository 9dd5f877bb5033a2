/*
 * Reacts to a successful admin password change by closing the password dialog, if it is present
 * and showing, and then telling the user in a localized info box.
 */
package com.lh.spooler_client.processor.session;

import com.lh.spooler_client.SuperDialog;
import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.session.command.ChangeAdminPasswordOK_CMD;

import javax.swing.JOptionPane;

public class ChangeAdminPasswordOK_CMD_Processor extends AbstractCommandProcessor {
    public ChangeAdminPasswordOK_CMD_Processor(spooler_client aClient) {
        super(aClient);
    }

    public void processMessage(Object aMessage) throws Exception {
        ChangeAdminPasswordOK_CMD command = (ChangeAdminPasswordOK_CMD) aMessage;
        // The getter may return null, and the null and isShowing checks also avoid disposing a
        // dialog that is already closed.
        SuperDialog dialog = getClient().getSpoolerFrame().getPasswordDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dispose();
        }
        // The dialog is closed first because this modal box blocks until it is dismissed.
        JOptionPane.showMessageDialog(getClient().getSpoolerFrame(),
                spooler_client.res.getString("ChangeAdminPassword_success"),
                spooler_client.res.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
    }
}
