/*
 * Adapts a SmallSpoolJob to Swing's TreeNode by casting for the inherited index and child lookups
 * and storing a parent that callers set.
 */
package com.lh.spooler_client;

import com.lh.spooler.SmallSpoolJob;

import javax.swing.tree.TreeNode;

public class SmallSpoolJob_g extends SmallSpoolJob implements TreeNode {

  TreeNode parent;

  public SmallSpoolJob_g() {
    super();
  }

  public int getIndex(TreeNode node) {

    // The node must be a SmallSpoolJob, or the cast throws ClassCastException.
    return super.getIndex( (SmallSpoolJob) node);
  }


  public TreeNode getParent() {
    return parent;
  }

  public void setParent(TreeNode Parent) {
    this.parent = Parent;
  }

  public TreeNode getChildAt( int index)  {
    return (TreeNode)getchildAt( index);
  }

}
