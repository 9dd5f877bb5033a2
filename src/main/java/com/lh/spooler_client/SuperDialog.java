/*
 * Base modal dialog that builds a bottom-right OK/Cancel button row with an empty DialogPanel
 * above it for subclasses to fill. Subclasses set the size, add content to getDialogPanel, attach
 * OK behaviour, and then call setCentered. The Cancel button, Enter/Escape keys and the window
 * close box all go through the button handlers: Escape and close end in dispose, and Enter clicks
 * OK. dispose also revalidates and repaints the owner window kept in frame1, which setCentered
 * uses as the reference for positioning.
 */
package com.lh.spooler_client;

import com.lh.gui.SimpleKeyAdapter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SuperDialog
    extends JDialog
{
  /**
   * Owner window, set by every constructor; it is the reference for centering and is refreshed
   * after dispose.
   */
  Window      frame1;
  private JPanel  panel1      = new JPanel();
  BorderLayout    borderLayout1 = new BorderLayout();
  JPanel          ButtonPanel = new JPanel();
  FlowLayout      flowLayout1 = new FlowLayout( FlowLayout.RIGHT );
  JButton         jButtonOK   = new JButton();
  JButton         jButtonCancel = new JButton();
  JPanel          DialogPanel = new JPanel();

  public SuperDialog()
  {
    // Uses a new, never-shown Frame as owner, so setCentered leaves the location unchanged for
    // dialogs built this way.
    this( new Frame(), "", false );
  }

  public SuperDialog( Frame frame )
  {
    this( frame, "", false );
    frame.validate();
    frame.repaint();
    frame1 = frame;
  }

  public SuperDialog( Dialog frame, String title, boolean modal )
  {
    super( frame, title, modal );
    frame1        = frame;
    panel1.setLayout( borderLayout1 );
    ButtonPanel.setLayout( flowLayout1 );
    jButtonOK
        .setText(   spooler_client.res.getString( "OK" ) );
    jButtonOK.setActionCommand( "jButton=OK" );
    // Placeholder text; the localized label is set further down, after the listener is attached.
    jButtonCancel.setText( "jButton2" );
    jButtonCancel.setActionCommand( "jButtonCancel" );
    // Subclasses may add their own Cancel listeners, as StateFilterDialog does; those run
    // alongside this one, which disposes the dialog.
    jButtonCancel.addActionListener( new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        jButtonCancel_actionPerformed( e );
      }
    } );
    jButtonCancel.setText( spooler_client.res.getString( "cancel" ) );
    getContentPane().add( panel1 );
    panel1.add( ButtonPanel, BorderLayout.SOUTH );
    // Explicit indexes keep OK to the left of Cancel in the right-aligned row.
    ButtonPanel.add( jButtonOK, 0 );
    ButtonPanel.add( jButtonCancel, 1 );
    panel1.add( DialogPanel, BorderLayout.CENTER );
    // Key handling is attached last, once both buttons exist for the adapter to drive.
    initKeyControl();
  }

  protected void initKeyControl() {
      // Pressing the key only shows the button as pressed, and releasing it fires doClick, so each
      // keystroke triggers the action once.
      SimpleKeyAdapter keyContr = new SimpleKeyAdapter() {
        public void onEnterPressed() {
            jButtonOK.getModel().setPressed( true );
        }
        public void onEnterReleased() {
            jButtonOK.doClick();
        }
        public void onEscapePressed() {
            jButtonCancel.getModel().setPressed( true );
        }
        public void onEscapeReleased() {
            jButtonCancel.doClick();
        }
      };
      keyContr.attach( getRootPane() );
  }

  /**
   * Same setup as the Dialog-owner constructor; a change to one must be repeated in the other.
   */
  public SuperDialog( Frame frame, String title, boolean modal )
  {
    super( frame, title, modal );
    frame1        = frame;
    panel1.setLayout( borderLayout1 );
    ButtonPanel.setLayout( flowLayout1 );
    jButtonOK
        .setText(   spooler_client.res.getString( "OK" ) );
    jButtonOK.setActionCommand( "jButton=OK" );
    jButtonCancel.setText( "jButton2" );
    jButtonCancel.setActionCommand( "jButtonCancel" );
    jButtonCancel.addActionListener( new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        jButtonCancel_actionPerformed( e );
      }
    } );
    jButtonCancel.setText( spooler_client.res.getString( "cancel" ) );
    getContentPane().add( panel1 );
    panel1.add( ButtonPanel, BorderLayout.SOUTH );
    ButtonPanel.add( jButtonOK, 0 );
    ButtonPanel.add( jButtonCancel, 1 );
    panel1.add( DialogPanel, BorderLayout.CENTER );
    initKeyControl();
  }

  public void setCentered()
  {
    // Centers only when the owner is visible and larger than 100 pixels in both directions;
    // otherwise the dialog keeps its current location.
    if(    frame1.isVisible()
        && (frame1.getSize().width > 100)
        && (frame1.getSize().height > 100)
      )
    {
      Rectangle pBounds = null;
      pBounds = frame1.getBounds();
      Dimension dSize = this.getSize();
      // Clamping to the owner's size keeps the offsets from going negative. For example, an owner
      // at (100,50) sized 800x600 and a dialog of 250x340 give x = 275 + 100 = 375 and y = 130 +
      // 50 = 180.
      if( dSize.height > pBounds.height )
        dSize.height = pBounds.height;
      if( dSize.width > pBounds.width )
        dSize.width = pBounds.width;
      this.setLocation( (pBounds.width - dSize.width)/2 + pBounds.x, (pBounds.height - dSize.height)/2 + pBounds.y);
    }
  }

  /**
   * After the dialog closes, the owner is revalidated and repainted so the area the dialog covered
   * is redrawn.
   */
  public void dispose()
  {
    super.dispose();
    frame1.validate();
    frame1.repaint();
  }

  void jButtonCancel_actionPerformed( ActionEvent e )
  {
    dispose();
  }

  public void setOKButton( JButton newOKButton )
  {
    jButtonOK = newOKButton;
  }

  public JButton getOKButton()
  {
    return jButtonOK;
  }
  public void setCancelButton( JButton newCancelButton )
  {
    jButtonCancel = newCancelButton;
  }

  public JButton getCancelButton()
  {
    return jButtonCancel;
  }

  public JPanel getDialogPanel()
  {
    return DialogPanel;
  }

  public void setDialogPanel( JPanel newDialogPanel )
  {
    DialogPanel = newDialogPanel;
  }

  public JPanel getButtonPanel() {
    return ButtonPanel;
  }

  /**
   * Only WINDOW_CLOSING reaches the superclass; other window events stop here. Closing first runs
   * the base Cancel handler, which disposes the dialog.
   */
  protected void processWindowEvent(WindowEvent e) {
      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
          jButtonCancel_actionPerformed( null );
          super.processWindowEvent(e);
      }
  }
}
