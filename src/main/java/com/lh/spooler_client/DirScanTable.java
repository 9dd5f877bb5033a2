/*
 * Shows an editable two-column table of directories and file types, working on a copy of the
 * directory rows taken from the given Config. The anonymous table model reads the tabledat array
 * directly. addRow and removeRow therefore replace that array and then repaint or fire a model
 * event. A right-click popup adds a default row or deletes the selected one, and callers read the
 * edited rows back through getTableData.
 */
package com.lh.spooler_client;

import com.lh.spooler.Config;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DirScanTable extends JPanel {


    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JTable jTable1;
    /**
     * Rows of two cells, directory and file type; the array is replaced, not resized, whenever a
     * row is added or removed.
     */
    Object[][]tabledat;
    Object[]  Colnames = {spooler_client.res.getString("DirScanTable_directory"),
                          spooler_client.res.getString("DirScanTable_file_type")};
    /**
     * Every call reads the current tabledat field, so the model follows the array swapped in by
     * addRow and removeRow without being rebuilt.
     */
    TableModel tableModel = new AbstractTableModel(){
        public int getColumnCount() {return Colnames.length;}
        public int getRowCount() {return tabledat.length;}
        public Object getValueAt(int row, int col) {return tabledat[row][col];}
        public String getColumnName(int column) {return (String)Colnames[column];}
        // The column class is taken from the value in row 0.
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
        public boolean isCellEditable(int row, int col) {return true;}
        /** Set the value at a table cell
         */
         public void setValueAt(Object aValue, int row, int column) {
           // Cell values are cast to String; a null or empty entry is refused with a message and
           // the old cell value stays.
           if (aValue != null && ((String)aValue).length() > 0){
             tabledat [row][column] = aValue;
             this.fireTableDataChanged();
           }
           else
             JOptionPane.showMessageDialog(DirScanTable.this, spooler_client.res.getString("ConfigDialog_emptyInputNotAllowed"));
         }
    };

    JPopupMenu popMenu;
    JMenuItem jMenuItem1 = new JMenuItem(spooler_client.res.getString("add_row"));
    JMenuItem jMenuItem2 = new JMenuItem(spooler_client.res.getString("delete_row"));

    public DirScanTable(Config aConfig) {
        try {
            jbInit(aConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each row into a new two-cell array while sharing the cell objects, so edits that
     * replace cells in the table never write into the Config's own rows; a null source gives null.
     */
    private Object[][]clone(Object[][] aSource){
        Object[][] clone = (Object[][])null;
        if (aSource != null){
            clone = new Object[aSource.length][2];
            for (int i = 0; i < aSource.length; i++){
                clone [i][0] = aSource [i][0];
                clone [i][1] = aSource [i][1];
            }
        }
        return clone;
    }

    private void jbInit(Config aConfig) throws Exception {


        jPanel1.setLayout(borderLayout2);
        popMenu = new JPopupMenu();
        // clone to not change the original data
        tabledat = clone(aConfig.getDirectory());
        // The table is first built on the raw array, then switched to tableModel, which supplies
        // the editing and validation rules.
        jTable1 = new JTable(tabledat, Colnames);
        // Commits a cell edit when the table loses focus, so a value typed but not confirmed still
        // reaches tabledat.
        jTable1.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        jTable1.setModel(tableModel);
        jTable1.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                jTable1_mousePressed(e);
            }
        });
        this.setLayout(borderLayout1);
        // Splits the panel's current width, less 20 pixels, evenly across the two columns.
        int colwidth = (getWidth() - 20) / jTable1.getColumnCount();
        jTable1.getColumn(Colnames[0]).setWidth(colwidth);
        jTable1.getColumn(Colnames[1]).setWidth(colwidth);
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
        popMenu.setInvoker(jTable1);
        this.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jPanel1, null);
        jPanel1.add(jTable1, BorderLayout.CENTER);
        jScrollPane1.setColumnHeaderView(jTable1.getTableHeader());

        popMenu.add(jMenuItem1);
        popMenu.add(jMenuItem2);
    }

    /**
     * Returns the live array, not a copy; a reference taken before a later add or remove points at
     * the replaced array.
     */
    public Object[][]getTableData(){
        return this.tabledat;
    }

    /**
     * Grows the array by one and appends the given row object as is, e.g. 3 rows become 4 with the
     * new row at index 3; no model event is fired, only revalidation and repaint.
     */
    public void addRow (Object[] row){
        Object[][] newtableData = new Object[tabledat.length + 1][2];
        System.arraycopy(tabledat, 0, newtableData, 0, tabledat.length);
        newtableData[newtableData.length - 1] = row;
        tabledat = newtableData;
        jTable1.validate();
        jTable1.updateUI();
        jTable1.repaint();
    }

    void jTable1_mousePressed(MouseEvent e) {
        // Modifier mask 4 is the right mouse button; the equality test means no other modifier may
        // be held.
        if (e.getModifiers() == 4){
            // Delete is enabled only when a selected row exists inside tabledat; the plain |
            // evaluates all three tests.
            if ((jTable1.getSelectedRow() >= this.tabledat.length) |
                (jTable1.getSelectedRow() < 0) |
                (jTable1.getRowCount() < 1)){
          
             jMenuItem2.setEnabled(false);
            }
            else {
             jMenuItem2.setEnabled(true);
            }
            popMenu.show(jTable1, e.getX(), e.getY());
            }
    }

    /**
     * Expects 0 <= row < length. For 4 rows and row 1, index 0 is copied first, then indices 2 and
     * 3 move to 1 and 2.
     */
    void removeRow(int row){
        Object[][] newtableData = new Object[tabledat.length -1][2];
        System.arraycopy(tabledat, 0, newtableData, 0, row);
        System.arraycopy(tabledat, row + 1, newtableData, row, tabledat.length - row - 1);
        tabledat = newtableData;
        ((AbstractTableModel)tableModel).fireTableRowsDeleted(row, row);
    }

    void jMenuItem1_actionPerformed(ActionEvent e) {
      // A new row starts with a localized directory name and the pattern *.dat.
      Object[] row = {spooler_client.res.getString("DirScanTable_data"),"*.dat"};
      this.addRow(row);
      jTable1.repaint();
    }

    void jMenuItem2_actionPerformed(ActionEvent e) {
      int row = jTable1.getSelectedRow();
      // Cancels any open editor first so it cannot write its value into a row index that the
      // removal shifts.
      if (jTable1.isEditing())
        jTable1.editingCanceled(new ChangeEvent(this));
      this.removeRow(row);
      jTable1.validate();
      jTable1.repaint();
    }
}
