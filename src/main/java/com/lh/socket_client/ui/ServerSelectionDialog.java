/*
 * Shows a modal dialog prefilled with the connection's current address and port and tries to
 * connect to the typed values. Pressing OK starts a background thread that resolves the host,
 * parses the port and calls ServerConnection.connect; on success the dialog disposes itself,
 * otherwise an error box names the failing field or the cause. Cancel, Escape and the window's
 * close button all dispose the dialog, and it centers itself over its parent when the parent is
 * visible and large enough.
 */
package com.lh.socket_client.ui;

import com.lh.gui.SimpleKeyAdapter;
import com.lh.socket_client.ServerConnection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ServerSelectionDialog extends JDialog
{
   private static final long serialVersionUID = 1L;

   private final Frame parentFrame;
   
   public ServerSelectionDialog(final Frame aParentFrame, final ServerConnection aServerConnection)
   {
      // Modal, so setVisible(true) blocks the calling thread until dispose.
      super(aParentFrame, "Connect to server", true);
      parentFrame = aParentFrame;

      final JTextField jServerAddress = new JTextField(aServerConnection.getServerAddress().getHostAddress(), 20);
      final JTextField jServerPort = new JTextField(String.valueOf(aServerConnection.getServerPort()), 5);

      final JPanel dialogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      dialogPanel.add(new JLabel("Address:"), 0);
      dialogPanel.add(jServerAddress, 1);
      dialogPanel.add(new JLabel("Port:"), 2);
      dialogPanel.add(jServerPort, 3);
      
      final JButton jButtonOk = new JButton("OK");
      jButtonOk.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e)
         {
            // Field texts are read on the event thread before the worker starts, so the worker
            // uses values fixed at click time.
            final String serverStr = jServerAddress.getText();
            final String portStr = jServerPort.getText();
            
            Thread thread = new Thread("onServerSelectionDialogConnect")
            {
               @Override
               public void run()
               {
                  try
                  {
                     // The host is resolved before the port is parsed, so with both fields bad the
                     // unknown-host message wins.
                     aServerConnection.connect(InetAddress.getByName(serverStr), Integer.parseInt(portStr));
                     // Closes the dialog through the same dispose path as Cancel.
                     onButtonCancel(null); // Close dialog
                  }
                  catch (Exception e)
                  {
                     String errorMessage;
                     // The exception type picks the message: a non-numeric port, an unresolvable
                     // host, or a generic connect failure with the exception's text.
                     if (e instanceof NumberFormatException)
                     {
                        errorMessage = "Invalid port[" + portStr + "]";
                     }
                     else
                     if (e instanceof UnknownHostException)
                     {
                        errorMessage = "Unknown host[" + serverStr + "]";
                     }
                     else
                     {
                        errorMessage = "Can't connect to " + serverStr + ", port " + portStr + ": " + e.getMessage();
                     }
                     System.out.println(e.getMessage());
                     JOptionPane.showMessageDialog(aParentFrame, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
                  }
               }
            };
            thread.start();
         }
      });

      final JButton jButtonCancel = new JButton("Cancel");
      jButtonCancel.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e)
         {
            onButtonCancel(e);
         }
      });

      final JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(jButtonOk, 0);
      buttonPanel.add(jButtonCancel, 1);
      
      final JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      panel.add(dialogPanel, BorderLayout.CENTER);
      panel.add(buttonPanel, BorderLayout.SOUTH);
      getContentPane().add(panel);
      
      initKeyControl(jButtonOk, jButtonCancel, panel);
      
      setSize(400, 100);
      setResizable(false);
      setCentered();
   }

   protected void initKeyControl(final JButton aButtonOk, final JButton aButtonCancel, final JPanel aPanel)
   {
      // Enter and Escape first show OK or Cancel as pressed through the button model, then click
      // the button, so keys behave like mouse clicks.
      final SimpleKeyAdapter keyContr = new SimpleKeyAdapter(){
         public void onEnterPressed()
         {
            aButtonOk.getModel().setPressed(true);
         }
         public void onEnterReleased()
         {
            aButtonOk.doClick();
         }
         public void onEscapePressed()
         {
            aButtonCancel.getModel().setPressed(true);
         }
         public void onEscapeReleased()
         {
            aButtonCancel.doClick();
         }
      };
      // Attached to the outer panel that holds the fields and buttons.
      keyContr.attach(aPanel);
   }
   
   private void onButtonCancel(ActionEvent e)
   {
      dispose();
   }

   @Override
   protected void processWindowEvent(WindowEvent e)
   {
      if (e.getID() == WindowEvent.WINDOW_CLOSING)
      {
         // Disposes before the default handling runs.
         onButtonCancel(null);
         super.processWindowEvent(e);
      }
   }

   /**
    * Does nothing if the parent is hidden or not over 100 pixels in both directions, leaving the
    * default position.
    */
   public void setCentered()
   {
      if (!parentFrame.isVisible() || parentFrame.getSize().width <= 100 || parentFrame.getSize().height <= 100)
      {
         return;
      }

      Rectangle parentFrameBounds = parentFrame.getBounds();
      Dimension dialogSize = this.getSize();

      // The dialog size is capped to the parent only for this position calculation; the dialog's
      // real size is left as set.
      if (dialogSize.height > parentFrameBounds.height)
      {
         dialogSize.height = parentFrameBounds.height;
      }

      if (dialogSize.width > parentFrameBounds.width)
      {
         dialogSize.width = parentFrameBounds.width;
      }
      // Centers on the parent's bounds: a parent at (100, 50) sized 800x600 with a 400x100 dialog
      // gives x = 400/2 + 100 = 300 and y = 500/2 + 50 = 300.
      this.setLocation(((parentFrameBounds.width - dialogSize.width) / 2) + parentFrameBounds.x, ((parentFrameBounds.height - dialogSize.height) / 2) + parentFrameBounds.y);
   }

}
