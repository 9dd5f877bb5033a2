/*
 * Replaces the client's user descriptor with the one carried by a SetUserDescriptor_CMD from the
 * server.
 */
package com.lh.spooler_client.processor.session;

import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.session.command.SetUserDescriptor_CMD;

public class SetUserDescriptor_CMD_Processor extends AbstractCommandProcessor {
    public SetUserDescriptor_CMD_Processor(spooler_client aClient) {
        super(aClient);
    }

    // Änderungen an den Benutzerdaten/-optionen sind vom Server eingetroffen
    public void processMessage(Object aMessage) throws Exception {
        SetUserDescriptor_CMD command = (SetUserDescriptor_CMD) aMessage;
        // The whole descriptor is replaced rather than merged, so any field missing from the new
        // descriptor is lost on the client.
        getClient().setUserDescriptor(command.getDescriptor());
    }
}
