/*
 * A modal dialog that gathers the paths for an import and sends them through the frame's spooler
 * client. The user types a root directory, and each subdirectory field whose check box is unticked
 * is disabled and derived from that root plus a fixed name: Jobs, SpoolIn, sapfiles or the dated
 * backup name. Ticking a box enables its field for free input, and unticking restores the derived
 * path. OK requires a non-empty root, then passes the four paths and the backup and delete flags
 * to sendImport and closes the dialog.
 */
package com.lh.spooler_client;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImportDialog
        extends SuperDialog {
    JButton OKButton;
    JPanel jPanel1 = new JPanel();
    char serverFileSeperator = '\\';

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel_ImportDir = new JLabel();
    String BackupStr = spooler_client.res.getString("ImportDialog_ImportBackup");
    String JobsStr = "Jobs";
    String WorkStr = "SpoolIn";
    String SAPStr = "sapfiles";
    JTextField jTextField_ImportDir = new JTextField();
    JCheckBox jCheckBox_JobDir = new JCheckBox();
    JTextField jTextField_JobDir = new JTextField();
    JCheckBox jCheckBox_Workdir = new JCheckBox();
    JTextField jTextField_Workdir = new JTextField();
    JCheckBox jCheckBox_SAPdir = new JCheckBox();
    JTextField jTextField_SAPdir = new JTextField();
    JCheckBox jCheckBox_backup = new JCheckBox();
    JCheckBox jCheckBox_delete = new JCheckBox();
    JTextField jTextField_Backupdir = new JTextField();
    SpoolerFrame frame;
    JTextArea jTextArea1 = new JTextArea();


    public ImportDialog(SpoolerFrame frame) {
        super(frame, spooler_client.res.getString("import"), true);
        this.frame = frame;

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void jbInit()
            throws Exception {
        jLabel_ImportDir.setText(spooler_client.res.getString("ImportDialog_Import_Dir_"));
        jPanel1.setLayout(gridBagLayout1);
        // The OK button comes from SuperDialog; this dialog only attaches the import action to it.
        OKButton = this.getOKButton();
        OKButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                OKButton_actionPerformed(e);
            }
        });
        jCheckBox_JobDir.setText(spooler_client.res.getString("ImportDialog_other_JobDir"));
        jCheckBox_JobDir.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                jCheckBox_JobDir_stateChanged(e);
            }
        });
        jCheckBox_Workdir.setText(spooler_client.res.getString("ImportDialog_other_WorkDir"));
        jCheckBox_Workdir.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                jCheckBox_Workdir_stateChanged(e);
            }
        });
        jCheckBox_SAPdir.setText(spooler_client.res.getString("ImportDialog_other_SAPDir"));
        jCheckBox_SAPdir.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                jCheckBox_SAPdir_stateChanged(e);
            }
        });
        // Both start ticked, so the backup field starts enabled and is not refreshed from the root
        // until its box is cleared.
        jCheckBox_backup.setSelected(true);
        jCheckBox_backup.setText(spooler_client.res.getString("ImportDialog_create_Backup_in"));
        jCheckBox_backup.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                jCheckBox_backup_stateChanged(e);
            }
        });
        jCheckBox_delete.setSelected(true);
        jCheckBox_delete.setText(spooler_client.res.getString("ImportDialog_delete_org_File"));
        jTextArea1.setFont(jCheckBox_delete.getFont());

        jTextArea1.setTabSize(2);
        jTextArea1.setBackground(SystemColor.inactiveCaptionText);
        jTextArea1.setEditable(false);
        // The three subdirectory fields start disabled and show the bare default names until a
        // root is typed.
        jTextField_JobDir.setEnabled(false);
        jTextField_JobDir.setText(JobsStr);
        jTextField_Workdir.setEnabled(false);
        jTextField_Workdir.setText(WorkStr);
        jTextField_SAPdir.setEnabled(false);
        jTextField_SAPdir.setText(SAPStr);
        // Key-released is used because by then the field's text already includes the key just
        // typed, so the derived paths update after every keystroke.
        jTextField_ImportDir.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                jTextField_ImportDir_keyReleased(e);
            }
        });
        // Replaces the localized initial value with "ImportBackup_" followed by today's date as
        // eight digits (year, month, day). The key handler and setState both build default backup
        // paths from this stamped name.
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        BackupStr = "ImportBackup_" + format.format(new Date());
        jTextField_Backupdir.setText(BackupStr);

        // Rows 0 to 3 pair the root and the three subdirectory fields with their label or check
        // box. Row 4 holds the backup check box and field, row 5 the delete check box, and row 6
        // the read-only text area across both columns. Only the backup field has horizontal
        // weight, which widens column 1, and only the text area takes extra height.
        jPanel1.add(jLabel_ImportDir, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jTextField_ImportDir, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jCheckBox_JobDir, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jTextField_JobDir, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jCheckBox_Workdir, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jTextField_Workdir, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jCheckBox_SAPdir, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jTextField_SAPdir, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jCheckBox_delete, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jTextField_Backupdir, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jCheckBox_backup, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jTextArea1, new GridBagConstraints(0, 6, 2, 1, 0.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        getDialogPanel().setLayout(new BorderLayout());
        getDialogPanel().add(jPanel1, BorderLayout.CENTER);
        this.setSize(500, 300);
        this.setCentered();
    }


    /**
     * The root is only checked for emptiness and is not sent itself; sendImport receives the paths
     * already built from it in the subdirectory fields. Because the text is not trimmed, only a
     * truly empty string is rejected.
     */
    void OKButton_actionPerformed(ActionEvent e) {
        String rootdir = jTextField_ImportDir.getText();
        if (rootdir.length() == 0) {
            JOptionPane.showMessageDialog(this, spooler_client.res.getString("ImportDialog_Errormsg_empty_ImportDir"), spooler_client.res.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        String JobDir = jTextField_JobDir.getText();
        String WorkDir = jTextField_Workdir.getText();
        String SAPDir = jTextField_SAPdir.getText();
        String BackupDir = jTextField_Backupdir.getText();
        boolean makeBackup = jCheckBox_backup.isSelected();
        boolean delete = jCheckBox_delete.isSelected();
        frame.getSpoolerClient().sendImport(JobDir, WorkDir, SAPDir, BackupDir, makeBackup, delete);
        dispose();
    }


    /**
     * Makes the root end in a separator of the style it already uses: a root containing '/' gets
     * '/', and any other root gets '\'. For example, C:\imp gives C:\imp\Jobs and /data/imp gives
     * /data/imp/Jobs. The length test is true for any string, so an empty root becomes \ and
     * yields \Jobs.
     */
    void jTextField_ImportDir_keyReleased(KeyEvent e) {
        String rootdir = jTextField_ImportDir.getText();
        if (rootdir.length() > -1) {
            if (rootdir.indexOf("/") > -1) {
                if (!rootdir.endsWith("/"))
                    rootdir = rootdir + "/";
            } else {
                if (!rootdir.endsWith("\\"))
                    rootdir = rootdir + "\\";
            }
        }//if (rootdir.length() > -1)

        // A field is overwritten only while its check box is unticked, which is also when setState
        // has disabled it. Ticked fields keep whatever the user typed.
        if (!jCheckBox_JobDir.isSelected()) {
            jTextField_JobDir.setText(rootdir + JobsStr);
        }
        if (!jCheckBox_Workdir.isSelected()) {
            jTextField_Workdir.setText(rootdir + WorkStr);
        }
        if (!jCheckBox_SAPdir.isSelected()) {
            jTextField_SAPdir.setText(rootdir + SAPStr);
        }
        if (!jCheckBox_backup.isSelected()) {
            jTextField_Backupdir.setText(rootdir + BackupStr);
        }
    }


    /**
     * Enables the field for own input; otherwise fills it with the default
     * directory below rootdir.
     */
    public void setState(JTextField jTextField, boolean State, String rootdir, String DirName) {
        if (rootdir.length() > -1) {
            if (rootdir.indexOf("/") > -1) {
                if (!rootdir.endsWith("/"))
                    rootdir = rootdir + "/";
            } else {
                if (!rootdir.endsWith("\\"))
                    rootdir = rootdir + "\\";
            }
        }

        jTextField.setEnabled(State);
        if (!State)
            jTextField.setText(rootdir + DirName);
    }


    /**
     * Check box change listeners fire on rollover, press and arm changes as well as on selection,
     * so these handlers can run several times per click. Each run only re-enables the field or
     * rewrites the same default path.
     */
    void jCheckBox_JobDir_stateChanged(ChangeEvent e) {
        setState(jTextField_JobDir, jCheckBox_JobDir.isSelected(), jTextField_ImportDir.getText(), JobsStr);
    }


    void jCheckBox_Workdir_stateChanged(ChangeEvent e) {
        setState(jTextField_Workdir, jCheckBox_Workdir.isSelected(), jTextField_ImportDir.getText(), WorkStr);
    }


    void jCheckBox_SAPdir_stateChanged(ChangeEvent e) {
        setState(jTextField_SAPdir, jCheckBox_SAPdir.isSelected(), jTextField_ImportDir.getText(), SAPStr);
    }


    void jCheckBox_backup_stateChanged(ChangeEvent e) {
        setState(jTextField_Backupdir, jCheckBox_backup.isSelected(), jTextField_ImportDir.getText(), BackupStr);
    }


}
