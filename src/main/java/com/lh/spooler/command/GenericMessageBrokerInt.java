package com.lh.spooler.command;

/**
 * Sends command objects (generic messages) to the server.
 */
public interface GenericMessageBrokerInt {
    void sendMessage(Object aMessage);
}
