/*
 * Tree-table model over SmallSpoolJob_g nodes. Child counts and lookups are delegated to TreeNode.
 * Column names sit in a vector whose entry 0 is the fixed, localised "Name" column, and each cell
 * value comes from the node's getValueAtColumn.
 */
package com.lh.spooler_client;

import java.util.Vector;

import javax.swing.tree.TreeNode;

public class SpoolModel extends AbstractTreeTableModel implements TreeTableModel {

  SmallSpoolJob_g rootNode;
  protected Vector cNamesVec = new Vector(5, 5);
  String emptyString = "";
  spooler_client spoolerclient;

  public SpoolModel( SmallSpoolJob_g RootNode, spooler_client SpoolerClient) {
    super( RootNode);
    rootNode = RootNode;
    this.spoolerclient = SpoolerClient;
    // the fixed first (tree) column, the job's name; the user's columns follow
    addColumn( spooler_client.res.getString( "Name"));
  }

  public int getChildCount( Object obj) {

    // Casts to TreeNode, so any other object throws ClassCastException.
    return getChildCount( ( TreeNode)obj);
  }

  public int getChildCount( TreeNode node) {
    return node.getChildCount();
  }

  public Object getChild( Object obj, int i) {

    return getChild( (TreeNode) obj, i);
  }

  public Object getChild( TreeNode node, int i) {
    return node.getChildAt( i);
  }

  public void setNodeAtRow(int row, Object node) {
    // Only the root's direct children can be addressed. With three children, row 3 or higher is
    // ignored.
    if (row >= rootNode.getChildCount()) {
      return;
    }

    int[] index = new int[1];
    index[0] = row;
    nodesChanged( rootNode, index);
      generateChangeEvent(row);
  }


  /**
   * This empty hook runs after nodesChanged, and subclasses can override it.
   */
  protected void generateChangeEvent(int row) {;
  }


  public int getColumnCount() {
    return cNamesVec.size();
  }


  public boolean isFixColumn( String ColumnName) {

    // The match ignores case and compares against the localised "Name" string.
    if( spooler_client.res.getString( "Name").equalsIgnoreCase( ColumnName)) {
      return true;
    } else return false;
  }

  public int getColumnFixCount() {
    return 1;
  }

  public String getColumnName(int column) {
    return cNamesVec.elementAt(column).toString();
  }

  public Class getColumnClass(int column) {
    // Column 0 reports this model's own class, which is a TreeTableModel; every other column
    // reports String.
    if( column == 0)
      return this.getClass();
    else return String.class ;
  }

  public Object getValueAt(Object node, int column) {
    SmallSpoolJob_g snode = ( SmallSpoolJob_g) node;
    return snode.getValueAtColumn( column);
  }


  public void addColumn( String cName) {
    cNamesVec.addElement( cName);
  }

  public void removeColumn( int Column) {
    int index = Column - 1;
    // The index is used as is, so removing position 0 would drop the fixed Name column.
    cNamesVec.removeElementAt( (Column));
  }

}
