/*
 * Opens a preview for each entry in the job URL list of a SetPreviewJobsURL_CMD. Each entry maps
 * the keys withLimit and withNoLimit to URLs. Both URLs, the client's preview directory and the
 * client go to a new JobPreviewHandler, and showPreviewAssync is called on it. A missing key
 * yields a null URL.
 */
package com.lh.spooler_client.processor.job;

import com.lh.spooler_client.preview.JobPreviewHandler;
import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.job.command.SetPreviewJobsURL_CMD;

import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class SetPreviewJobsURL_CMD_Processor extends AbstractCommandProcessor
{
	public SetPreviewJobsURL_CMD_Processor(spooler_client aClient)
    {
	    super(aClient);
    }

	@Override
	public void processMessage(Object aMessage) throws Exception
    {
		SetPreviewJobsURL_CMD cmd = (SetPreviewJobsURL_CMD) aMessage;
		Iterator<Map<String,URL>> it = cmd.getJobsURLs().iterator();
		while(it.hasNext())
		{
			Map<String,URL> urls = it.next();
			new JobPreviewHandler(urls.get("withLimit"), urls.get("withNoLimit"), 
				getClient().getPreviewDirectory(), getClient()).showPreviewAssync();
		}
    }
}
