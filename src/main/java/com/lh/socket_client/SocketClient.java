/*
 * Starts the desktop client: it creates a ServerConnection, installs the Alloy look and feel, and
 * builds and centers the ClientFrame. It then sends the connection's logging to the frame's output
 * stream and opens the connection dialog. The look and feel is set before the frame is built, so
 * the frame's components use it.
 */
package com.lh.socket_client;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.lh.socket_client.ui.ClientFrame;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.PrintStream;

import javax.swing.UIManager;

public class SocketClient
{//beginclass SocketClient

public static void main(String[] args) throws Exception
{
	new SocketClient().run();
}

private ServerConnection serverConnection;
private ClientFrame uiFrame;
    
public void run() throws Exception
{
	
	serverConnection = new ServerConnection();
	
        // The license property is set before the look and feel is created and installed.
        AlloyLookAndFeel.setProperty("alloy.licenseCode", "YOUR_ALLOY_LICENSE_CODE");
        UIManager.setLookAndFeel(new AlloyLookAndFeel());
	
	uiFrame = new ClientFrame(serverConnection);
	// The frame's size is capped at the screen size before centering, so an oversized frame is
	// placed at (0, 0).
	Dimension screenSize =  Toolkit.getDefaultToolkit().getScreenSize();
	Dimension frameSize  = uiFrame.getSize();
	if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
	if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
	uiFrame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	uiFrame.setVisible(true);	
	uiFrame.toFront();
	
	// Logging is redirected before the connection dialog opens, so messages from any connection
	// made there appear in the frame.
	serverConnection.setPrintStream(new PrintStream(uiFrame.getOutputStream()));
    uiFrame.showConnectionDialog();
    
}


public ServerConnection getServerConnection()
{
	return serverConnection;
}


}//endclass SocketClient
