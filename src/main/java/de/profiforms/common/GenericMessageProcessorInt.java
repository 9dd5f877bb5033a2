package de.profiforms.common;

/**
 * Handles one kind of message.
 */
public interface GenericMessageProcessorInt {

    void processMessage(Object aMessage) throws Exception;
}
