/*
 * Builds a scrollable Swing form for editing one Program: its name, executable, parameters, log
 * file, working path, flags, return-file table and how errors are detected. setProgram copies a
 * Program's values into the widgets, and the listeners write each change straight back into that
 * same object when a field loses focus, a box is toggled or the table changes. Three pieces of
 * state hold it together: program, which every handler dereferences and so must be set before the
 * user edits; oldReturnfile, the last-known return-file list used to detect renames; and lastComp,
 * the sub-panel currently shown in the error section. Checking the plugin, RSP or singular boxes
 * adds or removes whole rows and sections at run time.
 */
package com.lh.spooler_client;

import com.lh.gui.JTextFieldHelperDialog;
import com.lh.spooler.Config;
import com.lh.spooler.Program;
import com.lh.util.Frames;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;

public class ProgramPanel extends JPanel implements TableValues{
  BorderLayout borderLayout1 = new BorderLayout();
  Config config;
  JPanel lastComp;

  Object[] ErrorOutputListe = {spooler_client.res.getString("ProgramPanel_program_value"), spooler_client.res.getString("file"), spooler_client.res.getString("ProgramPanel_console_output")};
  Object[] Colnames = {spooler_client.res.getString("ProgramPanel_programname"), spooler_client.res.getString("program"), spooler_client.res.getString("ProgramPanel_parameter"), spooler_client.res.getString("ProgramPanel_output_files"), spooler_client.res.getString("ProgramPanel_error_output"), spooler_client.res.getString("ProgramPanel_error_value")};

  /**
   * Border title for jPanel4, the error-detection section that is hidden whenever checkBoxRSP is
   * selected.
   */
  TitledBorder TB = new TitledBorder(spooler_client.res.getString("ProgramPanel_check_error"));
  BorderLayout borderLayout2 = new BorderLayout();
  ButtonGroup RBG = new ButtonGroup();
  JLabel jLabel_ErrorInt = new JLabel(spooler_client.res.getString("ProgramPanel_error_value"));
  JTextField jTextField_ErrorInt = new JTextField();
  JPanel jPanel9 = new JPanel();
  JPanel jPanel10 = new JPanel();
  JLabel jLabel_Std_outErrorString = new JLabel(spooler_client.res.getString("ProgramPanel_error_message"));
  JTextField jTextField_Std_outErrorString = new JTextField();
  BorderLayout borderLayout7 = new BorderLayout();
  /**
   * Owning dialog, called back to rename the program and to rename return-file references across
   * programs.
   */
  TaskDialog taskDialog;
  private Program program;
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Sub-panel for the file mode; jPanel9 serves the program-value mode and jPanel10 the
   * console-output mode.
   */
  JPanel ErrorFilePanel = new JPanel();
  JRadioButton jRadioButton_ErrorValue = new JRadioButton(spooler_client.res.getString("ProgramPanel_program_value"));
  JCheckBox checkBoxRSP = new JCheckBox();
  JPanel jPanel11 = new JPanel();
  JRadioButton jRadioButton_File = new JRadioButton(spooler_client.res.getString("file"));
  BorderLayout borderLayout4 = new BorderLayout();
  JRadioButton jRadioButton_Stdout_err = new JRadioButton(spooler_client.res.getString("ProgramPanel_console_output"));
  GridLayout gridLayout5 = new GridLayout();
  OutFilesTable outFilesTable = new OutFilesTable();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel_ProgramName = new JLabel(spooler_client.res.getString("ProgramPanel_programname"));
  JLabel jLabel_Program = new JLabel(spooler_client.res.getString("program"));
  JLabel jLabel_Parameter = new JLabel(spooler_client.res.getString("ProgramPanel_parameter"));
  JLabel jLabel_WorkingPath = new JLabel(spooler_client.res.getString("ProgramPanel_workdirectory"));
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JTextField jTextField_Parameter = new JTextField();
  JTextField jTextField_ProgramName = new JTextField();
  JTextField jTextField_Program = new JTextField();
  JTextField jTextField_WorkingPath = new JTextField();
  JCheckBox jCheckBoxSingular = new JCheckBox();
  JCheckBox jCheckBoxPlugin = new JCheckBox();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  /**
   * ErrorFilePanel label for the error text; jLabel_Std_outErrorString carries the same caption
   * for the console-output mode.
   */
  JLabel jLabel_ErrorString = new JLabel(spooler_client.res.getString("ProgramPanel_error_message"));
  JLabel jLabel_ErrorFile = new JLabel(spooler_client.res.getString("ProgramPanel_error_file"));
  JTextField jTextField_ErrorString = new JTextField();
  JTextField jTextField_File = new JTextField();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  JLabel jLabel_LogFile = new JLabel();
  JTextField jTextField_LogFile = new JTextField();

