// Stand-in for the property sheet library of this package, which no registry serves: the
// name/value table of a PropertySheetPanel.
package com.l2fprod.common.propertysheet;

import javax.swing.table.AbstractTableModel;

public class PropertySheetTableModel extends AbstractTableModel {

    private Property[] properties = new Property[0];

    public void setProperties(Property[] properties) {
        this.properties = properties;
        fireTableDataChanged();
    }

    Property[] getProperties() {
        return properties;
    }

    Property getProperty(int row) {
        return properties[row];
    }

    public int getRowCount() {
        return properties.length;
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        return column == 0 ? "Name" : "Value";
    }

    public Object getValueAt(int row, int column) {
        return column == 0 ? properties[row].getDisplayName() : properties[row].getText();
    }

    public boolean isCellEditable(int row, int column) {
        return column == 1 && properties[row].isEditable();
    }

    public void setValueAt(Object value, int row, int column) {
        try {
            properties[row].setText((String) value);
        } catch (IllegalArgumentException e) {
            // not a value of the property's type: the old value stays
        }
        fireTableRowsUpdated(row, row);
    }
}
