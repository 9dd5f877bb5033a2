// Stand-in for the com.sun.gui tree-table classes (a Swing example that no registry serves):
// a tree model of TreeTableNodes whose columns are given by class and name arrays.
package com.sun.gui;

import javax.swing.tree.DefaultTreeModel;

public class TreeTableModel extends DefaultTreeModel implements TreeTableModelInt {

    private Class[] classes;
    private String[] names;

    public TreeTableModel(TreeTableNode root, Class[] classes, String[] names) {
        super(root);
        this.classes = classes;
        this.names = names;
    }

    /**
     * Replaces the columns. The change event makes every JTreeTable on this model see the new
     * columns and rebuild its own.
     */
    public void setCollumns(Class[] classes, String[] names) {
        this.classes = classes;
        this.names = names;
        nodeChanged(root);
    }

    public int getColumnCount() {
        return names.length;
    }

    public String getColumnName(int column) {
        return names[column];
    }

    public Class getColumnClass(int column) {
        return classes[column];
    }

    public Object getValueAt(Object node, int column) {
        return ((TreeTableNode) node).getField(column);
    }
}
