/*
 * Modal dialog that edits a task item's accounting file, header and row settings. The constructor
 * fills three text fields from the TaskItem, and only the OK handler writes the edited texts back
 * with setFile, setRow and setHeader before closing; nothing else here changes the item.
 */
package com.lh.spooler_client;

import com.lh.spooler.TaskItem;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AccountingDialog extends SuperDialog
{
  Dialog dia;
  TaskItem taskItem;
  JButton OKButton = getOKButton();
  JPanel diaPanel;

  JLabel AccountingFileLabel = new JLabel();
  JTextField jTextField_File = new JTextField();
  JLabel jLabel_Row = new JLabel();
  JTextField jTextField_Row = new JTextField();
  JLabel jLabel_Header = new JLabel();
  JTextField jTextField_Header = new JTextField();
  JPanel accountingPanel = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  BorderLayout borderLayout1 = new BorderLayout();





  public AccountingDialog(Dialog dia, TaskItem taskItem)
  {
    super(dia, spooler_client.res.getString("TaskItemPanel_accounting"), true);
    this.dia = dia;
    this.taskItem = taskItem;
    OKButton = getOKButton();
    diaPanel = getDialogPanel();
    try
    {
      // A failure while building the layout is only printed, so the dialog can still open partly
      // filled.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

  }

  private void jbInit() throws Exception
  {
    accountingPanel.setLayout(gridLayout1);
    // With six rows and the default of zero columns, GridLayout derives one column for the six
    // components, so each label sits directly above its field: file, header, then row.
    gridLayout1.setRows(6);
    AccountingFileLabel.setText(spooler_client.res.getString("file"));
    jLabel_Row.setText(spooler_client.res.getString("TaskItemPanel_accountingRow"));
    jLabel_Header.setText(spooler_client.res.getString("TaskItemPanel_accountingHeader"));
    jTextField_File.setText(taskItem.getFile());
    jTextField_Row.setText(taskItem.getRow());
    jTextField_Header.setText(taskItem.getHeader());


    diaPanel.setLayout(borderLayout1);

    accountingPanel.add(AccountingFileLabel, null);
    accountingPanel.add(jTextField_File, null);
    accountingPanel.add(jLabel_Header, null);
    accountingPanel.add(jTextField_Header, null);
    accountingPanel.add(jLabel_Row, null);
    accountingPanel.add(jTextField_Row, null);

    diaPanel.add(accountingPanel, BorderLayout.NORTH);

    // die Action-Listeners der Buttons

    OKButton.addActionListener(new ActionListener()
    {
          public void actionPerformed(ActionEvent e)
          {
            OKButton_actionPerformed(e);
          }
    });


    // Fixed 450 by 220 size, then centred through the superclass helper.
    setSize(450,220);
    setCentered();
  }

  /**
   * Copies the three field texts as they are, empty strings included, then disposes the dialog.
   */
  void OKButton_actionPerformed(ActionEvent e)
  {
    taskItem.setFile(jTextField_File.getText());
    taskItem.setRow(jTextField_Row.getText());
    taskItem.setHeader(jTextField_Header.getText());
    dispose();
  }


}
