package com.lh.spooler_client;

/**
 * Title: Spooler Client
 * Description:
 *   Callback invoked when a value to be added already exists.
 */
public interface OutFilesBrokerInt {

    /**
     * Receives the key of the value that already exists.
     */
    public void valueAlreadyExists(Object key);
}
