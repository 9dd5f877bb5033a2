/*
 * Callback that receives the count of checked items after each check-list change.
 */
package com.lh.spooler_client.job.filter;

public interface CheckListListener {    
	
	public void itemChecked(int numberOfCheckedItems);
			

}
