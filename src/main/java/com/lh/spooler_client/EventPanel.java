/*
 * Edits a single PFEvent in place through a grid of Swing controls: its name, active flag, timer
 * settings, time-to-live amount and unit, whether recognition is active, and the recognition
 * rules. The constructor stores the event and the owning EventDialog and builds the controls in
 * jbInit. setEvent then copies an event's values into those controls. Each listener writes its
 * control's value straight back to the current event field, so edits take effect as they are made.
 * Name edits pass through EventDialog.changeEventName before they are stored.
 */
package com.lh.spooler_client;

import com.lh.recognition.RecognitionChangeEvent;
import com.lh.recognition.RecognitionChangeListener;
import com.lh.recognition.RecognitionPanel;
import com.lh.spooler.IS_Function;
import com.lh.spooler.PFEvent;
import com.lh.spooler.RegExp_Function;
import com.lh.util.XmlDocument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EventPanel extends JPanel {
    JOptionPane oPane = new JOptionPane();
    /**
     * The combo box built from this array stores its selected index (0 minutes, 1 hours, 2 days)
     * as the event's time-to-live type, and setEvent selects by that same index. The order of
     * these three entries therefore defines what each stored number means.
     */
    String[] TimeUnits = { spooler_client.res.getString("minute_s_"), spooler_client.res.getString("hour_s_"), spooler_client.res.getString("day_s_")};
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JLabel jLabel_EventName = new JLabel();
    TimerPanel timerPanel;
    JTextField jTextField1 = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JCheckBox jCheckBox1 = new JCheckBox();
    private PFEvent event;
    private EventDialog eventDialog;
    JLabel jLabel_kill = new JLabel();
    JComboBox jComboBox1 = new JComboBox(TimeUnits);
    JTextField jTextField2 = new JTextField(new NumberDocument(4), "", 4);
    JCheckBox jCheckBox_RecActiv = new JCheckBox();
    RecognitionPanel recognitionPanel = new RecognitionPanel();

    public EventPanel(PFEvent event, EventDialog aDialog) {
        this.event = event;
        eventDialog = aDialog;
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        timerPanel = new TimerPanel();
        String[] buttonTexts = {spooler_client.res.getString("up"),spooler_client.res.getString("down"),spooler_client.res.getString("right"),spooler_client.res.getString("left"),
                spooler_client.res.getString("add_Command"),spooler_client.res.getString("add_Operator"),spooler_client.res.getString("edit"), spooler_client.res.getString("remove"),
                spooler_client.res.getString("AND"),spooler_client.res.getString("NAND"),spooler_client.res.getString("NOR"),spooler_client.res.getString("OR"),
                spooler_client.res.getString("Operator"),spooler_client.res.getString("Command"),
                spooler_client.res.getString("OK"),spooler_client.res.getString("cancel")
        };
        // Replaces the instance created in the field initializer with one built from the sixteen
        // localized labels above. The listener and the two functions below are registered on this
        // new instance, which is also the one added to the layout.
        recognitionPanel = new RecognitionPanel(buttonTexts);
        recognitionPanel.setPreferredSize(new Dimension(25, 250));
        recognitionPanel.setDialog(eventDialog);
        // Each reported change in the recognition panel rebuilds the recognition node and stores
        // it on the event, so the event's node follows the panel.
        recognitionPanel.addRecognitionChangeListener(new RecognitionChangeListener() {
            public void RecognitionDataChanged(RecognitionChangeEvent e) {
                recognitionPanel_RecognitionDataChanged(e);
            }
        });
        recognitionPanel.addFunction(new IS_Function());
        recognitionPanel.addFunction(new RegExp_Function());

        this.setLayout(borderLayout1);
        jPanel1.setLayout(gridBagLayout1);
        jPanel2.setLayout(borderLayout2);
        jLabel_EventName.setText(spooler_client.res.getString("EventPanel_eventname"));
        jCheckBox1.setText(spooler_client.res.getString("activ"));
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBox1_actionPerformed(e);
            }
        });
        // Enter only moves focus away. The name is committed by the focus-lost handler that
        // follows, so pressing Enter and tabbing out save the name the same way.
        jTextField1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                jTextField1_keyPressed(e);
            }
        });
        jTextField1.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                jTextField1_focusLost(e);
            }
        });
        jLabel_kill.setText(spooler_client.res.getString("EventPanel_delete_old_spool_jobs"));
        jComboBox1.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jComboBox1_itemStateChanged(e);
            }
        });
        jTextField2.setColumns(4);
        jTextField2.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                jTextField2_focusLost(e);
            }
        });
        // Same pattern as the name field: a typed Enter moves focus, and the resulting focus loss
        // commits the time-to-live value.
        jTextField2.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                jTextField2_keyTyped(e);
            }
        });
        jTextField2.setText("1");
        jTextField2.setDocument(new NumberDocument(4));
        jCheckBox_RecActiv.setText(spooler_client.res.getString("EventPanel_advance_delete"));
        jCheckBox_RecActiv.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBox_RecActiv_actionPerformed(e);
            }
        });
        // The grid has six rows. Row 0 holds the name label and field, whose panel spans columns 1
        // to 3 and takes the extra space. Row 1 holds the active check box and row 2 the timer
        // panel across four columns. Row 3 holds the delete label, the amount field in column 2
        // and the unit combo in column 3. Row 4 holds the recognition check box and row 5 the
        // recognition panel, which fills its cell.
        jPanel1.add(jPanel2, new GridBagConstraints(1, 0, 3, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        jPanel2.add(jTextField1, BorderLayout.CENTER);
        jPanel1.add(jLabel_kill, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        jPanel1.add(jLabel_EventName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jCheckBox1, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(timerPanel, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jTextField2, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jComboBox1, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jCheckBox_RecActiv, new GridBagConstraints(0, 4, 7, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(recognitionPanel, new GridBagConstraints(0, 5, 10, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jPanel1, BorderLayout.NORTH);
    }

    /**
     * The field is assigned first because selecting the combo index fires its item listener, which
     * then writes the same unit back to the new event rather than the previous one. setText and
     * setSelected fire neither the text fields' focus handlers nor the check boxes' action
     * listeners. With null, only the name field is cleared, and the other controls keep the
     * previous event's values.
     */
    public void setEvent(PFEvent newEvent) {
        event = newEvent;
        if (event != null) {
            jTextField1.setText(event.getEventName());
            jCheckBox1.setSelected(event.isActiv());
            jTextField2.setText("" + event.getTimeToLife());
            jComboBox1.setSelectedIndex(event.getTimeToLifeType());
            timerPanel.setEvent(event);
            jCheckBox_RecActiv.setSelected(event.isRecognitionActiv());
            recognitionPanel.setXmlNode(event.getRecognitionNode());
        } else {
            jTextField1.setText("");
        }
    }

    public PFEvent getEvent() {
        return event;
    }

    void jCheckBox1_actionPerformed(ActionEvent e) {
        event.setActiv(jCheckBox1.isSelected());
    }

    void jTextField1_keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            jTextField1.transferFocus();
    }

    /**
     * The old name and the trimmed text go to the dialog, and its return value, not the typed
     * text, becomes both the stored name and the shown text. For example, typing "  Spool A "
     * sends "Spool A".
     */
    void jTextField1_focusLost(FocusEvent e) {
        String name = eventDialog.changeEventName(event.getEventName(), jTextField1.getText().trim());
        event.setEventName(name);
        jTextField1.setText(name);
    }

    /**
     * Runs on every item event, deselection included, and each time writes the currently selected
     * index as the time-to-live type.
     */
    void jComboBox1_itemStateChanged(ItemEvent e) {
        event.setTimeToLifeType(jComboBox1.getSelectedIndex());
    }

    void jTextField2_keyTyped(KeyEvent e) {
        // key-typed events carry no key code, only the typed character
        if (e.getKeyChar() == '\n')
            jTextField2.transferFocus();
    }

    /**
     * The raw text is handed to the event for parsing. Any exception it throws is discarded, so no
     * error is shown and the field keeps what was typed.
     */
    void jTextField2_focusLost(FocusEvent e) {
        try {
            event.setTimeToLife(jTextField2.getText());
        } catch (Exception ex) {
        }
    }

    /**
     * The panel builds the node against a new XmlDocument created for each change.
     */
    void recognitionPanel_RecognitionDataChanged(RecognitionChangeEvent e) {
        event.setRecognitionNode(recognitionPanel.getRecognitionNode(new XmlDocument()));
    }

    void jCheckBox_RecActiv_actionPerformed(ActionEvent e) {
        event.setRecognitionActiv(jCheckBox_RecActiv.isSelected());
    }
}
