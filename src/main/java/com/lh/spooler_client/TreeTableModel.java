package com.lh.spooler_client;

import javax.swing.tree.TreeModel;

/**
 * TreeTableModel extends TreeModel to
 * add methods for getting information about the set of columns each
 * node in the TreeTableModel may have. Each column, like a column in
 * a TableModel, has a name and a type associated with it. Each node in
 * the TreeTableModel can return a value for each of the columns and
 * set that value if isCellEditable() returns true.
 */
public abstract interface TreeTableModel
    extends TreeModel, com.sun.gui.TreeTableModelInt {
        
/**
    * Returns the number of available columns.
    */
public int getColumnCount();


/**
    * Returns the name for column number <code>column</code>.
    */
public String getColumnName(int column);


/**
    * Returns the type for column number <code>column</code>.
    */
public Class getColumnClass(int column);


/**
    * Returns the value to be displayed for node <code>node</code>, at column number <code>column</code>.
    */
public Object getValueAt(Object node, int column);



/**
    * Indicates whether the value for node <code>node</code>, at column number <code>column</code> is editable.
    */
public boolean isCellEditable(Object node, int column);


/**
    * Sets the value for node <code>node</code>, at column number <code>column</code>.
    */
public void setValueAt(Object aValue, Object node, int column);
}
