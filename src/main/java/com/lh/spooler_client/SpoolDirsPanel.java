/*
 * Shows the spool input directory and the SAP directory from a Config in two editable fields, with
 * the labels in a left column and the fields in a right column. Each field is registered with a
 * JTextFieldHelperDialog under its label text. The directory getters cut one trailing file
 * separator and write the shortened text back into the field. The spool jobs directory is passed
 * through from the Config and has no field.
 */
package com.lh.spooler_client;

import com.lh.gui.JTextFieldHelperDialog;
import com.lh.spooler.Config;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A Subpanel in Preferences
 *
 */
public class SpoolDirsPanel extends JPanel {
  Config config;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JLabel jLabel_In = new JLabel();
  JTextField jTextField_In = new JTextField();
  GridLayout gridLayout2 = new GridLayout();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel jLabel_SAP = new JLabel();
  JTextField jTextField_SAP = new JTextField();
  JTextFieldHelperDialog helperDialog;

  public SpoolDirsPanel(Config config) {
    this.config = config;
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // This hidden frame owns the helper dialog and gives it an icon, loaded relative to this
    // class's package.
    JFrame f = new JFrame();
    f.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("printer16x16.png")));

    helperDialog =new JTextFieldHelperDialog(f, 
            getResourceBundle());

    this.setLayout(borderLayout1);
    jPanel2.setLayout(gridLayout1);
    jLabel_In.setText(spooler_client.res.getString("SpoolDirsPanel_spoolIn_"));
    jLabel_SAP.setText(spooler_client.res.getString("SpoolDirsPanel_SAPDir"));
    jTextField_In.setText(config.getSpoolInputDirectory());
    jTextField_SAP.setText(config.getSAPDirectory());
    // The label text is passed along as the name the helper dialog uses for each field.
    helperDialog.registerSlave(jTextField_In, jLabel_In.getText());
    helperDialog.registerSlave(jTextField_SAP, jLabel_SAP.getText());
    jPanel3.setLayout(gridLayout2);
    // Zero rows with one column lets the grid grow one row per component. Labels and fields are
    // added in the same order, so they line up row by row.
    gridLayout1.setColumns(1);
    gridLayout1.setRows(0);
    gridLayout2.setColumns(1);
    gridLayout2.setRows(0);
    jPanel1.setLayout(borderLayout2);
    // Placing the panel at NORTH keeps it at its preferred height at the top, not stretched.
    this.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(jTextField_In);
    jPanel3.add(jTextField_SAP);
    jPanel1.add(jPanel2, BorderLayout.WEST);
    jPanel2.add(jLabel_In);
    jPanel2.add(jLabel_SAP);
  }

  public ResourceBundle getResourceBundle() {
    return Resources.getResourceBundle();
  }

  /** Returns the spool jobs directory of the config; the panel has no field for it.
   *    @return String */
  public String getSpoolJobsDirectory() {
    return config.getSpoolJobsDirectory();
  }

  /** Returns the entered spool input directory without a trailing separator.
   *    @return String SpoolInputDir */
  public String getSpoolInputDirectory() {
    // Only one separator is cut. With "\" as the separator, "C:\spool\" becomes "C:\spool",
    // "C:\spool\\" becomes "C:\spool\", and a lone "\" becomes an empty string. The field keeps
    // the shortened text.
    if (jTextField_In.getText().endsWith(File.separator)) {
      jTextField_In.setText(jTextField_In.getText().substring(0,
          jTextField_In.getText().length() - 1));
    }
    return jTextField_In.getText();
  }

  /** Returns the entered SAP directory without a trailing separator.
   *    @return String SAPDir */
  public String getSAPDirectory() {
    if (jTextField_SAP.getText().endsWith(File.separator)) {
      jTextField_SAP.setText(jTextField_SAP.getText().substring(0,
          jTextField_SAP.getText().length() - 1));
    }
    return jTextField_SAP.getText();
  }
}
