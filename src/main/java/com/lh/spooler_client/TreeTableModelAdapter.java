package com.lh.spooler_client;

import com.sun.gui.JTreeTable.ModelAdapter;

import javax.swing.JTree;

/**
 * Table model over the visible rows of tree, with the columns of treeTableModel. A new adapter
 * set on a JTreeTable makes it rebuild its columns.
 */
public class TreeTableModelAdapter extends ModelAdapter {

  public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
    super(treeTableModel, tree);
  }
}
