// Stand-in for the com.sun.gui tree-table classes (a Swing example that no registry serves):
// the column side of a tree model, as the tree table reads it.
package com.sun.gui;

import javax.swing.tree.TreeModel;

public interface TreeTableModelInt extends TreeModel {

    public int getColumnCount();

    public String getColumnName(int column);

    /** A column whose class is TreeTableModelInt (or a subtype) is the one that shows the tree. */
    public Class getColumnClass(int column);

    public Object getValueAt(Object node, int column);
}
