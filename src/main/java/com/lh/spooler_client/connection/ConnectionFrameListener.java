/*
 * Callbacks for a chosen profile (null on cancel) and refresh requests.
 */
package com.lh.spooler_client.connection;

public interface ConnectionFrameListener
{
    public void profileChosen(Profile profile);
    public void getServerInformation(Profile[] profiles);
}
