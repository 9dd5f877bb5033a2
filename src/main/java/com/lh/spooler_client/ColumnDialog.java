/*
 * Modal dialog with four label and field rows. On OK it checks the trimmed name against the user's
 * existing columns. It then stores the column in the User, sends the user to the server, adds the
 * column to the PrintJobTable and closes. Labels come from the table's resources, with
 * "!"-prefixed fallback texts.
 */
package com.lh.spooler_client;

import com.lh.spooler.User;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog adding a user column to the job table: name, variable pattern (e.g. @JOBNAME.),
 * default value and width. On OK the column is stored in the user, sent to the server and shown.
 */
public class ColumnDialog extends SuperDialog
{
  SpoolerFrame spoolerFrame;
  PrintJobTable table;
  /**
   * Field initializers run after the SuperDialog constructor returns, so getOKButton must already
   * yield the button created there.
   */
  JButton OKButton = getOKButton();

  JTextField jTextField_Name = new JTextField();
  JTextField jTextField_Var = new JTextField();
  JTextField jTextField_Default = new JTextField();
  /**
   * The width starts at "100" in a four-column field backed by NumberDocument(4).
   */
  JTextField jTextField_Width = new JTextField(new NumberDocument(4), "100", 4);

  public ColumnDialog(SpoolerFrame aFrame, PrintJobTable aTable)
  {
    super(aFrame, spooler_client.res.getString("add_column"), true);
    spoolerFrame = aFrame;
    table = aTable;

    // Four rows of label and field, with 5 pixel gaps between cells.
    JPanel columnPanel = new JPanel(new GridLayout(4, 2, 5, 5));
    columnPanel.add(new JLabel(table.getResource("label.column.name", "!Name")));
    columnPanel.add(jTextField_Name);
    columnPanel.add(new JLabel(table.getResource("label.column.variable", "!Variable pattern")));
    columnPanel.add(jTextField_Var);
    columnPanel.add(new JLabel(table.getResource("label.column.default", "!Default value")));
    columnPanel.add(jTextField_Default);
    columnPanel.add(new JLabel(table.getResource("label.column.width", "!Width")));
    columnPanel.add(jTextField_Width);

    getDialogPanel().setLayout(new BorderLayout());
    getDialogPanel().add(columnPanel, BorderLayout.NORTH);

    OKButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        OKButton_actionPerformed(e);
      }
    });

    setSize(400, 200);
    setCentered();
  }

  /**
   * Columns are looked up by name (User.getColumn), so an empty or already used name is refused.
   */
  void OKButton_actionPerformed(ActionEvent e)
  {
    // Trimmed, so a name of only blanks counts as empty, and the trimmed form is what gets stored
    // and shown.
    String name = jTextField_Name.getText().trim();
    User user = spoolerFrame.getSpoolerClient().getUser();
    if (name.length() == 0 || user.getColumn(name) != null)
    {
      JOptionPane.showMessageDialog(this, name.length() == 0
          ? spooler_client.res.getString("ConfigDialog_emptyInputNotAllowed")
          : table.getResource("label.column.exists", "!A column with this name already exists"),
          spooler_client.res.getString("Error"), JOptionPane.ERROR_MESSAGE);
      // The dialog stays open, so the input can be corrected.
      return;
    }
    // Passed on as text, unparsed, to both the user and the table.
    String width = jTextField_Width.getText();
    user.addColumn(name, jTextField_Var.getText(), jTextField_Default.getText(), width);
    spoolerFrame.getSpoolerClient().sendUser();
    table.addColumn(name, width);
    dispose();
  }
}
