package com.lh.spooler_client;

import com.sun.gui.TreeTableModelInt;

import javax.swing.JTree;

/**
 * The tree table of com.sun.gui, with a TreeTableModelAdapter as its table model.
 */
public class JTreeTable extends com.sun.gui.JTreeTable {

  public JTreeTable(TreeTableModel treeTableModel) {
    super(treeTableModel);
  }

  protected ModelAdapter createModelAdapter(TreeTableModelInt treeTableModel, JTree tree) {
    return new TreeTableModelAdapter((TreeTableModel) treeTableModel, tree);
  }
}
