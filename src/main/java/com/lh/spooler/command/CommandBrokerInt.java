package com.lh.spooler.command;

/**
 * The client's requests to the server.
 */
public interface CommandBrokerInt extends JobTableBrokerInt, GenericMessageBrokerInt {
}
