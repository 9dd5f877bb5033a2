/*
 * Builds the main Swing window of a socket client: a read-only styled output pane above a
 * multi-line input area, a menu bar and a status bar. Typed text goes to the ServerConnection
 * through the Send button or Ctrl+Enter, and successful sends are kept in a bounded history that
 * Ctrl+Up and Ctrl+Down walk through. Output reaches the pane through the OutputStream from
 * getOutputStream, which buffers bytes into lines and appends each finished line on the event
 * thread. Connection events swap the status icon and may clear the output, while connecting runs a
 * modal ServerSelectionDialog on a separate thread.
 */
package com.lh.socket_client.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.socket_client.ServerConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class ClientFrame extends JFrame
{
   private static final long serialVersionUID = 1L;

   private static final int MINIMAL_WIDTH = 450;
   private static final int MINIMAL_HEIGHT_OUTPUT_WINDOW = 350;
   private static final int MINIMAL_HEIGHT_INPUT_AREA = 35;
   /**
    * Used both for the initial frame size relative to the screen and as the split pane's resize
    * weight.
    */
   private static final float FRAME_TO_SCREEN_RATIO = 0.75f;
   private static final int MINIMAL_HEIGHT = 535;

   /**
    * Maximum number of sent messages kept; the oldest are dropped first.
    */
   private static final int HISTORY_SIZE = 20;
   private static final String HOTKEY_SEND = "control ENTER";
   private static final String HOTKEY_HISTORY_PREV = "control UP";
   private static final String HOTKEY_HISTORY_NEXT = "control DOWN";
   
   private static final String STYLE_ERROR = "error";

   private final JTextPane jOutputTextPane;
   private final DefaultStyledDocument outputStyledDocument;

   private final JLabel connectionStateLabel = new JLabel();
   private final ImageIcon onlineIcon = new ImageIcon(getClass().getResource("/com/lh/socket_client/online16x16.png"));
   private final ImageIcon offlineIcon = new ImageIcon(getClass().getResource("/com/lh/socket_client/offline16x16.png"));

   private final JCheckBox autoScrollCheckBox = new JCheckBox("Autoscroll output");
   private final JCheckBox clearOnReconnectCheckBox = new JCheckBox("Clear on reconnect");

   private final TextPaneOutputStream outputStream;
   private final ServerConnection serverConnection;

   private final List<String> historyQueue = new ArrayList<String>();
   /**
    * Cursor into historyQueue; equal to its size means "past the newest entry", where the input is
    * blank.
    */
   private int historyIdx = 0;

   public ClientFrame(final ServerConnection aServerConnection)
   {
      serverConnection = aServerConnection;

      setJMenuBar(buildMenuBar());
      enableEvents(64);
      setMinimumSize(new Dimension(MINIMAL_WIDTH, MINIMAL_HEIGHT));
      final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Each side is 75% of the screen, but at least 600 wide and MINIMAL_HEIGHT high; a 1920x1080
      // screen gives 1440x810.
      setSize(new Dimension(Math.max(Math.round(screenSize.width * FRAME_TO_SCREEN_RATIO), 600),
            Math.max(Math.round(screenSize.height * FRAME_TO_SCREEN_RATIO), MINIMAL_HEIGHT)));
      setTitle("Socket Client");

      // Need styled document in order to show text in different colors
      outputStyledDocument = buildOutputStyledDocument();
      jOutputTextPane = new JTextPane(outputStyledDocument);
      jOutputTextPane.setEditable(false);

      // Build output panel
      final JScrollPane jOutputPanel = new JScrollPane(jOutputTextPane);
      
      // Build input panel
      final JPanel jInputPanel = new JPanel(new GridBagLayout());
      final JTextArea jInputTextArea = new JTextArea(2, 5);

      jInputPanel.add(new JScrollPane(jInputTextArea), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(0, 0, 0,
            0), 0, 0));

      final JButton jSendButton = new JButton("Send");
      jSendButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e)
         {
            try
            {
               // The trimmed text is what gets sent and stored in history; history and clearing
               // the input happen only if send did not throw, so a failed message stays in the box
               // for retry.
               String message = jInputTextArea.getText().trim();
               serverConnection.send(message);
               historyAdd(message);
               jInputTextArea.setText("");
            }
            catch (Exception exc)
            {
               // Failures are appended to the output pane in the red error style, as well as
               // printed to stderr.
               addStringToDocument(outputStyledDocument, stackTraceToString(exc), STYLE_ERROR);
               exc.printStackTrace();
            }
         }
      });

      // Wrap send button into panel to hide its size
      final JPanel jButtonsPanel = new JPanel(new BorderLayout());
      jButtonsPanel.add(jSendButton, BorderLayout.CENTER);
      jInputPanel.add(jButtonsPanel, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      // Must follow the Send button's creation, since the Ctrl+Enter action reuses that button's
      // click handler.
      setupHotkeys(jInputTextArea, jSendButton);
      
      // Setup sub-panels
      jOutputPanel.setMinimumSize(new Dimension(MINIMAL_WIDTH, MINIMAL_HEIGHT_OUTPUT_WINDOW));
      jInputPanel.setMinimumSize(new Dimension(MINIMAL_WIDTH, MINIMAL_HEIGHT_INPUT_AREA));
      final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, jOutputPanel, jInputPanel);
      // The output pane takes 75% of any extra height when the frame is resized.
      splitPane.setResizeWeight(FRAME_TO_SCREEN_RATIO);

      // Final mount of layout
      setLayout(new BorderLayout());
      add(buildStatusBar(), BorderLayout.SOUTH);
      add(splitPane, BorderLayout.CENTER);

      // Built after the checkboxes exist; its scrollOnUpdate default of true matches the
      // autoscroll checkbox, which buildStatusBar preselects.
      outputStream = new TextPaneOutputStream(outputStyledDocument, jOutputTextPane);
      
      autoScrollCheckBox.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            outputStream.setScrollOnUpdate(autoScrollCheckBox.isSelected());
         }
      });

      serverConnection.setListener(new ServerConnection.Listener(){
         public void onConnected()
         {
            connectionStateLabel.setIcon(onlineIcon);
            if (clearOnReconnectCheckBox.isSelected())
            {
               // Clearing happens on every connect, so it also runs on the first connection if the
               // box is ticked (the default).
               jOutputTextPane.setText(""); // Clear message writer
            }
         }
         public void onDisconnected()
         {
            connectionStateLabel.setIcon(offlineIcon);
         }
      });
   }

   // ==========================================
   // Business logic
   // ==========================================

   public OutputStream getOutputStream()
   {
      return outputStream;
   }

   public void showConnectionDialog()
   {
      onMenuActionConnect();
   }

   /**
    * Adds the message unless it repeats the newest entry while the cursor sits at or past the end;
    * afterwards the cursor always moves past the newest entry. With history [a, b] and cursor 2,
    * sending b again adds nothing; after stepping back to cursor 0, sending b appends a second b.
    */
   private void historyAdd(String aMessage)
   {
      int lastIdx = historyQueue.size() - 1;
      
      if (lastIdx < 0 || historyIdx < lastIdx || !aMessage.equals(historyQueue.get(lastIdx)))
      {
         historyQueue.add(aMessage);
         // Trims from the front so only the newest HISTORY_SIZE entries remain.
         while (historyQueue.size() > HISTORY_SIZE)
         {
            historyQueue.remove(0);
         }
      }
      
      historyIdx = historyQueue.size();
   }

   /**
    * Returns null at the oldest entry, so repeated Ctrl+Up stops there and leaves the input
    * unchanged.
    */
   private String historyGetPrev()
   {
      if (historyIdx == 0)
      {
         return null;
      }
      else
      {
         return historyQueue.get(--historyIdx);
      }
   }
   
   /**
    * Moves one step newer and clamps at the size; reaching the end yields an empty string, which
    * clears the input instead of showing an entry. With 3 entries and cursor 2, one call returns
    * "" and further calls keep returning "".
    */
   private String historyGetNext()
   {
      // Return empty string if index over the size of history
      historyIdx++;
      if (historyIdx > historyQueue.size())
      {
         historyIdx = historyQueue.size();
      }
      return historyIdx == historyQueue.size() ? "" : historyQueue.get(historyIdx);
   }
   
   // ==========================================
   // GUI helpers
   // ==========================================

   private JMenuBar buildMenuBar()
   {
      final JMenuBar menuBar = new JMenuBar();

      final JMenu menu = new JMenu("Client");

      final JMenuItem reconnect = new JMenuItem("Connect");
      reconnect.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            onMenuActionConnect();
         }
      });

      final JMenuItem exit = new JMenuItem("Exit");
      exit.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            onMenuActionExit();
         }
      });

      final JButton clear = new JButton("Clear output");
      clear.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            onMenuActionClear();
         }
      });

      menu.add(reconnect);
      menu.addSeparator();
      menu.add(exit);
      menuBar.add(menu);

      // The glue pushes the Clear output button to the right edge of the menu bar.
      menuBar.add(Box.createHorizontalGlue());
      menuBar.add(clear);

      return menuBar;
   }

   private void setupHotkeys(final JTextArea aInputTextarea, final JButton aSendButton)
   {
      // The text area's default input map is used, so these hotkeys only act while the input area
      // has focus.
      final InputMap inputMap = aInputTextarea.getInputMap();
      final ActionMap actionMap = aInputTextarea.getActionMap();

      inputMap.put(KeyStroke.getKeyStroke(HOTKEY_SEND), HOTKEY_SEND);
      actionMap.put(HOTKEY_SEND, new AbstractAction()
      {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent e)
         {
            // Triggers the Send button's listener, so the hotkey and the button share one send
            // path.
            aSendButton.doClick();
         }
      });

      inputMap.put(KeyStroke.getKeyStroke(HOTKEY_HISTORY_NEXT), HOTKEY_HISTORY_NEXT);
      actionMap.put(HOTKEY_HISTORY_NEXT, new AbstractAction()
      {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent e)
         {
             String next = historyGetNext();
             if (next != null)
             {
                aInputTextarea.setText(next);
             }
         }
      });
      
      inputMap.put(KeyStroke.getKeyStroke(HOTKEY_HISTORY_PREV), HOTKEY_HISTORY_PREV);
      actionMap.put(HOTKEY_HISTORY_PREV, new AbstractAction()
      {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent e)
         {
             String prev = historyGetPrev();
             if (prev != null)
             {
                aInputTextarea.setText(prev);
             }
         }
      });
   }
   
   private JPanel buildStatusBar()
   {
      // Odd columns are 3dlu gaps; components go into the even columns 2, 4, 6 and 8, and the last
      // column grows to take the remaining width.
      final String columns = "3dlu, left:default, 3dlu, left:default, 3dlu, default, 3dlu, left:default, 3dlu, default, 3dlu, left:default:grow";
      final String rows = "fill:default";
      final JPanel panel = new JPanel(new FormLayout(columns, rows));
      final CellConstraints cc = new CellConstraints();

      // Starts offline until the connection listener reports onConnected.
      connectionStateLabel.setIcon(offlineIcon);
      connectionStateLabel.setHorizontalAlignment(SwingConstants.CENTER);
      connectionStateLabel.setHorizontalTextPosition(SwingConstants.CENTER);
      panel.add(connectionStateLabel, cc.xy(2, 1));
      panel.add(new JSeparator(SwingConstants.VERTICAL), cc.xy(4, 1));
      autoScrollCheckBox.setSelected(true);
      panel.add(autoScrollCheckBox, cc.xy(6, 1));
      clearOnReconnectCheckBox.setSelected(true);
      panel.add(clearOnReconnectCheckBox, cc.xy(8, 1));

      return panel;
   }

   private DefaultStyledDocument buildOutputStyledDocument()
   {
      final StyleContext sc = new StyleContext();
      final Style errorStyle = sc.addStyle(STYLE_ERROR, null);
      // Registered under STYLE_ERROR so addStringToDocument can look it up by name from the
      // document.
      errorStyle.addAttribute(StyleConstants.Foreground, Color.red);

      return new DefaultStyledDocument(sc);
   }

   @Override
   protected void processWindowEvent(WindowEvent e)
   {
      // On closing, the exit confirmation decides; if the user answers No, the event is not passed
      // on and the window stays open.
      if (e.getID() == WindowEvent.WINDOW_CLOSING)
      {
         if (onMenuActionExit())
         {
            super.processWindowEvent(e);
         }
      }
   }

   // ================================
   // Listeners

   /**
    * Exit menu action
    */
   public boolean onMenuActionExit()
   {
      Object[] options = { "Yes", "No" };
      final int returnvalue = JOptionPane.showOptionDialog(this, "Are you sure you want to exit?", "Socket Client", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
            null, options, options[0]);
      // Index 0 is the "Yes" option; closing the dialog returns a negative value, which counts as
      // No.
      if (0 == returnvalue)
      {
         System.exit(0);
         return true;
      }
      return false;
   }

   /**
    * Connect menu action
    */
   void onMenuActionConnect()
   {
      // Runs on its own thread because the modal dialog's setVisible blocks until the dialog is
      // disposed.
      Thread thread = new Thread("onMenuActionConnect")
      {
         @Override
         public void run()
         {
            try
            {
               new ServerSelectionDialog(ClientFrame.this, serverConnection).setVisible(true);
            }
            catch (Exception e)
            {
               // Uses the connection's current address and port in the message, not values typed
               // in the dialog.
               JOptionPane.showMessageDialog(new JFrame(),
                     "Can't connect to " + serverConnection.getServerAddress().getHostAddress() + ": " + serverConnection.getServerPort() + " because of " + e.getMessage(), "Error",
                     JOptionPane.ERROR_MESSAGE);
            }
         }
      };
      thread.start();
   }

   /**
    * Clear menu action
    */
   void onMenuActionClear()
   {
      jOutputTextPane.setText("");
   }

   // ==========================================
   // Utils
   // ==========================================

   private static void addStringToDocument(final DefaultStyledDocument aDocument, final String aText, String aStyle)
   {
      try
      {
         // Always appends at the end of the document; a null style name inserts with default
         // attributes.
         aDocument.insertString(aDocument.getLength(), aText, aStyle == null ? null : aDocument.getStyle(aStyle));
      }
      catch (BadLocationException e)
      {
         throw new RuntimeException(e); // Should not happen
      }
   }

   /**
    * Renders the full stack trace into a string so it can be shown in the output pane.
    */
   private static String stackTraceToString(final Throwable aThrowable)
   {
      final StringWriter stringWriter = new StringWriter();
      aThrowable.printStackTrace(new PrintWriter(stringWriter));
      return stringWriter.toString();
   }

   /**
    * Adapts the output pane to an OutputStream by collecting bytes into a line buffer and
    * appending complete lines only. Text without a trailing newline stays buffered, since flush
    * does nothing.
    */
   private static class TextPaneOutputStream extends OutputStream
   {
      private final DefaultStyledDocument document;
      private final JTextPane textPane;
      private final StringBuilder sb = new StringBuilder();
      private boolean scrollOnUpdate = true;
      
      public TextPaneOutputStream(final DefaultStyledDocument aDocument, final JTextPane aTextPane)
      {
         this.document = aDocument;
         this.textPane = aTextPane;
      }
      
      public void setScrollOnUpdate(boolean aScrollOnUpdate)
      {
         scrollOnUpdate = aScrollOnUpdate;
      }
      
      @Override
      public void flush()
      {
      }

      @Override
      public void close()
      {
      }

      @Override
      public void write(int b) throws IOException
      {
         // Carriage returns are dropped, so both \r\n and \n endings produce one line break.
         if (b == '\r') return;

         if (b == '\n')
         {
            // The line is copied before the buffer is reset, so the queued Runnable sees its own
            // snapshot.
            final String text = sb.toString() + "\n";

            // Document changes and caret moves are posted to the Swing event thread, so write can
            // be called from any thread.
            SwingUtilities.invokeLater(new Runnable(){
               public void run()
               {
                  addStringToDocument(document, text, null); // Write to the end of the document
                  if (scrollOnUpdate)
                  {
                     textPane.setCaretPosition(textPane.getDocument().getLength()); // Scroll to the latest
                  }
               }
            });
            
            sb.setLength(0);
            return;
         }
         
         // Each byte becomes one char directly, without charset decoding.
         sb.append((char) b);
      }
   }
}
