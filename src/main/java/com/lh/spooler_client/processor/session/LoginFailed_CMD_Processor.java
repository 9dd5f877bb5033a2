/*
 * Reports a failed login by delegating entirely to the client's loginFailed method; the message
 * content is not read.
 */
package com.lh.spooler_client.processor.session;

import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

public class LoginFailed_CMD_Processor extends AbstractCommandProcessor {
    public LoginFailed_CMD_Processor(spooler_client aClient) {
        super(aClient);
    }

    public void processMessage(Object aMessage) throws Exception {
        getClient().loginFailed();
    }
}
