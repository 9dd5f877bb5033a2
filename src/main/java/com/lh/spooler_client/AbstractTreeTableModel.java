package com.lh.spooler_client;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Base of the tree table models: the tree part is a DefaultTreeModel, the columns come from the
 * subclass. The cells are read-only.
 */
public abstract class AbstractTreeTableModel extends DefaultTreeModel implements TreeTableModel {

  public AbstractTreeTableModel(TreeNode root) {
    super(root);
  }

  /** A node without children is a leaf (the nodes' own isLeaf may not say so). */
  public boolean isLeaf(Object node) {
    return getChildCount(node) == 0;
  }

  public boolean isCellEditable(Object node, int column) {
    return false;
  }

  /** Cells are not editable, so there is nothing to set. */
  public void setValueAt(Object aValue, Object node, int column) {
  }
}
