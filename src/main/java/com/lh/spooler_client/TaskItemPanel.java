/*
 * Swing panel that edits one TaskItem of a parent Task inside a TaskDialog, and its widget
 * listeners write each change straight back into that item. Callers fill the option lists with
 * setPrograms, setPrinters and setTasks, then call setTaskItem, which copies the item's values
 * into the widgets and picks the matching program and printer entries by name. The panel has two
 * tabs: general options, and the programs run before and after processing. The program and printer
 * radio buttons swap which widgets fill the middle rows of the general tab, and
 * on_jComboBox_Programs_update keeps the item's output type, its program and the visibility of the
 * next-task table in step. setTableValues moves any pending edits in the variable table into the
 * item.
 */
package com.lh.spooler_client;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.gui.JTextFieldHelperDialog;
import com.lh.spooler.Printer;
import com.lh.spooler.Program;
import com.lh.spooler.Task;
import com.lh.spooler.TaskItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;

/**
 * Klasse repraesentiert das Panel f\u00fcr die TaskItemDaten
 */
public class TaskItemPanel extends JPanel implements TableValues
{
    private static final long serialVersionUID = 1L;

    /**
     * Placeholder String put first in each of the three pre/post-processing choosers by
     * setPrograms. It is not a Program, so when it is chosen the cast in the change handlers fails
     * and the item receives null, which means no program for that step.
     */
    private static final String TEXT_NOTHING_SELECTED = "";

    /**
     * Parent Task zu diesem TaskItem
     */
    private Task parentTask;

    /**
     * TaskItem f\u00fcr das dieses Panel die Daten anzeigt
     */
    private TaskItem taskItem;

    /**
     * Vektor mit allen Programmen, die in DropDown angezeigt werden
     */
    private Vector programs;

    /** UI für Auswahl optionaler Programme vor, nach Bearbeitung */
    private JLabel labelPreProcessing;
    private JLabel labelPostProcessingOk;
    private JLabel labelPostProcessingFailed;
    /**
     * Each chooser lists the placeholder and then every entry of programs, in the same order as
     * jComboBox_Programs. Its item listener stores the current choice on the task item.
     */
    private JComboBox chooserPreProcessing;
    private JComboBox chooserPostProcessingOk;
    private JComboBox chooserPostProcessingFailed;


    /**
     * Gro\u00dfer Container, in dem alle Properties untergeordnet werden
     */
    private JPanel jPanel_bigContainer = new JPanel();

    /**
     * Owning dialog, passed to NextTaskTable, asked to approve task item renames, and used as
     * owner of the AccountingDialog.
     */
    private TaskDialog taskDialog;

    /**
     * Combobox mit allen Programmen, die gew\u00e4hlt werden k\u00f6nnen
     * Falls ein Program zu diesem TaskItem gew\u00e4hlt wurde
     */
    private JComboBox jComboBox_Programs = new JComboBox();

    /**
     * Text 'Kommentar zu TaskItem:'
     */
    private JLabel jLabel_Comment = new JLabel();

    /**
     * Text 'Program:'
     */
    private JLabel jLabel_Program = new JLabel();

    /**
     * Text 'Task-Name:'
     */
    private JLabel jLabel_TaskItemName = new JLabel();

    /**
     * Name des TaskItems
     */
    private JTextField jTextField_TaskItemName = new JTextField();

    /**
     * Tabelle in der die weiterfolgenden Tasks gew\u00e4hlt werden
     */
    private NextTaskTable nextTasksTable;

    /**
     * Text \u00dcber NextTaskTable: 'N\u00e4chste Tasks:'
     */
    private JLabel jLabel_allowedTasks = new JLabel();

    /**
     * Textfeld f\u00fcr den Kommentar
     */
    private JTextField jTextField_Comment = new JTextField();
    /**
     * Text \u00fcber dem Auswahlfeld f\u00fcr Prorgramm/Drucker:'Senden an:'
     */
    private JLabel jLabel_send_to = new JLabel();
    /**
     * Auswahl als Programmauftrag abzuarbeiten
     */
    private JRadioButton jRadioButton_program = new JRadioButton();
    /**
     * Auswahl als Druckerbeauftragter abzuarbeiten
     */
    private JRadioButton jRadioButton_printer = new JRadioButton();

    /**
     * Text 'Drucker'
     */
    private JLabel jLabel_Printer = new JLabel();
    /**
     * DropDowni Listbox mit Druckern
     */
    private JComboBox jComboBox_Printers = new JComboBox();

    /**
     * Checkbox f\u00fcr dynamischen Drucker
     */
    private JCheckBox jCheckBox_dynamic_printer = new JCheckBox();
    /**
     * Panel in dem die Druckerauwahl angezeigt wird
     */
    private JPanel jPanel_Printer = new JPanel();
    /**
     * TextFiled f\u00fcr die Eintragung des dynamischen Drucker-Namens (Batch)
     */
    private JTextField jTextField_Dynamic_Printer = new JTextField();

    /**
     * Text 'Standard-Drucker:'
     */
    private JLabel jLabel_StandardPrinter = new JLabel();

    /**
     * JCheckbox f\u00fcr das Setzen von @JOBPRINTER als confischer dynamischer
     * Druckername
     */
    private JCheckBox jCheckBox_SapImport = new JCheckBox();

    /**
     * Tabelle f\u00fcr die Variablen
     */
    private VarTable varTable = new VarTable();

    /**
     * Text vor CheckBox: 'Abrechnung'
     */
    private JLabel jLabel_Accounting = new JLabel();

    /**
     * Text: 'Variablen definieren:'
     */
    private JLabel jLabel_varTab = new JLabel();

    /**
     * Panel welches nur f\u00fcr die Tabelle der n\u00e4chsten Tasks als Container dient
     */
    private JPanel jPanel_nextTasksTable = new JPanel();

    /**
     * Panel welches f\u00fcr das layout der Druckeraccounting felder dient
     */
    private JPanel accountingPanel = new JPanel();

