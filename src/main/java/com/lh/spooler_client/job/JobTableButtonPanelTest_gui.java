/*
 * Opens a frame with a JobTableButtonBar for trying the toolbar by hand. Its security stub grants
 * every command, and each handler shows a message dialog naming the clicked button.
 */
package com.lh.spooler_client.job;

import com.lh.spooler_client.SecurityServiceLocalInt;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class JobTableButtonPanelTest_gui extends JFrame {
    
    public JobTableButtonPanelTest_gui () {
        super("JobTableButtonPanelTest_gui");
        // Because every command is granted, no permission check disables a button when its enabled
        // setter is called.
        JobTableButtonBar buttonPanel = new JobTableButtonBar(new SecurityServiceLocalInt(){
            public boolean isGranted(String aCommand) {
                return true;
            }
        }) {
            public void onAbort() {
                // Here this is the anonymous toolbar, so the dialog is placed relative to the
                // toolbar.
                JOptionPane.showMessageDialog(this,"Abort");
            }
            
            public void onRepeat() {
                JOptionPane.showMessageDialog(this,"Repeat");
            }
            
            public void onDelete() {
                JOptionPane.showMessageDialog(this,"Delete");
            }
            
            public void onRefresh() {
                JOptionPane.showMessageDialog(this,"Refresh");
            }
            
            public void onProperties() {
                JOptionPane.showMessageDialog(this,"Properties");
            }
            
            public void onSearch() {
                JOptionPane.showMessageDialog(this,"Search");
            }
            
            public void onPreview() {
                JOptionPane.showMessageDialog(this, "Preview");
            }
        };
        getContentPane().add(buttonPanel);
    }

    public static void main (String[] args) {
        JobTableButtonPanelTest_gui frame = new JobTableButtonPanelTest_gui();
        // pack sizes the frame to the toolbar's preferred size before the frame is shown.
        frame.pack();
        frame.show();
    }
}
