/*
 * Opens the job search dialog on its own, with English texts from the "client" bundle and no
 * message broker, to view its layout.
 */
package com.lh.spooler_client.job;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class FindDialogTest_gui {
  
  public static void main(String[] args) {
    ResourceBundle rb = ResourceBundle.getBundle("client", Locale.ENGLISH);
    
    // The dialog is modal and centres itself on this unshown frame.
    FindJobDialog jobDialog = new FindJobDialog(new JFrame(), rb, null);
    jobDialog.show();
  }
}

 /*
  *  Local Variables:
  *  mode: java
  *  c-basic-offset: 2
  *  tab-width: 2
  *  End:
  */
