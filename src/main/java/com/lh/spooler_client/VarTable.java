/*
 * Shows an editable two-column table of variable names and values backed by the tabledat array,
 * with a right-click menu to append or delete rows. The anonymous table model reads and writes
 * tabledat directly. addRow and removeRow replace the array with a resized copy and then notify a
 * separate listener list kept on this panel. setVariablenValues hands in a new array, and
 * getVariablenValues commits any open cell edit before returning that same array.
 */
package com.lh.spooler_client;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class VarTable
    extends JPanel {
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTable jTable1 = new JTable(0, 2);
    JTextField TableEditor = new JTextField();
    /**
     * Rows of [name, value]; null means there are no rows, which getRowCount reports as 0.
     */
    Object[][] tabledat;
    Object[] Colnames = new Object[]{
          spooler_client.res.getString("Variable"),
          spooler_client.res.getString("value")};
    TableModel tableModel = new AbstractTableModel() {
        public int getColumnCount() {
            return Colnames.length;
        }

        public int getRowCount() {
            if (tabledat == null)
                return 0;
            return tabledat.length;
        }

        public Object getValueAt(int row, int col) {
            return tabledat[row][col];
        }

        public String getColumnName(int column) {
            return (String) Colnames[column];
        }

        // Takes the class of the value in row 0, so it needs at least one row to exist.
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            return true;
        }

        // Writes straight into the shared array, then tells the JTable to re-read all of its data.
        public void setValueAt(Object aValue, int row, int column) {
            tabledat[row][column] = aValue;
            fireTableDataChanged();
        }
    };


    JPopupMenu popMenu = new JPopupMenu();
    JMenuItem jMenuItem1 = new JMenuItem(spooler_client.res.getString("add_row"));
    JMenuItem jMenuItem2 = new JMenuItem(spooler_client.res.getString("delete_row"));
    /**
     * Listeners registered on this panel, not on tableModel. The list is replaced by a fresh copy
     * on each change, so fireTableChanged can walk a snapshot that later changes do not touch.
     */
    private transient java.util.Vector tableModelListeners;
    private Object[][] variablenValues;

    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();

    public VarTable() {
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        jPanel1.setLayout(borderLayout2);

        popMenu.add(jMenuItem1);
        popMenu.add(jMenuItem2);

        // Standard JTable client property: an open edit is committed when the table loses focus,
        // so typed values reach tabledat without pressing Enter.
        jTable1.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        jTable1.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                jTable1_mousePressed(e);
            }
        });

        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItem1_actionPerformed(e);
            }
        });

        jMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItem2_actionPerformed(e);
            }
        });
        jTable1.setModel(tableModel);
        this.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        // The table sits inside jPanel1 rather than directly in the viewport, so its header is not
        // installed automatically; the last step of this method sets it explicitly.
        jScrollPane1.getViewport().add(jPanel1, null);
        jPanel1.add(jTable1, java.awt.BorderLayout.CENTER);

        jScrollPane1.setColumnHeaderView(jTable1.getTableHeader());
    }

    void jTable1_mousePressed(MouseEvent e) {
        // Matches only a plain right-button press with no modifier keys. Delete is disabled when
        // nothing valid is selected or the table is empty, so removeRow only gets an index that is
        // in range.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            if (((jTable1.getSelectedRow() >= jTable1.getRowCount()) |
                 (jTable1.getSelectedRow() < 0)) |
                (jTable1.getRowCount() < 1))
                jMenuItem2.setEnabled(false);
            else
                jMenuItem2.setEnabled(true);
            popMenu.show(jTable1, e.getX(), e.getY());
        }
    }

    void jMenuItem1_actionPerformed(ActionEvent e) {
        // New rows start with localized placeholder texts for the name and the value.
        Object[] row = {spooler_client.res.getString("VarTable_var"),
                           spooler_client.res.getString("VarTable_data")};

        this.addRow(row);
        jPanel1.validate();
        jPanel1.updateUI();
        jPanel1.repaint();

        jScrollPane1.validate();
        jScrollPane1.updateUI();
        jScrollPane1.repaint();
    }

    void jMenuItem2_actionPerformed(ActionEvent e) {
        int row = jTable1.getSelectedRow();
        // Cancelling discards the pending edit instead of letting it be written back into tabledat
        // after the rows shift.
        if (jTable1.isEditing())
            jTable1.editingCanceled(new ChangeEvent(this));

        this.removeRow(row);
        jTable1.validate();
        jTable1.repaint();

        jPanel1.validate();
        jPanel1.updateUI();
        jPanel1.repaint();

        jScrollPane1.validate();
        jScrollPane1.updateUI();
        jScrollPane1.repaint();
    }

    public void addRow(Object[] row) {
        if (tabledat != null) {
            // Grows the array by one. The existing row references are copied, and the caller's
            // array itself becomes the last row without being copied.
            Object[][] newtableData = new Object[(tabledat.length + 1)][2];
            System.arraycopy(tabledat, 0, newtableData, 0, tabledat.length);
            newtableData[newtableData.length - 1] = row;
            tabledat = newtableData;
        }
        else {
            tabledat = new Object[1][2];
            tabledat[0] = row;
        }
        // Only the listeners registered on this panel receive this event; tableModel fires nothing
        // here.
        fireTableChanged(new TableModelEvent(tableModel));
    }

    public void removeRow(int row) {
        // Requires tabledat to be non-null and 0 <= row < length. With 3 rows and row 1, row 0 is
        // copied first, then the 1 row starting at index 2 moves to index 1, giving 2 rows.
        Object[][] newtableData = new Object[(tabledat.length - 1)][2];
        System.arraycopy(tabledat, 0, newtableData, 0, row);
        System.arraycopy(tabledat, row + 1, newtableData, row,
                         (tabledat.length - row - 1));
        tabledat = newtableData;
        ((AbstractTableModel) tableModel).fireTableRowsDeleted(row, row);
        // The JTable learns of the deletion through fireTableRowsDeleted; this second event goes
        // to the panel's own listeners.
        fireTableChanged(new TableModelEvent(tableModel));
    }

    public synchronized void removeTableModelListener(TableModelListener l) {
        java.util.Vector v = tableModelListeners;
        if (v != null && v.contains(l)) {
            v = (java.util.Vector) v.clone();
            v.removeElement(l);
            tableModelListeners = v;
        }
    }

    /**
     * Duplicate listeners are ignored. The list is copied before adding, so a notification already
     * in progress keeps its old snapshot.
     */
    public synchronized void addTableModelListener(TableModelListener l) {
        java.util.Vector v = tableModelListeners == null
                             ? new java.util.Vector(2)
                             : (java.util.Vector) tableModelListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            tableModelListeners = v;
        }
    }

    protected void fireTableChanged(TableModelEvent e) {
        if (tableModelListeners != null) {
            java.util.Vector listeners = tableModelListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ( (TableModelListener) listeners.elementAt(i)).
                    tableChanged(e);
            }
        }
    }

    public void setVariablenValues(Object[][] newVariablenValues) {
        // Stores the given array itself and fires no event, so the view is not told that the data
        // changed.
        tabledat = newVariablenValues;
    }

    public Object[][] getVariablenValues() {
        // Stopping the editor first pushes a half-typed value into tabledat through setValueAt.
        // The live array is then returned, not a copy.
        TableCellEditor tCE = jTable1.getCellEditor();
        if (tCE != null)
            tCE.stopCellEditing();
        return tabledat;
    }
}