    /**
     * Checkbox ob Accounting durchgef\u00fchrt werden soll
     */
    private JCheckBox jCheckBox_AccountingActiv = new JCheckBox();

    /**
     * Button mit dem sich der Dialog f\u00fcr die Accountingeinstellungen \u00f6ffnen l\u00e4sst
     */
    private JButton jButton_AccountingProperties = new JButton();


    /** UI für Auswahl optionaler Programme vor, nach Bearbeitung */
    private JPanel prePostProcPanel;

    /**
     * Gets the general options tab first and the pre/post-processing tab second, in the order
     * jbInit adds them.
     */
    private JTabbedPane tabbedPane = new JTabbedPane();

    /**
     * Created in jbInit. The name and comment fields are registered with it together with their
     * label text.
     */
    private JTextFieldHelperDialog helperDialog;


    /**
     * Builds the whole widget tree at once. An exception from jbInit is only printed, not
     * rethrown. No task item is set yet, so the listeners that test taskItem for null do nothing
     * until setTaskItem runs.
     */
    public TaskItemPanel(TaskDialog aTaskdialog)
    {
        this.taskDialog = aTaskdialog;
        try
        {
            jbInit();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Initialisierung der Panel und Tabelle
     *
     * @exception Exception
     */
    private void jbInit() throws Exception
    {

        // damit Icon und Pfad zu den Ressourcen geladen werden kann
        JFrame f = new JFrame();
        // The frame is never shown. It only carries the icon and serves as the owner handed to the
        // helper dialog.
        f.setIconImage(Toolkit.getDefaultToolkit().getImage(
                this.getClass().getResource("printer16x16.png")));

        helperDialog = new JTextFieldHelperDialog (f, Resources.getResourceBundle());
        // Needs taskDialog, which the constructor assigns before it calls jbInit.
        nextTasksTable = new NextTaskTable(taskDialog);

        // An item listener and an action listener both run the sync with the flag false, so one
        // user selection usually runs it twice. The second pass finds the type unchanged and the
        // item's program already set to that same selected object, so it stores nothing new.
        jComboBox_Programs.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                on_jComboBox_Programs_update(false);
            }
        });

