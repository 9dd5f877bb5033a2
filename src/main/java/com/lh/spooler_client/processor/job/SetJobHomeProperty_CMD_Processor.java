/*
 * Copies the job home properties from a SetJobHomeProperty_CMD to the system clipboard as plain
 * text, one entry per line. A null list leaves the clipboard untouched.
 */
package com.lh.spooler_client.processor.job;

import com.lh.spooler_client.Resources;
import com.lh.spooler_client.processor.AbstractCommandProcessor;
import com.lh.spooler_client.spooler_client;

import de.profiforms.spooler.job.command.SetJobHomeProperty_CMD;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.Iterator;
import java.util.List;

public class SetJobHomeProperty_CMD_Processor extends AbstractCommandProcessor
{
	public SetJobHomeProperty_CMD_Processor(spooler_client aClient)
    {
	    super(aClient);
    }

	@Override
	public void processMessage(Object aMessage) throws Exception
    {
		SetJobHomeProperty_CMD cmd = (SetJobHomeProperty_CMD) aMessage;
		List result = cmd.getJobHomeProperties();
		if (result != null)
		{
			StringSelection stringSelection = new StringSelection(concatList(result, "\n"));
			Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
			// A null owner means no callback is made when other content later replaces this
			// selection.
			clpbrd.setContents(stringSelection, null);
		}
    }

	public String getResource(String key, String defValue)
	{
		return Resources.getResource(getClient().getResourceBundle(), key, defValue);
	}
	
    /**
     * Hilfsmethode zum Aneinanderhaengen einer List<String>
     * 
     * @param aList Liste die von Strings
     * @param aSeparator String
     * @return
     */
	private String concatList(List<String> aList, String aSeparator)
	{
		Iterator<String> it = aList.iterator();
		StringBuilder sb = new StringBuilder();
		while (it.hasNext())
		{
			// The separator is added only when another element follows, so [a, b, c] becomes
			// "a\nb\nc" with no trailing newline, and an empty list gives an empty string.
			sb.append(it.next()).append(it.hasNext() ? aSeparator : "");
		}
		return sb.toString();
	}

}
