package com.lh.spooler_client;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;

/**
 * Projekt: lh.Spooler_client
 */
public class OutFilesTable extends JPanel implements OutFilesBrokerInt {
    /**
     * Listener lists are copy-on-write. Add and remove replace the Vector rather than changing it,
     * so fireTableChanged can walk the reference it read while listeners register or leave during
     * dispatch. The list is null until the first listener is added.
     */
    BorderLayout borderLayout1 = new BorderLayout();
    JPopupMenu popMenu;
    JMenuItem jMenuItem1 = new JMenuItem(spooler_client.res.getString("add_row"));
    JMenuItem jMenuItem2 = new JMenuItem(spooler_client.res.getString("delete_row"));
    private Object[][] outfiles;
    private transient Vector tableModelListeners;
    /**
     * The model gets this panel as its broker, so a duplicate processing type typed into the table
     * is reported through valueAlreadyExists.
     */
    private JTable table = new JTable(new OutFilesTableModel(this));

    /**
     * Creates a new OutFilesTable object.
     */
    public OutFilesTable() {
        // An exception from jbInit is only printed. The object is still constructed, with whatever
        // part of the setup ran before the failure.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Baut die Oberfläche auf und verbindet die Listener.
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                jTable1_mousePressed(e);
            }
        });

        // bewirken, dass bei Verlassen des Feldes der Wert übernommen wird
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        jMenuItem1.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            jMenuItem1_actionPerformed(e);
                        }
                    });
        jMenuItem2.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            jMenuItem2_actionPerformed(e);
                        }
                    });
        popMenu = new JPopupMenu();

        JTableHeader th = table.getTableHeader();
        th.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    th_mousePressed(e);
                }
            });

        // Model events are forwarded to this panel's own listeners, so callers register here
        // rather than on the model.
        getCastedModel().addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    tableModel_tableChanged(e);
                }
            });
        popMenu.add(jMenuItem1);
        popMenu.add(jMenuItem2);
        this.setLayout(borderLayout1);
        // A JTable adds its header by itself only inside a JScrollPane, so here the header is
        // placed above the table by hand.
        this.add(table.getTableHeader(), BorderLayout.NORTH);
        this.add(table, BorderLayout.CENTER);
    }



    /**
     * Fügt die angegebene Zeile hinzu.
     *
     * @param aRow die neue Zeile
     */
    public void addRow(Object[] aRow) {
        getCastedModel().addRow(aRow);
    }

    /**
     * Entfernt die Zeile mit dem angegebenen Index.
     *
     * @param aRowIndex Index der zu entfernenden Zeile
     */
    public void removeRow(int aRowIndex) {
        getCastedModel().removeRow(aRowIndex);
    }

    /**
     * Zeigt bei Rechtsklick das Kontextmenü an.
     *
     * @param e Event
     */
    void jTable1_mousePressed(MouseEvent e) {
        // 4 equals InputEvent.BUTTON3_MASK. The exact comparison means only a right press with no
        // modifier key opens the menu.
        if (e.getModifiers() == 4) {
            // keine Zelle ausgewählt / keine Zeile vorhanden / leere Tabelle:
            if (
                        (table.getSelectedRow() >= table.getRowCount())
                        | (table.getSelectedRow() < 0) | (table.getRowCount() <= 0)) {
                // Delete is enabled only when the selected index lies within the current rows.
                // This also covers an empty table and no selection.
                jMenuItem2.setEnabled(false);
            } else { // Zelle ist vorhanden
                jMenuItem2.setEnabled(true);
            }

            popMenu.show(table, e.getX(), e.getY());
        }
    }

    /**
     * @param e Event
     */
    void jMenuItem1_actionPerformed(ActionEvent e) {
        getCastedModel().addRow();
    }

    /**
     * @param e Event
     */
    void jMenuItem2_actionPerformed(ActionEvent e) {
        // The row is read before the edit is cancelled. Deletion relies on the menu item being
        // enabled only for a valid selection, since removeRow(-1) would throw.
        int row = table.getSelectedRow();

        // An open editor is cancelled first so it cannot write its value back into a row that is
        // being removed or shifted.
        if (table.isEditing()) {
            table.editingCanceled(new ChangeEvent(this));
        }

        getCastedModel().removeRow(row);
    }

    /**
     * Setter for property referenztyp.
     *
     * @param newReferenztyp New value of property referenztyp.
     */
    private void setReferenztyp(String newReferenztyp) {
    }

    /**
     * Getter for property referenztyp.
     *
     * @return Value of property referenztyp.
     */
    private String getReferenztyp() {
        return null;
    }

    /**
     * @param e Event
     */
    private void th_mousePressed(MouseEvent e) {
        jTable1_mousePressed(e);
    }

    /**
     * Setter for property outfiles.
     *
     * @param newOutfiles New value of property outfiles.
     */
    public void setOutfiles(Object[][] newOutfiles) {
        // Replaces all rows and re-applies the standard column headers. An empty array clears the
        // table.
        getCastedModel().setDataVector(newOutfiles);
    }

    /**
     * Getter for property outfiles.
     *
     * @return Value of property outfiles.
     */
    private Object[][] getOutfiles() {
        return null;
    }

    /**
     * Liefert die Daten der Tabelle als Vector zurück.
     *
     * @return Vector
     */
    public Vector getOutFiles() {
        // The outer Vector is a new copy, but the row Vectors inside it are the model's own, so
        // changing them changes the table data.
        return new Vector(getCastedModel().getDataVector());
    }

    /**
     * @param e Event
     */
    private void tableModel_tableChanged(TableModelEvent e) {
        fireTableChanged(e);
    }

    /**
     * Entfernt einen TableModelListener.
     *
     * @param l der Listener
     */
    public synchronized void removeTableModelListener(TableModelListener l) {
        Vector v;

        // Removing a listener that was never added, or removing from an empty list, does nothing.
        if ((tableModelListeners != null) && tableModelListeners.contains(l)) {
            v = (Vector) tableModelListeners.clone();
            v.removeElement(l);
            tableModelListeners = v;
        }
    }

    /**
     * Fügt einen TableModelListener hinzu.
     *
     * @param l der Listener
     */
    public synchronized void addTableModelListener(TableModelListener l) {
        Vector v = (tableModelListeners == null) ? new Vector(2)
                                                 : (Vector) tableModelListeners.clone();

        // Adding the same listener again has no effect, so each listener is notified once per
        // event.
        if (!v.contains(l)) {
            v.addElement(l);
            tableModelListeners = v;
        }
    }

    /**
     * Leitet das Event an alle registrierten Listener weiter.
     *
     * @param e Event
     */
    private void fireTableChanged(TableModelEvent e) {
        if (tableModelListeners != null) {
            // The current list is read once. A concurrent add or remove swaps in a new Vector and
            // leaves this one unchanged.
            Vector listeners = tableModelListeners;
            int count = listeners.size();

            for (int i = 0; i < count; i++) {
                ((TableModelListener) listeners.elementAt(i)).tableChanged(e);
            }
        }
    }

    /**
     * casts the current model
     *
     * @return casted model
     */
    private OutFilesTableModel getCastedModel() {
        return (OutFilesTableModel) table.getModel();
    }

    /**
     * @see com.lh.spooler_client.OutFilesBrokerInt#valueAlreadyExists(java.lang.Object)
     */
    public void valueAlreadyExists(Object aValue) {
        // Called by the model before it replaces the duplicate value with a generated name. The
        // dialog is modal, so the edit waits until it is closed.
        JOptionPane.showMessageDialog(
                    this,
                    spooler_client.res.getString("process_type_exists") + ": " + aValue);
    }

    /**
     * Method getTable.
     *
     * @return JTable
     */
    public JTable getTable() {
        return table;
    }
}
