/*
 * Completes a login by storing the user descriptor from the LoginOK_CMD and a User built from the
 * command's XML user document on the client.
 */
package com.lh.spooler_client.processor.session;

import com.lh.spooler.User;
import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;
import com.lh.util.DOM;

import de.profiforms.spooler.session.command.LoginOK_CMD;

public class LoginOK_CMD_Processor extends AbstractCommandProcessor {
    public LoginOK_CMD_Processor(spooler_client aClient) {
        super(aClient);
    }

    // eingeloggt
    public void processMessage(Object aMessage) throws Exception {
        LoginOK_CMD cmd = (LoginOK_CMD) aMessage;
        spooler_client c = getClient();
        // The descriptor is set before the XML is parsed, so it is already stored even if parsing
        // throws.
        c.setUserDescriptor(cmd.getUserDescriptor());
        User user = new User("");
        // A parse failure propagates out of processMessage, and setUser is then never called.
        user.setUserDocument(DOM.parseXmlString(cmd.getUserDocument(), false));
        c.setUser(user);

    }
}