    /**
     * Return-file rows as last seen, compared by index in outFilesTable_tableChanged to spot
     * renamed entries; set by setProgram and replaced after each table change.
     */
    Vector oldReturnfile;

    /**
     * Helper dialog to which each text field is registered together with its label's caption.
     */
    JTextFieldHelperDialog extendedInput;

    /**
     * Builds the widgets only; setProgram must be called before the user can edit, because every
     * write-back handler uses program.
     */
    public ProgramPanel(TaskDialog taskDialog){
        this.taskDialog = taskDialog;
        try{
            jbInit();
      }
      catch (Exception ex)
      {
          // A failure in jbInit is printed and swallowed, leaving the panel in whatever state it
          // reached.
          ex.printStackTrace();
      }
   }

  private void jbInit() throws Exception{

      // Created first because the registerSlave calls below need it.
      extendedInput = new JTextFieldHelperDialog(Frames.getParentFrame(this.taskDialog), this.getResourceBundle());

    jCheckBoxPlugin.setSelected(false);
    jPanel6.setLayout(gridLayout5);
    jPanel5.setLayout(gridBagLayout1);
    jPanel4.setLayout(borderLayout4);

    jPanel4.setBorder(TB);
    jPanel4.setPreferredSize(new Dimension(200, 145));
    jPanel1.setLayout(gridBagLayout2);
    outFilesTable.setMinimumSize(new Dimension(32, 64));
    outFilesTable.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        outFilesTable_tableChanged(e);
      }
    });
    gridLayout5.setColumns(1);
    // Zero rows with one column stacks the radio buttons vertically, one per row, however many are
    // added.
    gridLayout5.setRows(0);
    jPanel11.setBorder(BorderFactory.createEtchedBorder());
    jPanel11.setPreferredSize(new Dimension(200, 100));
    // Integer.MAX_VALUE in both directions lets the form grow without limit inside the scroll
    // pane.
    jPanel5.setMaximumSize(new Dimension(2147483647, 2147483647));
    jPanel5.setMinimumSize(new Dimension(404, 350));
    jTextField_Parameter.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        onParameterUpdated();
      }
    });
    jTextField_Parameter.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jTextField_Parameter_keyPressed(e);
      }
    });

      extendedInput.registerSlave(jTextField_Parameter, jLabel_Parameter.getText());

    jTextField_ProgramName.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jTextField_ProgramName_focusLost(e);
      }
    });
    jTextField_ProgramName.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jTextField_ProgramName_keyPressed(e);
      }
    });

      extendedInput.registerSlave(jTextField_ProgramName, jLabel_ProgramName.getText());

    jTextField_Program.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jTextField_Program_focusLost(e);
      }
    });
    jTextField_Program.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jTextField_Program_keyPressed(e);
      }
    });

      extendedInput.registerSlave(jTextField_Program, jLabel_Program.getText());

    jTextField_WorkingPath.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jTextField_WorkingPath_keyPressed(e);
      }
    });
    jTextField_WorkingPath.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jTextField_WorkingPath_focusLost(e);
      }
    });

      extendedInput.registerSlave(jTextField_WorkingPath, jLabel_WorkingPath.getText());

    jCheckBoxPlugin.setText(spooler_client.res.getString("ProgramPanel_Plugin"));
    jCheckBoxPlugin.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jCheckBoxPlugin_itemStateChanged(e);
      }
    });
    jCheckBoxSingular.setText(spooler_client.res.getString("ProgramPanel_only_one_copy"));
    jCheckBoxSingular.setActionCommand(spooler_client.res.getString("ProgramPanel_only_one_copy"));
    jCheckBoxSingular.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jCheckBoxSingular_itemStateChanged(e);
      }
    });
    jCheckBoxSingular.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxSingular_actionPerformed(e);
      }
    });
    jTextField_ProgramName.setMaximumSize(new Dimension(2147483647, 21));
    checkBoxRSP.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jCheckBox1_itemStateChanged(e);
      }
    });
    // The log file label is created without text, so its caption must be set before registerSlave
    // below reads it.
    jLabel_LogFile.setText(spooler_client.res.getString("ProgramPanel_logfile"));
    jTextField_LogFile.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jTextField_LogFile_keyPressed(e);
      }
    });
    jTextField_LogFile.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jTextField_LogFile_focusLost(e);
      }
    });

      extendedInput.registerSlave(jTextField_LogFile, jLabel_LogFile.getText());

    jTextField_ErrorString.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jTextField_ErrorString_keyPressed(e);
      }
    });
    jTextField_ErrorString.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jTextField_ErrorString_focusLost(e);
      }
    });

      extendedInput.registerSlave(jTextField_ErrorString, jLabel_ErrorString.getText());

    jTextField_File.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jTextField_File_keyPressed(e);
      }
    });
    jTextField_File.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jTextField_File_focusLost(e);
      }
    });

      extendedInput.registerSlave(jTextField_File, jLabel_ErrorFile.getText());

      jTextField_ErrorInt.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jTextField_ErrorInt_keyPressed(e);
      }
    });
    jTextField_ErrorInt.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jTextField_ErrorInt_focusLost(e);
      }
    });

      extendedInput.registerSlave(jTextField_ErrorInt, jLabel_ErrorInt.getText());

    jTextField_Std_outErrorString.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jTextField_Std_outErrorString_keyPressed(e);
      }
    });
    jTextField_Std_outErrorString.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        jTextField_Std_outErrorString_focusLost(e);
      }
    });

      extendedInput.registerSlave(jTextField_Std_outErrorString, jLabel_Std_outErrorString.getText());

      RBG.add(jRadioButton_ErrorValue);
    RBG.add(jRadioButton_File);
    RBG.add(jRadioButton_Stdout_err);
    // File is preselected before the change listeners are attached at the end of jbInit; attaching
    // them first would call program.setErrorOut while program is still null.
    jRadioButton_File.setSelected(true);
    jPanel11.setLayout(gridBagLayout3);
    checkBoxRSP.setText(spooler_client.res.getString("ProgramPanel_program_creates"));
    ErrorFilePanel.setLayout(gridBagLayout4);
    // The error value field accepts only digits and a minus sign, so the field can still hold text
    // such as "-" or "1-2", which focus loss turns into 0.
    char[] charset = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-'};
    jTextField_ErrorInt.setDocument(new NumberDocument(charset));
    // Matches the File preselection: ErrorFilePanel is the sub-panel placed in jPanel4's CENTER
    // below, and each radio handler removes lastComp before adding its own panel.
    lastComp = ErrorFilePanel;
    jPanel9.setLayout(gridBagLayout5);
    jPanel10.setLayout(gridBagLayout6);
    setLayout(borderLayout2);
    jPanel5.setPreferredSize(new Dimension(404, 350));
    this.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jPanel5, null);
    jPanel5.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jLabel_ProgramName, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jLabel_Program, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jLabel_Parameter, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jTextField_Parameter, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jTextField_ProgramName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jTextField_Program, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jLabel_LogFile, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jTextField_LogFile, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(jPanel11,  new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel11.add(checkBoxRSP,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel11.add(jCheckBoxSingular, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel11.add(jCheckBoxPlugin, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel11.add(outFilesTable, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(jPanel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel4.add(jPanel6, BorderLayout.NORTH);
    jPanel6.add(jRadioButton_File, null);
    jPanel6.add(jRadioButton_ErrorValue, null);
    jPanel6.add(jRadioButton_Stdout_err, null);
    jPanel4.add(ErrorFilePanel, BorderLayout.CENTER);
    ErrorFilePanel.add(jLabel_ErrorString, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    ErrorFilePanel.add(jLabel_ErrorFile, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    ErrorFilePanel.add(jTextField_ErrorString, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // The internal horizontal padding of 433 widens the error file field's preferred size.
    ErrorFilePanel.add(jTextField_File, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 433, 0));
    jPanel9.add(jLabel_ErrorInt, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel9.add(jTextField_ErrorInt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel10.add(jLabel_Std_outErrorString, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel10.add(jTextField_Std_outErrorString, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // All three radio buttons use ChangeListeners, which also fire on arming and rollover; the
    // handlers check isSelected, so only the selected button's handler swaps panels.
    jRadioButton_File.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jRadioButton_File_stateChanged(e);
      }
    });
    jRadioButton_ErrorValue.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jRadioButton_ErrorValue_stateChanged(e);
      }
    });
    jRadioButton_Stdout_err.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jRadioButton_Stdout_err_stateChanged(e);
      }
    });
  }

  /**
   * Supplies the bundle passed to the helper dialog in jbInit.
   */
  public ResourceBundle getResourceBundle(){
    return Resources.getResourceBundle();
  }


  /**
   * Checking plugin also forces RSP on, which hides the error section and sets error output 3
   * through checkBoxRSP's listener, and removes the RSP box from view so it can't be cleared while
   * plugin is set. Unchecking clears RSP and puts the box back at grid row 0, where jbInit first
   * placed it.
   */
  private void jCheckBoxPlugin_itemStateChanged(ItemEvent e) {
    program.setPulgin(jCheckBoxPlugin.isSelected());
    checkBoxRSP.setSelected(jCheckBoxPlugin.isSelected());
    if (jCheckBoxPlugin.isSelected()) {
      jPanel11.remove(checkBoxRSP);
    } else {
      jPanel11.add(checkBoxRSP, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    }
    jPanel11.validate();
    jPanel11.updateUI();
    jPanel11.repaint();
  }

  /**
   * Loads a program into the widgets; null is ignored and leaves the previous program in place.
   * The widget setters fire the listeners, which write back into program, so values those
   * listeners overwrite are read into locals first.
   */
  public void setProgram(Program newProgram){
    if(newProgram != null){
      program = newProgram;
        // Set before the table is filled so that table change events fired while loading compare
        // against this program's list.
        oldReturnfile = program.getReturnFiles();
      // Read before any widget changes: setting the plugin box mirrors plugin into checkBoxRSP,
      // whose listener calls setJetform_rsp and setErrorOut, overwriting both values on the
      // program.
      boolean rsp = program.isJetform_rsp();
      int errorOut = program.getErrorOut();
      jTextField_ProgramName.setText(program.getProgramName());
      jCheckBoxPlugin.setSelected(program.isPulgin());
      jTextField_Program.setText(program.getProgramFile());
      jTextField_Parameter.setText(program.getParameters());
        jTextField_LogFile.setText(program.getLogFile());
        // RSP shows as selected if either flag is set, e.g. rsp false with plugin true still
        // selects it.
        checkBoxRSP.setSelected(rsp || program.isPulgin());
      // Error output codes match the write-back handlers: 0 console, 1 program value, 2 file, 3
      // RSP. For 3 only the RSP box is set and the radio buttons keep their prior selection; an
      // unknown code falls back to file.
      switch (errorOut){
        case 0:
          jRadioButton_Stdout_err.setSelected(true);
          break;
        case 1:
          jRadioButton_ErrorValue.setSelected(true);
          break;
        case 2:
          jRadioButton_File.setSelected(true);
          break;
        case 3:
          checkBoxRSP.setSelected(true);
          break;
        default:
          jRadioButton_File.setSelected(true);
          break;
      }
      if(program.getWorkingPath() != null){
        jTextField_WorkingPath.setText(program.getWorkingPath());
      }
      else{
        jTextField_WorkingPath.setText(program.getWorkingPath());
      }
      // setSelected fires the item listener, which only shows or hides the working path row; the
      // program's singular flag is written back by the action listener, which fires on a user
      // click but not on setSelected.
      jCheckBoxSingular.setSelected(program.isSingular());

      // Each return-file entry must be an Object[] of at least three elements; only the first
      // three are copied into fresh arrays, so the table is not handed the program's own entry
      // arrays.
      Vector ReturnFiles = program.getReturnFiles();
      Object[][] arr = new Object[ReturnFiles.size()][3];
      for(int i =0; i < ReturnFiles.size();i++) {
          Object[] rf = (Object[])(Object[])ReturnFiles.elementAt(i);
          Object[] rf2 = new Object[3];
          rf2[0] = rf[0];
          rf2[1] = rf[1];
          rf2[2] = rf[2];
          arr[i] = rf2;
      }

      outFilesTable.setOutfiles(arr);
      jTextField_ErrorInt.setText(""+program.getErrorValue());
      jTextField_ErrorString.setText(""+program.getErrorString());
      jTextField_File.setText(""+program.getErrorFile());
      jTextField_Std_outErrorString.setText(""+program.getStdout_ErrorString());
    }
  }
  public Program getProgram(){
    return program;
  }

  void jTextField_ProgramName_keyPressed(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_ENTER){
      jTextField_ProgramName.transferFocus();
    }
  }

  void jTextField_Program_keyPressed(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_ENTER){
      jTextField_Program.transferFocus();
    }
  }

  void jTextField_Parameter_keyPressed(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_ENTER){
      jTextField_Parameter.transferFocus();
    }
  }

  void jTextField_WorkingPath_keyPressed(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_ENTER){
      jTextField_WorkingPath.transferFocus();
    }
  }

  /**
   * The dialog decides the final name from the old and new names, and whatever it returns replaces
   * the typed text.
   */
  void jTextField_ProgramName_focusLost(FocusEvent e) {
    String name = taskDialog.changeProgramName(program.getProgramName(), jTextField_ProgramName.getText());
    jTextField_ProgramName.setText(name);

  }

  void jTextField_Program_focusLost(FocusEvent e) {
    String fileName = jTextField_Program.getText();
    program.setProgramFile(fileName);
  }

  /**
   * Stores the parameter text field's content in the program.
   */
  void onParameterUpdated() {
      program.setParameters(jTextField_Parameter.getText());
  }

  /**
   * Strips a single trailing separator before storing, so on a system whose separator is "/"
   * "work/" becomes "work" but "work//" becomes "work/".
   */
  void jTextField_WorkingPath_focusLost(FocusEvent e) {
    if(jTextField_WorkingPath.getText().endsWith(File.separator)){
      jTextField_WorkingPath.setText(jTextField_WorkingPath.getText().substring(0, jTextField_WorkingPath.getText().length()-1));
    }
    program.setWorkingPath(jTextField_WorkingPath.getText());
  }

  /**
   * Handles the RSP box. Selected: the error section jPanel4 is removed and error output is forced
   * to 3. Cleared: the section returns at grid row 2, its place in jbInit, and the code is taken
   * from the radio buttons, e.g. console selected gives 0, program value 1, anything else 2.
   */
  void jCheckBox1_itemStateChanged(ItemEvent e) {
    if(checkBoxRSP.isSelected()){
      jPanel5.remove(jPanel4);
      jPanel5.validate();
      jPanel5.updateUI();
      jPanel5.repaint();
      program.setJetform_rsp(true);
      program.setErrorOut(3);
    }else{
    jPanel5.add(jPanel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.validate();
    jPanel5.updateUI();
    jPanel5.repaint();
      program.setJetform_rsp(false);
      program.setErrorOut(jRadioButton_Stdout_err.isSelected() ? 0 : jRadioButton_ErrorValue.isSelected() ? 1 : 2);
    }
  }

  /**
   * Swaps in the file sub-panel. The error output code is only written when RSP is off, so code 3
   * set by the RSP box is never overwritten by a radio change.
   */
  void jRadioButton_File_stateChanged(ChangeEvent e) {
    if(jRadioButton_File.isSelected()){
      jPanel4.remove(lastComp);
      jPanel4.add(ErrorFilePanel, BorderLayout.CENTER);
      lastComp = ErrorFilePanel;
      jPanel4.validate();
      jPanel4.updateUI();
      jPanel4.repaint();
        if(!checkBoxRSP.isSelected()){
        program.setErrorOut(2);
      }
    }
  }

  /**
   * Shows jPanel9 for the program-value mode; writes code 1 only when RSP is off.
   */
  void jRadioButton_ErrorValue_stateChanged(ChangeEvent e) {
    if(jRadioButton_ErrorValue.isSelected()){
      jPanel4.remove(lastComp);
      jPanel4.add(jPanel9, BorderLayout.CENTER);
      lastComp = jPanel9;
      jPanel4.validate();
      jPanel4.updateUI();
      jPanel4.repaint();
        if(!checkBoxRSP.isSelected()){
        program.setErrorOut(1);
      }
    }
  }

  /**
   * Shows jPanel10 for the console-output mode; writes code 0 only when RSP is off.
   */
  void jRadioButton_Stdout_err_stateChanged(ChangeEvent e) {
    if(jRadioButton_Stdout_err.isSelected()){
      jPanel4.remove(lastComp);
      jPanel4.add(jPanel10, BorderLayout.CENTER);
      lastComp = jPanel10;
      jPanel4.validate();
      jPanel4.updateUI();
      jPanel4.repaint();
        if(!checkBoxRSP.isSelected()){
        program.setErrorOut(0);
      }
    }
  }

  /**
   * Rebuilds the program's return-file list from the table rows, each row's first three cells
   * becoming an Object[3]. The event is not read, so setTableValues calls this with null.
   */
  void outFilesTable_tableChanged(TableModelEvent e) {
    Vector out = outFilesTable.getOutFiles();
    Vector ReturnFiles = new Vector(10, 5);
    Vector row;
    Object[] rf;
        Object[] oldRFile;
    for(int i = 0; i < out.size();i++) {
      row = (Vector)out.get(i);
      rf = new Object[3];
      rf[0] = row.get(0);
      rf[1] = row.get(1);
      rf[2] = row.get(2);
      // Renames are detected by position only: with an old list A, B and a new list A, C, the
      // second row triggers a rename from B to C. Rows beyond the old list's length are treated as
      // new and cause no rename.
      if(i < oldReturnfile.size()){
        oldRFile = (Object[])(Object[])oldReturnfile.get(i);
        if(!rf[0].toString().equals(oldRFile[0].toString())){

          taskDialog.changeallProgramFileName(oldRFile[0].toString(), rf[0].toString(), program);
        }
      }
      ReturnFiles.addElement(rf);
    }
      // Becomes the baseline for the next comparison, so each rename is reported once.
      oldReturnfile = ReturnFiles;
    program.setReturnFiles(ReturnFiles);
  }

  void jCheckBoxSingular_actionPerformed(ActionEvent e) {
    program.setSingular(jCheckBoxSingular.isSelected());
  }

  /**
   * Shows the working path label and field at grid row 4, below the log file row, only while
   * singular is checked; this handler does not touch the program.
   */
  void jCheckBoxSingular_itemStateChanged(ItemEvent e) {
    if(jCheckBoxSingular.isSelected()){
      jPanel1.add(jTextField_WorkingPath, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      jPanel1.add(jLabel_WorkingPath, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    else{
      jPanel1.remove(jLabel_WorkingPath);
      jPanel1.remove(jTextField_WorkingPath);
    }
    jPanel1.validate();
    jPanel1.updateUI();
    jPanel1.repaint();
  }


    void jTextField_LogFile_keyPressed(KeyEvent e){
        if (e.getKeyCode() == KeyEvent.VK_ENTER){
            jTextField_LogFile.transferFocus();
        }
    }
    void jTextField_LogFile_focusLost(FocusEvent e){
        program.setLogFile(jTextField_LogFile.getText());
    }

    void jTextField_ErrorString_keyPressed(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_ENTER){
      jTextField_ErrorString.transferFocus();
    }
  }
  void jTextField_ErrorString_focusLost(FocusEvent e) {
    program.setErrorString(jTextField_ErrorString.getText());
  }


  void jTextField_File_keyPressed(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_ENTER){
      jTextField_File.transferFocus();
    }
  }

  void jTextField_File_focusLost(FocusEvent e) {
    program.setErrorFile(jTextField_File.getText());
  }

  void jTextField_ErrorInt_keyPressed(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_ENTER){
      jTextField_ErrorInt.transferFocus();
    }
  }

  /**
   * Anything Integer.parseInt rejects, such as an empty field, a lone "-" or a value beyond int
   * range, is stored as 0.
   */
  void jTextField_ErrorInt_focusLost(FocusEvent e) {
    int Int = 0;
    try{
      Int = Integer.parseInt(jTextField_ErrorInt.getText());
    }
    catch(Exception e1){
    }
    program.setErrorValue(Int);
  }

  void jTextField_Std_outErrorString_keyPressed(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_ENTER){
      jTextField_Std_outErrorString.transferFocus();
    }
  }
  void jTextField_Std_outErrorString_focusLost(FocusEvent e) {
    program.setStdout_ErrorString(jTextField_Std_outErrorString.getText());
  }

    /**
     * Stopping an active cell edit first commits the value being typed into the table model, so
     * the resync below also captures it.
     */
    public void setTableValues() {
    TableCellEditor tCE = outFilesTable.getTable().getCellEditor();
    if(tCE != null){
      tCE.stopCellEditing();
    }
    outFilesTable_tableChanged(null);
  }

}
