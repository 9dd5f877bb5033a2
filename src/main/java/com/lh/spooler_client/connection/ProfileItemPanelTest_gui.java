/*
 * Builds a frame that shows two profile item views side by side for visual checking: one item in
 * the inactive state and one in the active state, both sharing the same description. The frame is
 * laid out with the first view at the top and the second at the bottom, then sized to fit them.
 */
package com.lh.spooler_client.connection;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;

public class ProfileItemPanelTest_gui extends JFrame
{
    public ProfileItemPanelTest_gui()
    {
        String title = "User@ServerName:192.168.128.20";
        String title2 = "User@ServerName:192.168.128.24";
        String descr = "OMS-Spooler Server Version 3.0 dfgdf gd fgdf gd g dfgdfg dfg df g";
        
        // The inactive item gets the icon that ProfileItemView maps to STATE_DEACTIVE, so the two
        // views differ in both icon and title.
        DefaultProfileItem item1 = new DefaultProfileItem(
                title,
                descr,
                ProfileItem.STATE_DEACTIVE);
        DefaultProfileItem item2 = new DefaultProfileItem(
                title2,
                descr,
                ProfileItem.STATE_ACTIVE);

        ProfileItemView panel1 = new ProfileItemView(item1);
        ProfileItemView panel2 = new ProfileItemView(item2);
        
        Container pane = this.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(panel1, BorderLayout.NORTH);
        pane.add(panel2, BorderLayout.SOUTH);
        // No explicit size is set, so pack makes the frame fit the preferred sizes of both panels.
        this.pack();
    }
    
    /**
     * Just to test this class ...
     * @param args
     */
    public static void main(String[] args)
    {
        JFrame frame = new ProfileItemPanelTest_gui();
        frame.show();
    }
}
