/*
 * Opens a standalone frame for trying out OutFilesTableModel by hand: a toolbar adds rows or
 * clears them, and a table edits the model directly. The model subclass answers every resource
 * lookup with one fixed string and prints duplicate notices and generated names to standard
 * output.
 */
package com.lh.spooler_client;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

/**
 * Projekt: lh.Spooler_client
 */
public class OutFilesTableModelTest_gui {
    /**
     * Startet die Testoberfläche.
     *
     * @param args Kommandozeilenargumente
     */
    public static void main(String[] args) {
        new OutFilesTableModelTest_gui().init();
    }

    /**
     * The broker only prints the rejected value; the model itself still replaces it with a
     * generated name.
     */
    private OutFilesTableModel model = new OutFilesTableModel(new OutFilesBrokerInt() {
                public void valueAlreadyExists(Object aValue) {
                    System.out.println(
                        "value already exists: " + aValue);
                }
            }) {
            // Every key maps to "columnName", so all three headers read "columnName" and generated
            // names become "columnName1", "columnName2" and so on. With one row "columnName1", the
            // next added row gets "columnName2".
            public String getResource(String aKey) {
                return "columnName";
            }
            public Object[] addRow() {
                Object[] res = super.addRow();
                System.out.println(
                    "added value: '" + res[0] + "'");
                return res;
            }
            public void setValueAt(Object aValue, int aRow, int aColumn) {
                super.setValueAt(aValue, aRow, aColumn);
            }
        };

    private void init() {
        JFrame frame = new JFrame();
        frame.getContentPane().add(createTablePanel());

        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Erzeugt das Panel mit Werkzeugleiste und Tabelle.
     *
     * @return das Panel
     */
    private JPanel createTablePanel() {
        JButton addButton = new JButton("add row");
        addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onAdd();
                }
            });

        JButton clearButton = new JButton("clear rows");
        clearButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onClear();
                }
            });

        JToolBar buttonBar = new JToolBar();
        buttonBar.setFloatable(false);
        buttonBar.add(addButton);
        buttonBar.add(clearButton);

        // Cell edits go through the model's setValueAt, so duplicate and empty-value replacement
        // can be tested here.
        JTable table = new JTable(model);
        JScrollPane scrollPane = new JScrollPane(table);

        // Layout
        String columns = "fill:default:grow";
        // The toolbar row keeps its natural height and the second row, holding the table, takes
        // the remaining space.
        String rows = "default, fill:default:grow";

        FormLayout layout = new FormLayout(columns, rows);

        PanelBuilder builder = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();
        builder.add(buttonBar, cc.xy(1, 1));
        builder.add(scrollPane, cc.xy(1, 2));

        return builder.getPanel();
    }

    private void onAdd() {
        model.addRow();
    }

    private void onClear() {
        // Empties the data but keeps the three column headers, so the next added row is named
        // "columnName1" again.
        model.setDataVector(new Object[0][]);
    }
}