        jComboBox_Programs.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                on_jComboBox_Programs_update(false);
            }
        });

        // Every visible text is looked up by key in spooler_client.res.
        jLabel_Comment.setText(spooler_client.res
                .getString("TaskItemPanel_comment"));
        jLabel_Program.setText(spooler_client.res.getString("program"));
        jLabel_TaskItemName.setText(spooler_client.res
                .getString("TaskItemPanel_taskitem_name"));

        jLabel_allowedTasks.setText(spooler_client.res
                .getString("TaskItemPanel_further_processing"));
        jLabel_Accounting.setText(spooler_client.res
                .getString("TaskItemPanel_accounting"));

        jLabel_allowedTasks.setVerticalAlignment(SwingConstants.TOP);

        jPanel_bigContainer.setLayout(new GridBagLayout());
        jComboBox_Programs.setMinimumSize(new Dimension(100, 24));

        jTextField_TaskItemName.setMinimumSize(new Dimension(100, 21));
        // Enter only moves focus on. The resulting focusLost is what commits the name through the
        // dialog.
        jTextField_TaskItemName.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                jTextField_TaskItemName_keyPressed(e);
            }
        });

        jTextField_TaskItemName
                .addFocusListener(new java.awt.event.FocusAdapter()
                {
                    public void focusLost(FocusEvent e)
                    {
                        jTextField_TaskItemName_focusLost(e);
                    }
                });
        
        // The label text is passed along, so it must be set before this call. That happens earlier
        // in this method.
        helperDialog.registerSlave(jTextField_TaskItemName, jLabel_TaskItemName.getText());

        jTextField_Comment.setMinimumSize(new Dimension(100, 21));
        // The comment reaches the item only when the field loses focus, not on each keystroke.
        // Enter triggers this through transferFocus.
        jTextField_Comment.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                jTextField_Comment_focusLost(e);
            }
        });

        jTextField_Comment.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                jTextField_Comment_keyPressed(e);
            }
        });

        helperDialog.registerSlave(jTextField_Comment, jLabel_Comment.getText());

        this.jPanel_bigContainer.setPreferredSize(new Dimension(415, 300));

        jLabel_send_to
                .setText(spooler_client.res.getString("TaskItemPanel_send_to"));
        // Program mode is the default. setTaskItem later selects the radio that matches the item's
        // type.
        jRadioButton_program.setSelected(true);
        jRadioButton_program.setText(spooler_client.res.getString("program"));
        // A switch in the ButtonGroup fires a deselect on the old radio and a select on the new
        // one. Each handler checks isSelected, so only the newly selected side rebuilds the
        // layout.
        jRadioButton_program.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jRadioButton_program_itemStateChanged(e);
            }
        });

        jRadioButton_printer.setText(spooler_client.res.getString("printer"));
        jRadioButton_printer.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jRadioButton_printer_itemStateChanged(e);
            }
        });

        jLabel_Printer.setText(spooler_client.res.getString("printer"));
        // A printer change reruns the type sync with the flag true. This refreshes the next-task
        // table without replacing the item's program.
        jComboBox_Printers.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                on_jComboBox_Programs_update(true);
            }
        });
        // The action listener, not the item listener, stores the chosen printer as the item's
        // standard printer. JComboBox also fires action events when code selects an entry, so
        // setTaskItem's printer selection reaches the item this way.
        jComboBox_Printers.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if ( taskItem != null )
                    taskItem.setStandardPrinter((Printer) jComboBox_Printers.getSelectedItem());
            }
        });

        
        
        
        jCheckBox_dynamic_printer.setText(spooler_client.res
                .getString("TaskItemPanel_dynamic_printer"));
        // Toggling rebuilds the printer sub-panel and stores the dynamic flag on the item. That
        // handler dereferences taskItem, so the checkbox is expected to change only after an item
        // is set.
        jCheckBox_dynamic_printer
                .addItemListener(new java.awt.event.ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        jCheckBox_dynamic_printer_itemStateChanged(e);
                    }
                });

        jPanel_Printer.setLayout(new GridBagLayout());

        // Enter moves focus on, and the focusLost handler below then stores the typed printer
        // name.
        jTextField_Dynamic_Printer.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                jTextField_Dynamic_Printer_keyTyped(e);
            }
        });

        // Commits the dynamic printer name when the field is left, trimmed of surrounding spaces.
        jTextField_Dynamic_Printer
                .addFocusListener(new java.awt.event.FocusAdapter()
                {
                    public void focusLost(FocusEvent e)
                    {
                        jTextField_Dynamic_Printer_focusLost(e);
                    }
                });

        jLabel_StandardPrinter.setText(spooler_client.res
                .getString("TaskItemPanel_standard_printer"));

        jCheckBox_SapImport.setText(spooler_client.res
                .getString("TaskItemPanel_SAP_printer"));
        // Ticking or unticking rewrites the dynamic printer name and the import flag on the item.
        jCheckBox_SapImport
                .addItemListener(new java.awt.event.ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        jCheckBox_SapImport_itemStateChanged(e);
                    }
                });

        // Fixed at 90 pixels high. Its grid cell has no vertical weight, so the table does not
        // grow with the tab.
        varTable.setMinimumSize(new Dimension(10, 90));
        varTable.setPreferredSize(new Dimension(10, 90));

        jLabel_varTab.setPreferredSize(new Dimension(91, 17));
        jLabel_varTab.setText(spooler_client.res
                .getString("TaskItemPanel_define_variables"));
        jLabel_varTab.setVerticalAlignment(SwingConstants.TOP);

        jPanel_nextTasksTable.setLayout(new GridBagLayout());
        this.setLayout(new BorderLayout());

        // The container panel and the table get the same sizes, so the row reserves 215 pixels of
        // height even when the table is hidden.
        jPanel_nextTasksTable.setMinimumSize(new Dimension(100, 215));
        jPanel_nextTasksTable.setPreferredSize(new Dimension(300, 215));
        nextTasksTable.setMinimumSize(new Dimension(100, 215));
        nextTasksTable.setPreferredSize(new Dimension(300, 215));

        // TODO: labels und strings sinnvoll zuordnen

        jCheckBox_AccountingActiv.setText(spooler_client.res
                .getString("TaskItemPanel_accountActiv"));
        // Writes the checkbox state straight into the item's accounting flag on every change.
        jCheckBox_AccountingActiv
                .addItemListener(new java.awt.event.ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        jCheckBox_AccountingActiv_itemStateChanged(e);
                    }
                });

        // Left-aligned, so the accounting checkbox and the settings button sit side by side at the
        // start of row 4.
        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        flowLayout.setHgap(0); // setzt den horizontalen Abstand zwischen den Komponenten
        accountingPanel.setLayout(flowLayout);

        jButton_AccountingProperties.setText(spooler_client.res
                .getString("settings"));
        jButton_AccountingProperties
                .addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jButton_AccountingProperties_actionPerformed(e);
                    }
                });

        // Die Optionen: oder Programm, oder Drucker, oder sind exklusiv
        ButtonGroup rbg = new ButtonGroup();
        // Both radios are in one group, so selecting one deselects the other. Program starts
        // selected, so on_jComboBox_Programs_update finds one of them set.
        rbg.add(jRadioButton_program);
        rbg.add(jRadioButton_printer);

        /** Die Positionierung der Elemente im GridBagLayout */
        jPanel_bigContainer.add(jLabel_varTab, new GridBagConstraints(0, 2, 1,
                1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(1, 0, 1, 0), 0, 0));
        jPanel_bigContainer.add(varTable, new GridBagConstraints(1, 2, 2, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // The form sits in a scroll pane, so it can scroll when the tab is smaller than the
        // preferred 415x300 set above.
        JScrollPane jScrollPane_commonProperties = new JScrollPane();
        jScrollPane_commonProperties.getViewport().add(
                this.jPanel_bigContainer, null);

        // Rows of the general tab: 0 name, 1 comment, 2 variables, 3 send-to radios, 4 accounting,
        // 5 program or printer, 6 next tasks. The radio handlers swap what sits at row 5 and may
        // move the next-task table.
        jPanel_bigContainer.add(jLabel_TaskItemName, new GridBagConstraints(0,
                0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 50), 5, 5));
        jPanel_bigContainer.add(jTextField_TaskItemName,
                new GridBagConstraints(1, 0, 4, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
        jPanel_bigContainer.add(jLabel_Comment, new GridBagConstraints(0, 1, 1,
                1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(1, 0, 1, 0), 5, 5));
        jPanel_bigContainer.add(jTextField_Comment, new GridBagConstraints(1,
                1, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        jPanel_bigContainer.add(jLabel_send_to, new GridBagConstraints(0, 3, 1,
                1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanel_bigContainer.add(jRadioButton_program, new GridBagConstraints(1,
                3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel_bigContainer.add(jRadioButton_printer, new GridBagConstraints(2,
                3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        jPanel_bigContainer.add(jLabel_Accounting, new GridBagConstraints(0, 4,
                1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanel_bigContainer.add(accountingPanel, new GridBagConstraints(1, 4, 2,
                1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        accountingPanel.add(jCheckBox_AccountingActiv, null);
        accountingPanel.add(jButton_AccountingProperties, null);

        // Program mode layout at start. jRadioButton_program_itemStateChanged re-adds these same
        // two components with identical constraints.
        jPanel_bigContainer.add(jComboBox_Programs, new GridBagConstraints(1, 5,
                2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel_bigContainer.add(jLabel_Program, new GridBagConstraints(0, 5, 1,
                1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 5, 5));

        jPanel_bigContainer.add(jLabel_allowedTasks, new GridBagConstraints(0,
                6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 6, 0), 0, 0));
        // In this layout only this row has vertical weight, so extra height goes to the next-task
        // area.
        jPanel_bigContainer.add(jPanel_nextTasksTable, new GridBagConstraints(
                1, 6, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));
        jPanel_nextTasksTable.add(nextTasksTable, new GridBagConstraints(0, 0,
                1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Initial printer sub-panel: the dynamic checkbox on row 0 and the printer list on row 1.
        // jCheckBox_dynamic_printer_itemStateChanged rebuilds rows 1 to 4 later.
        jPanel_Printer.add(jCheckBox_dynamic_printer, new GridBagConstraints(0,
                0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel_Printer.add(jComboBox_Printers, new GridBagConstraints(0, 1, 1,
                1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // Every model change copies all variable values into the item, so the item matches the
        // table without an explicit save.
        varTable.addTableModelListener(new javax.swing.event.TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                varTable_tableChanged(e);
            }
        });

        // Doppelter Aufruf um die Tabs bei Bedarf anlegen zu koennen
        if (tabbedPane == null)
        {
            tabbedPane = new JTabbedPane();
        }
        // The tabbed pane fills the whole panel, which uses BorderLayout.
        this.add(tabbedPane, BorderLayout.CENTER);
        tabbedPane.add(jScrollPane_commonProperties,
                spooler_client.res.getString("TaskItemPanel_general_options"));
        if (prePostProcPanel == null)
        {
            prePostProcPanel = createPrePostProcessingPanel();
        }
        // The pre/post-processing tab is added once here with the panel enabled. The program radio
        // handler adds it again only if it finds the panel disabled.
        tabbedPane.add(prePostProcPanel, spooler_client.res
                .getString("TaskItemPanel_pre_post_processing_options"));
        prePostProcPanel.setEnabled(true);


    }

    /**
     * Anlegen des ComboBox-Feldes fuer die Auswahl eines externen Vor-BA-Programms.
     * Registrieren des Event-Handlers.
     *
     * @return
     */
    private JComboBox createChooserPreProcessing()
    {
        // Listener for the program run before processing. It runs on both the deselect and the
        // select event of a change, and each run reads the current selection, so the item ends up
        // with the final choice.
        JComboBox c = new JComboBox();

        // Event-Handler zugeordnen
        c.addItemListener(new java.awt.event.ItemListener()
        {

            public void itemStateChanged(ItemEvent e)
            {
                onPreProcessingProgramChanged();
            }
        });

        return c;
    }

    /**
     * Anlegen des ComboBox-Feldes fuer die Auswahl eines externen Nach-BA-Programms bei Erfolg.
     * Registrieren des Event-Handlers.
     *
     * @return
     */
    private JComboBox createChooserPostProcessingOk()
    {
        // Same scheme as the pre-processing chooser, for the program run after successful
        // processing.
        JComboBox c = new JComboBox();

        // Event-Handler zugeordnen
        c.addItemListener(new java.awt.event.ItemListener()
        {

            public void itemStateChanged(ItemEvent e)
            {
                onPostProcessingOkProgramChanged();
            }
        });

        return c;
    }

    /**
     * Anlegen des ComboBox-Feldes fuer die Auswahl eines externen Nach-BA-Programms bei Fehler.
     * Registrieren des Event-Handlers.
     *
     * @return
     */
    private JComboBox createChooserPostProcessingFailed()
    {
        // Same scheme, for the program run after failed processing.
        JComboBox c = new JComboBox();

        // Event-Handler zugeordnen
        c.addItemListener(new java.awt.event.ItemListener()
        {

            public void itemStateChanged(ItemEvent e)
            {
                onPostProcessingFailedProgramChanged();
            }
        });
        return c;
    }

    /**
     * Anlegen eines Panels zur Auswahl der Programme fuer Vor- und Nach-BA.
     *
     * @return
     */
    private JPanel createPrePostProcessingPanel()
    {
        // Labels fuer Auswahlfelder der Programme
        labelPreProcessing = new JLabel(spooler_client.res
                .getString("TaskItemPanel_pre_processing"));
        labelPostProcessingOk = new JLabel(spooler_client.res
                .getString("TaskItemPanel_post_processing_ok"));
        labelPostProcessingFailed = new JLabel(spooler_client.res
                .getString("TaskItemPanel_post_processing_failed"));

        // Auswahlfelder Programme
        chooserPreProcessing = createChooserPreProcessing();
        chooserPostProcessingOk = createChooserPostProcessingOk();
        chooserPostProcessingFailed = createChooserPostProcessingFailed();

        // Three columns: left-aligned labels, a 5dlu gap, then choosers that fill and take all
        // extra width. Rows 1, 3 and 5 hold the label/chooser pairs, with 5dlu gaps on rows 2 and
        // 4.
        String cols = "left:default, 5dlu, fill:default:grow";
        String rows = "fill:default, 5dlu, fill:default, 5dlu, fill:default";
        FormLayout l = new FormLayout(cols, rows);

        PanelBuilder builder = new PanelBuilder(l);

        CellConstraints cc = new CellConstraints();

        builder.add(labelPreProcessing, cc.xy(1, 1));
        builder.add(chooserPreProcessing, cc.xy(3, 1));

        builder.add(labelPostProcessingOk, cc.xy(1, 3));
        builder.add(chooserPostProcessingOk, cc.xy(3, 3));

        builder.add(labelPostProcessingFailed, cc.xy(1, 5));
        builder.add(chooserPostProcessingFailed, cc.xy(3, 5));

        return builder.getPanel();
    }

    /**
     * Selecting the placeholder String makes the cast throw ClassCastException, which becomes
     * null. The finally block therefore always stores either the chosen Program or null: picking
     * the placeholder clears the item's pre-processing program. An empty selection casts to null
     * without an exception. Without an item nothing is stored.
     */
    public void onPreProcessingProgramChanged()
    {
        if (taskItem != null)
        {
            Program p = null;
            try
            {
                p = (Program) chooserPreProcessing.getSelectedItem();
            } catch (ClassCastException e)
            { // Fehlerbehandlung siehe finally
                p = null;
            } finally
            {
                taskItem.setPreProcessingProgram(p);
            }
        }
    }

    /**
     * Same cast-and-store scheme as the pre-processing handler, writing the program run after
     * success.
     */
    public void onPostProcessingOkProgramChanged()
    {
        if (taskItem != null)
        {
            Program p = null;
            try
            {
                p = (Program) chooserPostProcessingOk.getSelectedItem();
            } catch (ClassCastException e)
            { // Fehlerbehandlung siehe finally
                p = null;
            } finally
            {
                taskItem.setPostProcessingProgramOk(p);
            }
        }
    }

    /**
     * Same cast-and-store scheme, writing the program run after failure.
     */
    public void onPostProcessingFailedProgramChanged()
    {
        if (taskItem != null)
        {
            Program p = null;
            try
            {
                p = (Program) chooserPostProcessingFailed.getSelectedItem();
            } catch (ClassCastException e)
            { // Fehlerbehandlung siehe finally
                p = null;
            } finally
            {
                taskItem.setPostProcessingProgramFailed(p);
            }
        }
    }

    /**
     * Setzt das TaskItem f\u00fcr das die properties angezeigt werden sollen und
     * behandelt in verschieden Methoden Events die ausgel\u00f6st werden
     *
     * @param aTaskItem
     */
    public void setTaskItem(TaskItem aTaskItem)
    {
        // The item is assigned before any widget is touched. The listeners fired by the selections
        // below therefore already write into this item, not the previous one. With null, the
        // widgets keep showing the previous item's values.
        taskItem = aTaskItem;
        if (taskItem != null)
        {
            //Vorbereiten der Vor- und Nach-BA-Programme
            chooserPreProcessing.setSelectedItem(taskItem
                    .getPreProcessingProgram());
            // Setting these choosers fires their listeners, which write the resulting selection
            // back into the item.
            chooserPostProcessingOk.setSelectedItem(taskItem
                    .getPostProcessingProgramOk());
            chooserPostProcessingFailed.setSelectedItem(taskItem
                    .getPostProcessingProgramFailed());

            // Print to a program or a printer
            if (taskItem.getGive_On_Typ() == 0) //Program
            {
                // Selecting a radio that changes state fires its handler. The handler rearranges
                // row 5 and reruns the type sync with the flag true.
                jRadioButton_program.setSelected(true);
            } else
            {
                jRadioButton_printer.setSelected(true);
            }

            // A state change fires the accounting listener, which writes the same value back, so
            // item and checkbox agree.
            jCheckBox_AccountingActiv.setSelected(taskItem.isAccountActiv());

            // Set before the dynamic printer text is loaded. If ticking fires the handler and
            // stores @JOBPRINTER, the text loaded below comes from the item as the handler left
            // it.
            jCheckBox_SapImport.setSelected(taskItem.isSapImport());

            // das VariablenTableModel bekommt nur noch Vectoren mit den Values
            // zum setzen.
            varTable.setVariablenValues(taskItem.getVartab());

            // setSelected fires an event only when the state actually changes. The explicit
            // handler call near the end covers the case where it does not.
            jCheckBox_dynamic_printer
                    .setSelected(taskItem.isDynamicPrinter_on());

            // A missing dynamic printer name shows as an empty field rather than the text "null".
            if (taskItem.getDynamic_Printer() != null)
            {
                jTextField_Dynamic_Printer.setText(taskItem
                        .getDynamic_Printer());
            } else
            {
                jTextField_Dynamic_Printer.setText("");
            }

            jTextField_TaskItemName.setText(taskItem.getTaskItemName());

            // The next-task table starts hidden. The program match below or printer mode shows it
            // again.
            nextTasksTable.setVisible(false);
            jLabel_allowedTasks.setVisible(false);

            // Setzen des Programs (CMD-Page), mit Selektion (aber dann muss
            // beim init das auch im taskitem gesetzt werden!)
            // im Auswahlfeld (hole das Program (CMD-Page) mit dem Namen aus
            // TaskItem in einem Vektor aller Programme (CMD-Pages)
            if (taskItem.getProgram() != null)
            {
                // Matches by program name, not by object. An item whose program is named A selects
                // the list entry named A even if it is another instance. Setting the index fires
                // the program combo listeners.
                for (int i = 0; i < jComboBox_Programs.getItemCount(); i++)
                {
                    Program iprogram = (Program) jComboBox_Programs
                            .getItemAt(i);
                    if (iprogram.getProgramName().equals(
                            taskItem.getProgram().getProgramName()))
                    {
                        jComboBox_Programs.setSelectedIndex(i);
                        // The table is shown only when the matched program has at least one return
                        // file.
                        if (iprogram.getReturnFiles().size() > 0
                                && jComboBox_Programs.getItemCount() > 0)
                        {
                            nextTasksTable.setVisible(true);
                            jLabel_allowedTasks.setVisible(true);
                        } else
                        {
                            nextTasksTable.setVisible(false);
                            jLabel_allowedTasks.setVisible(false);
                        }
                        break;
                    }
                }
            } else
            {
                // A program-mode item without a program takes the first list entry and stores it,
                // so it leaves here with a program whenever the list is not empty.
                if (taskItem.getGive_On_Typ() == 0)
                {
                    // Workaround wenn kein Program gesetzt ist
                    if (jComboBox_Programs.getItemCount() > 0)
                    {
                        jComboBox_Programs.setSelectedIndex(0);
                        taskItem.setProgram((Program) jComboBox_Programs
                                .getSelectedItem());
                    }
                }
            }
            // In printer mode the next-task table is always visible, whatever the program branch
            // decided.
            if (taskItem.getGive_On_Typ() == 1)
            {
                nextTasksTable.setVisible(true);
                jLabel_allowedTasks.setVisible(true);
            }
            // Workaround wenn kein Drucker gesetzt ist
            Printer standartPrinter = taskItem.getStandardPrinter();
            // Printer names compare ignoring case, so a stored "Lab1" selects the entry "LAB1". If
            // no entry matches, the current selection stays.
            if (standartPrinter != null)
            {
                int n = jComboBox_Printers.getItemCount();
                for (int i=0; i<n; i++)
                {
                   Printer p = (Printer) jComboBox_Printers.getItemAt(i);
                   if ( p.getName().equalsIgnoreCase(standartPrinter.getName()) )
                   {
                      jComboBox_Printers.setSelectedItem(p);
                      break;
                   }
                }
            } else
            {
                // Without a stored printer the first entry is chosen. The combo's action listener
                // then records it as the item's standard printer.
                if (jComboBox_Printers.getItemCount() > 0)
                    jComboBox_Printers.setSelectedIndex(0);
            }

            jTextField_Comment.setText(taskItem.getComment());
            // Called directly because setSelected above may not have fired. This rebuilds the
            // printer sub-panel for the checkbox's state and writes the dynamic flag into the new
            // item.
            jCheckBox_dynamic_printer_itemStateChanged(null);
            // Hands the item to the table only after visibility is decided.
            nextTasksTable.setTaskItem(taskItem);
            // validate lays out the rearranged children, updateUI refreshes the container's
            // look-and-feel delegate, and repaint schedules the redraw.
            jPanel_bigContainer.validate();
            jPanel_bigContainer.updateUI();
            jPanel_bigContainer.repaint();
        }
    }

    /**
     * The task list is passed straight to the next-task table, which offers these tasks as
     * follow-ups.
     */
    public void setTasks(Vector aTasks)
    {
        nextTasksTable.setTasks(aTasks);
    }

    /**
     * Rebuilds all four program lists from the same vector. Call it before setTaskItem, because
     * setTaskItem only selects entries already in the lists.
     */
    public void setPrograms(Vector aPrograms)
    {
        // merke die Programme f\u00fcr das Gesamtobjekt
        programs = aPrograms;

        // setzt das Program ins DropDown
        jComboBox_Programs.removeAllItems();

        // Auswahlfelder der Vor- und Nach-BA-Programme vorbereiten
        chooserPreProcessing.removeAllItems();
        chooserPostProcessingOk.removeAllItems();
        chooserPostProcessingFailed.removeAllItems();


        // Leeren String fuer die Auswahlfelder der Vor- und Nach-BA-Programme
        // hinzufuegen, falls kein Programm vorhanden.
        // -> bei der Suche nach dem Programm, welches fuer den Vor-/Nach-BA
        //    genutzt werden soll, eine leeren Programmname uebergeben, welches
        //    nicht gefunden wird.
        chooserPreProcessing.addItem(TEXT_NOTHING_SELECTED);
        chooserPostProcessingOk.addItem(TEXT_NOTHING_SELECTED);
        chooserPostProcessingFailed.addItem(TEXT_NOTHING_SELECTED);

        // With null, the main list stays empty and each chooser holds only the placeholder.
        if (programs != null)
        {
            for (Object aProgram : programs)
            {
                Object program = aProgram;
                jComboBox_Programs.addItem(program);

                chooserPreProcessing.addItem(program);
                chooserPostProcessingOk.addItem(program);
                chooserPostProcessingFailed.addItem(program);
            }
        }
    }
    
    /**
     * Replaces all printer entries. With null the list is left empty, and setTaskItem can then
     * select no printer.
     */
    public void setPrinters(Collection aPrinters)
    {
       jComboBox_Printers.removeAllItems();
       if ( aPrinters != null )
       {
          Iterator it = aPrinters.iterator();
          while (it.hasNext())
          {
             jComboBox_Printers.addItem(it.next());
          }
       }
    }

    /**
     * Keeps the item's type in step with the radio buttons: 0 for program, 1 for printer, and it
     * throws if neither radio is selected. The flag is true when called from the radio
     * handlers or the printer list. It stops the program list from replacing the item's program while just toggling,
     * but on an actual switch to program mode the current selection is stored regardless of the
     * flag.
     */
    void on_jComboBox_Programs_update(boolean aPrinterProgramRadioUpdate)
    {

        // Without an item there is nothing to keep in step, so neither the type nor the table is
        // touched.
        if (taskItem == null) // wenn im MainScreen einfach nur das Fenster
                                // getoggelt wird
        {
            return;
        }

        // Captured before the radios overwrite it, so a mode switch can be told apart from a rerun
        // in the same mode.
        int prevType = taskItem.getGive_On_Typ();

        // TODO entscheiden ob program oder rechner oder spezial
        if (jRadioButton_program.isSelected())
        {
            taskItem.setGive_On_Typ(0);
        } else if (jRadioButton_printer.isSelected())
        {
            taskItem.setGive_On_Typ(1);
        } else
        {
            throw new RuntimeException(
                    "unsupported state pr printer/programm radio-group");
        }

        // Three cases follow: switch to program, switch to printer, and no switch.
        boolean typeChanged = prevType != taskItem.getGive_On_Typ();

        // A switch to program stores the combo's current selection whatever the flag says. Trace:
        // item type 1, user clicks the program radio, the handler calls this with true, prevType 1
        // becomes 0, so the shown program becomes the item's program.
        if (typeChanged && taskItem.getGive_On_Typ() == 0)
        {
            // wechsel von printer auf program

            Program program = (Program) jComboBox_Programs.getSelectedItem();
            if (program != null)
            {
                taskItem.setProgram(program);
                // A program with return files shows the next-task table; one without hides it.
                if (program.getReturnFiles().size() > 0)
                {
                    nextTasksTable.setVisible(true);
                    jLabel_allowedTasks.setVisible(true);
                } else
                {
                    nextTasksTable.setVisible(false);
                    jLabel_allowedTasks.setVisible(false);
                }
            }
        } else if (typeChanged && taskItem.getGive_On_Typ() == 1)
        {
            // wechsel von programm auf printer
            // wir zeigen die tasks immer an
            nextTasksTable.setVisible(true);
            // Switching to printer mode only shows the table and leaves the item's program
            // untouched.
            jLabel_allowedTasks.setVisible(true);
        } else if (typeChanged)
        {
            throw new RuntimeException(
                    "unsupported taskItem.give_on_typ: "
                            + taskItem.getGive_On_Typ());
        } else
        {
            // nicht wechsel von/auf program/printer

            // handle programm'changed' (egal ob selektion oder initialisierung)
            if (taskItem.getGive_On_Typ() == 0)
            {
                // Same type as before: only relevant in program mode, where the selection may
                // differ from the stored program.
                Program selected = (Program) jComboBox_Programs
                        .getSelectedItem();
                Program actual = taskItem.getProgram();

                // Only a selection from the program combo itself, with the flag false, replaces
                // the program. Reruns from the radio handlers or the printer list leave the item's
                // program as it is.
                if (selected != null && !selected.equals(actual)
                        && !aPrinterProgramRadioUpdate)
                {
                    // tatsaechlicher wechsel: neues program selektiert
                    // nur dann taskitem aktualisieren, wenn sich das
                    // Program geaendert hat, und nicht durch das Hin-
                    // und Herschalten von Program zu Printer zu Program!
                    taskItem.setProgram(selected);
                }

                // Re-read after a possible store. A missing program hides the table just like one
                // without return files.
                actual = taskItem.getProgram();
                if (actual != null && actual.getReturnFiles().size() > 0)
                {
                    nextTasksTable.setVisible(true);
                    jLabel_allowedTasks.setVisible(true);
                } else
                {
                    nextTasksTable.setVisible(false);
                    jLabel_allowedTasks.setVisible(false);
                }
            }
        }

        // Runs in every mode so the table reflects the item after the type and program were
        // updated.
        nextTasksTable.setTaskItem(taskItem);
        jPanel_bigContainer.validate();
        jPanel_bigContainer.updateUI();
        jPanel_bigContainer.repaint();
    }

    /**
     * Taskname bei focusLost in das Taskitem \u00fcbernehmen
     *
     * @param e
     */
    void jTextField_TaskItemName_focusLost(FocusEvent e)
    {
        // The dialog gets the parent task, the old name and the typed name, and returns the name
        // to keep.
        String name = taskDialog.changeTaskItemName(
                    parentTask,
                    taskItem.getTaskItemName(),
                    jTextField_TaskItemName.getText()
                    );
        // The field shows the returned name, so the dialog's result replaces the typed text
        // whenever they differ.
        jTextField_TaskItemName.setText(name);
    }

    /**
     * Enter moves focus on, and the focusLost handler above then commits the name.
     */
    void jTextField_TaskItemName_keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            jTextField_TaskItemName.transferFocus();
    }

    /**
     * Enter moves focus on, and the focusLost handler below then stores the comment.
     */
    void jTextField_Comment_keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            jTextField_Comment.transferFocus();
    }

    /**
     * Stores the field text as it stands, including surrounding spaces.
     */
    void jTextField_Comment_focusLost(FocusEvent e)
    {
        taskItem.setComment(jTextField_Comment.getText());
    }

    void jRadioButton_program_itemStateChanged(ItemEvent e)
    {
        // Program layout: the printer label and sub-panel leave row 5, and the program label and
        // list return to it.
        if (jRadioButton_program.isSelected())
        {
            jPanel_bigContainer.remove(jLabel_Printer);
            jPanel_bigContainer.remove(jPanel_Printer);
            jPanel_bigContainer.add(jComboBox_Programs,
                    new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(0, 0, 0, 0), 0, 0));
            jPanel_bigContainer.add(jLabel_Program, new GridBagConstraints(0, 5,
                    1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 5, 5));
            // Removed and re-added to move the next-task row back from row 9, where the printer
            // layout put it, to row 6.
            jPanel_bigContainer.remove(jPanel_nextTasksTable);
            jPanel_bigContainer.remove(jLabel_allowedTasks);
            jPanel_bigContainer.add(jLabel_allowedTasks,
                    new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE,
                            new Insets(0, 0, 6, 0), 0, 0));
            jPanel_bigContainer.add(jPanel_nextTasksTable,
                    new GridBagConstraints(1, 6, 2, 1, 1.0, 1.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6,
                                    0), 0, 0));
            // Syncs the item's type and program after the layout change, with the flag true so a
            // rerun in program mode does not replace the program.
            on_jComboBox_Programs_update(true);
            jPanel_bigContainer.validate();
            jPanel_bigContainer.updateUI();
            jPanel_bigContainer.repaint();
            // Adds the pre/post-processing tab again only if the panel was disabled. The panel is
            // created first if it does not exist yet.
            if (prePostProcPanel == null)
                prePostProcPanel = createPrePostProcessingPanel();
            if (!prePostProcPanel.isEnabled())
            {
                prePostProcPanel.setEnabled(true);
                tabbedPane.add(prePostProcPanel, spooler_client.res
                        .getString("TaskItemPanel_pre_post_processing_options"));
            }

        }
    }

    void jRadioButton_printer_itemStateChanged(ItemEvent e)
    {
        // Printer layout: the program list and the next-task row leave, and the printer label and
        // sub-panel take row 5.
        if (jRadioButton_printer.isSelected())
        {
            jPanel_bigContainer.remove(jComboBox_Programs);
            jPanel_bigContainer.remove(jLabel_Program);
            jPanel_bigContainer.remove(jPanel_nextTasksTable);
            jPanel_bigContainer.remove(jLabel_allowedTasks);
            // The printer panel starts at row 5 and spans 4 rows and 3 columns, covering rows 5 to
            // 8. The next-task table therefore moves down to row 9, while its label stays at row 6
            // in column 0.
            jPanel_bigContainer.add(jPanel_Printer,
                    new GridBagConstraints(1, 5, 3, 4, 1.0, 1.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(0, 0, 0, 0), 0, 0));
            jPanel_bigContainer.add(jLabel_Printer, new GridBagConstraints(0, 5,
                    1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 5, 5));
            jPanel_bigContainer.add(jLabel_allowedTasks,
                    new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE,
                            new Insets(0, 0, 6, 0), 0, 0));
            jPanel_bigContainer.add(jPanel_nextTasksTable,
                    new GridBagConstraints(1, 9, 2, 1, 1.0, 1.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6,
                                    0), 0, 0));

            // Syncs the item's type to printer and shows the next-task table.
            on_jComboBox_Programs_update(true);
        }
        // Runs on the deselect event as well, so the container is refreshed on both halves of a
        // radio switch.
        jPanel_bigContainer.updateUI();
        jPanel_bigContainer.repaint();
    }

    void jComboBox2_actionPerformed()
    {
        Printer printer = (Printer) jComboBox_Printers.getSelectedItem();
        if (printer != null && taskItem != null)
        {
            taskItem.setStandardPrinter(printer);
        }
    }

    void jCheckBox_dynamic_printer_itemStateChanged(ItemEvent aEvent)
    {
        // Dynamic on: text field at row 1, import checkbox at row 2, standard-printer label at row
        // 3, printer list at row 4. The list is removed first so it can be re-added lower with new
        // constraints.
        if (jCheckBox_dynamic_printer.isSelected())
        {
            jPanel_Printer.remove(jComboBox_Printers);
            taskItem.setDynamicPrinter_on(true);
            jPanel_Printer.add(jTextField_Dynamic_Printer,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                            0, 0));
            jPanel_Printer.add(jCheckBox_SapImport, new GridBagConstraints(0, 2,
                    1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            jPanel_Printer.add(jLabel_StandardPrinter,
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                            0, 0));
            jPanel_Printer.add(jComboBox_Printers, new GridBagConstraints(0, 4,
                    1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        } else
        {
            // Dynamic off: every dynamic widget leaves and only the printer list returns, at row 1
            // with full weight.
            jPanel_Printer.remove(jTextField_Dynamic_Printer);
            jPanel_Printer.remove(jComboBox_Printers);
            jPanel_Printer.remove(jCheckBox_SapImport);
            jPanel_Printer.remove(jLabel_StandardPrinter);
            taskItem.setDynamicPrinter_on(false);
            jPanel_Printer.add(jComboBox_Printers, new GridBagConstraints(0, 1,
                    1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }

        jPanel_bigContainer.updateUI();
        jPanel_bigContainer.repaint();

    }

    void jTextField_Dynamic_Printer_keyTyped(KeyEvent e)
    {
        // keyTyped-Events liefern keinen KeyCode, daher das Zeichen pruefen
        if (e.getKeyChar() == KeyEvent.VK_ENTER)
            jTextField_Dynamic_Printer.transferFocus();
    }

    /**
     * Trims surrounding spaces before storing, so "  lp1 " is stored as "lp1".
     */
    void jTextField_Dynamic_Printer_focusLost(FocusEvent e)
    {
        // TODO pruefen ob korrekter printername
        taskItem.setDynamic_Printer(jTextField_Dynamic_Printer.getText()
                .trim());
    }

    /**
     * Setzen des Parent-Tasks
     *
     * @param newParentTask
     */
    public void setParentTask(Task newParentTask)
    {
        // The parent task is passed to the dialog when the item is renamed.
        parentTask = newParentTask;
    }

    public Task getParentTask()
    {
        return parentTask;
    }

    /**
     * Setzt oder entfernt das TaskItem die Drucker @JOBPRINTER
     *
     * @param e
     */
    void jCheckBox_SapImport_itemStateChanged(ItemEvent e)
    {
        // Ticking fixes the dynamic printer name to @JOBPRINTER, stores it on the item and locks
        // the field. Unticking unlocks the field and shows whatever dynamic printer name the item
        // holds at that moment.
        if (jCheckBox_SapImport.isSelected())
        {
            jTextField_Dynamic_Printer.setText("@JOBPRINTER");

            taskItem.setDynamic_Printer(jTextField_Dynamic_Printer.getText());
            jTextField_Dynamic_Printer.setEnabled(false);
            taskItem.setSapImport(true);
        } else
        {
            jTextField_Dynamic_Printer.setText(taskItem.getDynamic_Printer());
            jTextField_Dynamic_Printer.setEnabled(true);
            taskItem.setSapImport(false);
        }

    }

    /**
     * Wenn sich etwas in der Tabelle ge\u00e4ndert hat, wird diese Methode
     * aufgerufen. Sie \u00fcbernimmt dann die Eintr\u00e4ge in das Taskitem, so dass
     * immer die Werte aktuell sind.
     *
     * @param e
     */
    void varTable_tableChanged(TableModelEvent e)
    {
        // Replaces the item's variables with the table's current values on every call. The event
        // is not read, so setTableValues can pass null.
        taskItem.setVartab(varTable.getVariablenValues());
    }

    /* (non-javadoc)
     * @see com.lh.spooler_client.TableValues#setTableValues()
     */
    public void setTableValues()
    {

        // laufende Bearbeitung der Tabelle sichern
        CellEditor  tCE = varTable.jTable1.getCellEditor();
        
        // stopCellEditing commits the value still in the editor to the model, so the copy below
        // includes a cell the user has not yet left.
        if ( tCE != null)
            tCE.stopCellEditing();
        
        // Called directly so the values are copied even when no editor was active and no table
        // event fired.
        varTable_tableChanged(null);

    }

    void jCheckBox_AccountingActiv_itemStateChanged(ItemEvent e)
    {
        // Writes the checkbox state into the item on each change, including changes made by
        // setTaskItem.
        taskItem.setAccountActiv(jCheckBox_AccountingActiv.isSelected());
    }

    void jButton_AccountingProperties_actionPerformed(ActionEvent e)
    {
        // Opens the accounting settings for the current item, with the task dialog as owner.
        AccountingDialog dia = new AccountingDialog(taskDialog, taskItem);

        dia.setVisible(true);
    }
}
