/*
 * Editor for a single Task made of a name field, an "active" check box and a RecognitionPanel with
 * the IS and RegExp functions registered. setTask copies a task into the widgets and gives it an
 * empty recognition node first if it has none. After that, edits write straight back to the task:
 * the check box sets the active flag, and leaving the name field asks the owning TaskDialog to
 * rename the task and then shows the name it returns. Every recognition change replaces the task's
 * node with one rebuilt from the panel.
 */
package com.lh.spooler_client;

import com.lh.gui.JTextFieldHelperDialog;
import com.lh.recognition.RecognitionChangeEvent;
import com.lh.recognition.RecognitionChangeListener;
import com.lh.recognition.RecognitionPanel;
import com.lh.spooler.IS_Function;
import com.lh.spooler.RegExp_Function;
import com.lh.spooler.Task;
import com.lh.util.XmlDocument;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TaskPanel
    extends JPanel
    implements TableValues
{
  BorderLayout          borderLayout1         = new BorderLayout();
  JPanel                jPanel1               = new JPanel();
  JPanel                jPanel2               = new JPanel();
  BorderLayout          borderLayout2         = new BorderLayout();
  JLabel                jLabel_TaskName       = new JLabel();
  JTextField            jTextField1           = new JTextField();
  GridBagLayout         gridBagLayout1        = new GridBagLayout();
  JCheckBox             jCheckBox1            = new JCheckBox();
  /**
   * May be null; setTask(null) only clears the name field.
   */
  private Task          task;
  private TaskDialog    taskDialog;
  RecognitionPanel      recognitionPanel1;
  private JTextFieldHelperDialog helperDialog;

  public TaskPanel( Task task, TaskDialog taskDialog )
  {
    this.task       = task;
    this.taskDialog = taskDialog;
    try {
      jbInit();
    } catch ( Exception ex ) {
      ex.printStackTrace();
    }
  }

  private void jbInit()
      throws Exception
  {
    // This frame only serves as the icon-bearing owner for the helper dialog and is never shown
    // here.
    JFrame  f = new JFrame();
    f.setIconImage( Toolkit.getDefaultToolkit().getImage( this.getClass().getResource("printer16x16.png") ) );
    helperDialog = new JTextFieldHelperDialog( f, Resources.getResourceBundle() );
    setLayout( borderLayout1 );
    // The labels are passed by position in a single array, so reordering entries changes which
    // localized text each position receives.
    String[] str_arr = { spooler_client.res.getString( "up" ),
                         spooler_client.res.getString( "down" ),
                         spooler_client.res.getString( "right" ),
                         spooler_client.res.getString( "left" ),
                         spooler_client.res.getString( "add_Command" ),
                         spooler_client.res.getString( "add_Operator" ),
                         spooler_client.res.getString( "edit" ),
                         spooler_client.res.getString( "remove" ),
                         spooler_client.res.getString( "AND" ),
                         spooler_client.res.getString( "NAND" ),
                         spooler_client.res.getString( "NOR" ),
                         spooler_client.res.getString( "OR" ),
                         spooler_client.res.getString( "Operator" ),
                         spooler_client.res.getString( "Command" ),
                         spooler_client.res.getString( "OK" ),
                         spooler_client.res.getString( "cancel" )
                     };
    recognitionPanel1 = new RecognitionPanel( str_arr );
    jPanel1.setLayout( gridBagLayout1 );
    jPanel2.setLayout( borderLayout2 );
    jLabel_TaskName.setText( spooler_client.res.getString( "TaskPanel_task_name" ) );
    recognitionPanel1.setDialog( taskDialog );
    recognitionPanel1.addFunction( new IS_Function() );
    recognitionPanel1.addFunction( new RegExp_Function() );
    jCheckBox1.setText( spooler_client.res.getString( "activ" ) );
    jCheckBox1.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        jCheckBox1_actionPerformed( e );
      }
    } );
    jTextField1.addKeyListener( new KeyAdapter() {
      public void keyPressed( KeyEvent e ) {
        jTextField1_keyPressed( e );
      }
    } );
    jTextField1.addFocusListener( new FocusAdapter() {
      public void focusLost( FocusEvent e ) {
        jTextField1_focusLost( e );
      }
    } );
    recognitionPanel1.addRecognitionChangeListener( new RecognitionChangeListener()
            {
              public void RecognitionDataChanged( RecognitionChangeEvent e ) {
                recognitionPanel1_RecognitionDataChanged( e );
              }
            }
    );
    // Runs after the label text is set, so the helper gets the localized caption together with the
    // field.
    helperDialog.registerSlave( jTextField1, jLabel_TaskName.getText() );
    add( jPanel1, BorderLayout.NORTH );
    // The name row spans three grid columns and stretches in both directions; the check box below
    // stays at its natural size, aligned left.
    jPanel1.add( jPanel2, new GridBagConstraints( 0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH,
                                                 new Insets( 0, 0, 5, 0 ), 0, 0 ) );
    jPanel2.add( jLabel_TaskName
                 , BorderLayout.WEST );
    jPanel2.add( jTextField1
                 , BorderLayout.CENTER );
    jPanel1.add( jCheckBox1, new GridBagConstraints( 0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    add( recognitionPanel1, BorderLayout.CENTER );
  }

  public void setTask( Task newTask )
  {
    this.task = newTask;
    if ( this.task != null )
    {
      jTextField1.setText( task.getTaskName() );
      jCheckBox1.setSelected( task.isActiv() );
      // A temporary RecognitionPanel supplies an empty node, so the editor always gets a node to
      // display and edit.
      if ( task.getRecognitionNode() == null )
      {
        RecognitionPanel rp = new RecognitionPanel();
        task.setRecognitionNode( rp.getRecognitionNode( new XmlDocument() ) );
      }
      recognitionPanel1.setXmlNode( task.getRecognitionNode() );
    }
    else
      jTextField1.setText( "" );
  }

  public Task getTask()
  {
    return task;
  }

  /**
   * Requires a task to be set, since it writes to the task directly.
   */
  void jCheckBox1_actionPerformed( ActionEvent e )
  {
    task.setActiv( jCheckBox1.isSelected() );
  }

  void jTextField1_keyPressed( KeyEvent e )
  {
    // Moving focus away fires focusLost, so pressing Enter also commits the rename.
    if ( e.getKeyCode() == KeyEvent.VK_ENTER )
      jTextField1.transferFocus();
  }

  void jTextField1_focusLost( FocusEvent e )
  {
    if ( task != null )
    {
      // The field shows whatever name changeTaskName returns, so the dialog's result replaces what
      // the user typed.
      String  name = taskDialog.changeTaskName( task.getTaskName(), jTextField1.getText() );
      jTextField1.setText( name );
    }
  }

  void recognitionPanel1_RecognitionDataChanged( RecognitionChangeEvent e )
  {
    // The whole node is rebuilt into a fresh XmlDocument on every change rather than being updated
    // in place.
    task.setRecognitionNode( recognitionPanel1.getRecognitionNode( new XmlDocument() ) );
  }

  /**
   * Intentionally empty: TaskPanel pushes no values to a table.
   */
  public void setTableValues()
  {
  }
}
