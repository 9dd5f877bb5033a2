/*
 * Builds a preferences form from a Config for the sort variables and the singular settings: an
 * activation checkbox, a sort-variable field, two radio buttons that choose all queues or listed
 * queues, and a queue-name field. The constructor copies the Config values into the widgets once.
 * The getters only read the widgets back, so the caller must take the user's choices from them.
 * Pressing Enter in either text field moves focus on instead of being typed.
 */
package com.lh.spooler_client;

import com.lh.spooler.Config;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**  Panel to select services for Spooljobs
 *    @see com.lh.spooler.Config */
public class SortPanel
    extends JPanel {
        
  /**
   * Initialised from Config.issingularActiv() and read back by isSingularActive().
   */
  JCheckBox jCheckBox_parallel = new JCheckBox();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JRadioButton jRadioButton_singularAll = new JRadioButton();
  JRadioButton jRadioButton_singQueues = new JRadioButton();
  /**
   * Grouping makes the two radio buttons mutually exclusive, so selecting one clears the other.
   */
  ButtonGroup RGB = new ButtonGroup();
  JTextField jTextField_singQueues = new JTextField();
  JPanel jPanel1 = new JPanel();
  TitledBorder titledBorder1;
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel_Multivars = new JLabel();
  JTextField jTextField_Multivars = new JTextField();

  /**
   * An exception during setup is printed and swallowed, so the panel can come out only partly
   * built.
   */
  public SortPanel(Config aConfig) {
    try {
      jbInit(aConfig);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  } // SortPanel

  void jbInit(Config aConfig) throws Exception {
    // Every label comes from the spooler_client.res bundle, and a missing key throws from
    // getString, which the constructor catches.
    titledBorder1 = new TitledBorder(spooler_client.res.getString("SortPanel_received_order"));
    jCheckBox_parallel.setText(spooler_client.res.getString("SortPanel_activ"));
    jCheckBox_parallel.setSelected(aConfig.issingularActiv());
    jPanel2.setLayout(gridBagLayout2);
    // This is only a default; the Config value chosen further down overrides it.
    jRadioButton_singularAll.setSelected(true);
    jRadioButton_singularAll.setText(spooler_client.res.getString("SortPanel_at_all"));
    jRadioButton_singQueues.setEnabled(true);
    jRadioButton_singQueues.setText(spooler_client.res.getString("SortPanel_multi_sort_var"));
    jTextField_singQueues.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jTextField_singQueues_keyPressed(e);
      }
    }
    );
    jPanel2.setBorder(titledBorder1);
    this.setLayout(borderLayout1);
    this.setBorder(BorderFactory.createEtchedBorder());
    jLabel_Multivars.setText(spooler_client.res.getString("SortPanel_SortVars"));
    jTextField_Multivars.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jTextField_Multivars_keyPressed(e);
      }
    });
    this.add(jPanel2, BorderLayout.CENTER);
    // Both buttons must be in the group before the Config choice is applied. Without the group,
    // selecting singQueues would leave singularAll selected from the earlier default, and both
    // would show as on.
    RGB.add(jRadioButton_singularAll);
    RGB.add(jRadioButton_singQueues);
    if (aConfig.issingularAll()) jRadioButton_singularAll.setSelected(true);
    else jRadioButton_singQueues.setSelected(true);
    // A null from Config is shown as an empty field, not as an error.
    String value = aConfig.getsingularQueues();
    jTextField_singQueues.setText( value != null ? value : "");

    value = aConfig.getSortVarsString();
    jTextField_Multivars.setText( value != null ? value : "");

    // Grid rows run top to bottom: 0 the checkbox, 1 the label, 2 the sort-variable field, 3 and 4
    // the radio buttons, 5 the queue field, 6 a filler.
    jPanel2.add(jCheckBox_parallel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
        0));
    jPanel2.add(jRadioButton_singularAll, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
        0));
    jPanel2.add(jRadioButton_singQueues, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0,
        0));
    jPanel2.add(jTextField_singQueues, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0,
         GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                              new Insets(0, 0, 0, 0), 0, 0));
    // The empty filler in row 6 is the only cell with vertical weight 1.0. It takes all spare
    // height, so the rows above stay packed at the top.
    jPanel2.add(jPanel1, new GridBagConstraints(0, 6, 2, 1, 0.0, 1.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(jLabel_Multivars, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                                                         0, 0));
    // This field spans three columns; the radio buttons and the queue field span two.
    jPanel2.add(jTextField_Multivars, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));

    jCheckBox_parallel.setSelected(aConfig.issingularActiv());
  }

  /** Returns true if singular services are activated.
   *    @return boolean */
  public boolean isSingularActive() {
    return jCheckBox_parallel.isSelected();
  }

  /** Returns true if singular services are activated on all printers.
   *    @return boolean */
  public boolean isSingularAll() {
    // False means singQueues is selected, so only the queues in getSingularQueues() apply.
    return jRadioButton_singularAll.isSelected();
  }

  /** Returns a String tokens in which all queues are listed, which
   * shall subject to singular services.
   *    @return String with queue names */
  public String getSingularQueues() {
    // The text is only trimmed, not split. For example, "  Q1 Q2 " is returned as "Q1 Q2".
    return jTextField_singQueues.getText().trim();
  }

  /** Returns a String tokens in which all variables are listed, which
   * shall subject to multi sort.
   *    @return String with variable names */
  public String getSortVarString() {
    return jTextField_Multivars.getText().trim();
  }



  /**
   * Enter passes focus to the next component; all other keys are typed normally.
   */
  void jTextField_singQueues_keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
      jTextField_singQueues.transferFocus();
  }

  void jTextField_Multivars_keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
      jTextField_Multivars.transferFocus();
  }


}
