// Stand-in for the com.sun.gui tree-table classes (a Swing example that no registry serves):
// a tree node holding one field per table column.
package com.sun.gui;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeTableNode extends DefaultMutableTreeNode {

    private Object[] fields;

    public TreeTableNode(Object[] fields) {
        this.fields = fields;
    }

    /** @throws IndexOutOfBoundsException if this node has no field at index */
    public Object getField(int index) {
        return fields[index];
    }

    public void setField(Object value, int index) {
        fields[index] = value;
    }

    public Object[] getFields() {
        return fields;
    }

    public void setFields(Object[] fields) {
        this.fields = fields;
    }

    /** The children list itself (null while there are none), so it can be reordered in place. */
    public List getChilds() {
        return children;
    }
}
