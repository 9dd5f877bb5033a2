/*
 * Base Swing panel holding one IJobTable reference that subclasses read through getTable.
 */
package com.lh.spooler_client;

import javax.swing.JPanel;

public abstract class AbstractTableControl extends JPanel
{

	IJobTable table;



	public IJobTable getTable()
	{
		return table;
	}


	public void setTable( IJobTable table )
	{
		this.table = table;

	}
}
