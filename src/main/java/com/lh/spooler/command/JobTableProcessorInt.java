package com.lh.spooler.command;

import org.w3c.dom.Element;

/**
 * Handlers of the job table's server commands.
 */
public interface JobTableProcessorInt {
    void getJobTableHeader(Element cmdNode);
}
