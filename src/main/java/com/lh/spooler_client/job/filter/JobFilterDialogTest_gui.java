/*
 * Opens a job filter dialog with no resource bundle, owned by a frame that is never shown.
 */
package com.lh.spooler_client.job.filter;

import javax.swing.JFrame;

public class JobFilterDialogTest_gui {

	public static void main(String[] args) {
		JFrame frame = new JFrame("Test");
		   JobFilterDialog dialog = new JobFilterDialog(frame, null);
		dialog.show();

	}

}
