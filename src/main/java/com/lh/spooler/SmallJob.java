package com.lh.spooler;

import org.w3c.dom.Node;

/**
 * A job row of the job table as exchanged with clients (see SmallSpoolJob).
 */
public interface SmallJob {
    /**
     * Reads the row from its XML element.
     */
    void parseXmlNode(Node rowNode);
}
