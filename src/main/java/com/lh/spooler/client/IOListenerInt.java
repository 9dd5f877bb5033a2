/*
 * Callback contract that receives outgoing and incoming message text as strings.
 */
package com.lh.spooler.client;

public interface IOListenerInt
{
	public void out( String outMessage );
	public void in( String inMessage );

}
