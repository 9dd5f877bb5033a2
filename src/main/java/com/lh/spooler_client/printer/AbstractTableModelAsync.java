/*
 * Swing table-model base whose subclasses must also implement setValueAtAssync alongside the usual
 * table-model methods.
 */
package com.lh.spooler_client.printer;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractTableModelAsync extends AbstractTableModel {
    
    public abstract void setValueAtAssync(Object aValue, int rowIndex, int columnIndex);
    
}
