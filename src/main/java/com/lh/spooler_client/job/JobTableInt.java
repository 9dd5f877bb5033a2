/*
 * Declares what a job table view offers: column definitions given as DOM elements, and job lists
 * given as DOM nodes to load, update, add or remove. It also exposes the table's tree-table model,
 * toolbar, find dialog and focus on a job by locator.
 */
package com.lh.spooler_client.job;

import com.lh.spooler.JobLocator;
import com.sun.gui.TreeTableModel;

import javax.swing.JToolBar;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface JobTableInt {
	
	public void setJobTableHeader (Element aHeader);
	public Element getJobTableHeader ();
	public void removeColumn (Element anAtt);
	public void updateColumn (Element anAtt);
	public void addColumn (Element anAtt);
	
	public void loadJobs (Node aList);
	public void updateJobs (Node aList);
	public void addJobs (Node aList);
	public void removeJobs (Node aList);
	
	
	public TreeTableModel getModel ();
	
	public JToolBar getButtonBar ();

	public void setJobFocus (JobLocator aLocator);
	
	public FindJobDialog getFindJobDialog ();
}
