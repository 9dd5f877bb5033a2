/*
 * Opens the progress dialog for manual viewing, with a frame that is never shown as its owner and
 * a null resource bundle; because the dialog is non-modal, init returns as soon as it is visible.
 */
package com.lh.spooler_client.preview;

import javax.swing.JFrame;

public class PreviewProgressDialogTest_gui extends JFrame {

    /*
     * Anzeige des ProgressDialogs
     */
    public void init(){
    	PreviewProgressDialog d = new PreviewProgressDialog(this, null);
    	d.setVisible(true);
    }
    
    public static void main(String[] args) {
    	PreviewProgressDialogTest_gui d = new PreviewProgressDialogTest_gui();
    	d.init();
	}

}
