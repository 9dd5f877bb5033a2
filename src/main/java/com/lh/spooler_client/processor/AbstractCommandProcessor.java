/*
 * Base for command processors that keep the spooler_client they act on; the constructor rejects
 * null, so subclasses can call getClient without checking.
 */
package com.lh.spooler_client.processor;

import com.lh.spooler_client.spooler_client;

import de.profiforms.common.GenericMessageProcessorInt;

public abstract class AbstractCommandProcessor implements GenericMessageProcessorInt
{
	private final spooler_client client;
	
	public AbstractCommandProcessor(spooler_client aClient)
    {
		if ( aClient == null )
			throw new IllegalArgumentException("spooler-client can't be NULL");
		
		client = aClient;
    }
	
	public spooler_client getClient()
    {
    	return client;
    }
}
