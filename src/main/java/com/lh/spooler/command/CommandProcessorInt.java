package com.lh.spooler.command;

/**
 * The client's handlers of server commands.
 */
public interface CommandProcessorInt extends JobTableProcessorInt {
}
