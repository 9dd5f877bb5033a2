/*
 * Scrollable, fixed tree of configuration categories, built once in the constructor from
 * resource-bundle labels. The root is hidden, so the daemon, spool-directory and user-info nodes
 * appear at the top level, with Input and Output under the daemon node. Leaves are drawn without
 * an icon, and getTree exposes the built JTree.
 */
package com.lh.spooler_client;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ConfigTree extends JScrollPane
{
  JTree jTree1;
  DefaultTreeCellRenderer DCRenderer;

  public ConfigTree()
  {
    try
    {
      // Errors are only printed; if createTree failed, jTree1 stays null and getTree returns null.
      jbInit();

    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    jTree1 = createTree();
    DCRenderer = new DefaultTreeCellRenderer();
    DCRenderer.setLeafIcon(null);
    jTree1.setCellRenderer(DCRenderer);
    jTree1.setRootVisible(false);
    // The tree is placed in the scroll pane's viewport, so it scrolls once the nodes exceed the
    // visible area.
    this.getViewport().add(jTree1, null);
  }

  private JTree createTree()
  {
    DefaultMutableTreeNode TreeNode = new DefaultMutableTreeNode();
    DefaultMutableTreeNode DaemonNode = new DefaultMutableTreeNode(spooler_client.res.getString("ConfigTree_daemon_"));
    DefaultMutableTreeNode InputNode = new DefaultMutableTreeNode(spooler_client.res.getString("Input"));
    DefaultMutableTreeNode DirNode = new DefaultMutableTreeNode(spooler_client.res.getString("spool_directories"));
    DefaultMutableTreeNode SernoNode = new DefaultMutableTreeNode(spooler_client.res.getString("User_Info"));

    TreeNode.add(DaemonNode);
    // Input and Output (server language) are the children of the daemon node.
    DaemonNode.add(InputNode);
    DaemonNode.add(new DefaultMutableTreeNode(spooler_client.res.getString("Output")));
    TreeNode.add(DirNode);
    TreeNode.add(SernoNode);

    return new JTree(TreeNode);
  }

  public JTree getTree()
  {
    return jTree1;
  }
}
