/*
 * Shows spooler tasks, or events, as a Swing tree inside a scroll pane. The constructor stores the
 * list and mode, then jbInit builds the nodes through createTree and installs the icon renderer.
 * Task mode puts a programs folder, a tasks folder with one child per task and its task items, and
 * an input-tasks folder under a hidden root. Event mode puts only an events folder there. The
 * other public methods find nodes by case-insensitive label under the current folder or the
 * programs folder, and they add, remove or rename those nodes. TaskCellRenderer picks icons by
 * comparing a node's label, or its parent's label, with the same resource strings used to build
 * the tree.
 */
package com.lh.spooler_client;

import com.lh.spooler.Task;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TaskTree extends JPanel{

  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Holds the folder that contains the task or event nodes. Every task lookup searches only its
   * direct children.
   */
  DefaultMutableTreeNode TreeNode;
  DefaultMutableTreeNode InputTasksNode;
  DefaultMutableTreeNode ProgramsNode;
  DefaultTreeCellRenderer DCRenderer;
  JScrollPane jScrollPane1 = new JScrollPane();
  DefaultMutableTreeNode rootNode;
  JTree jTree1;

  /**
   * Mode constants for typ. TYP_TASK builds the three-folder layout, and TYP_EVENT builds only the
   * events folder.
   */
  static final int TYP_TASK=0;
  static final int TYP_EVENT=1;

  int typ = TYP_TASK;

  /**
   * Defaults to an empty list, so a null argument gives a tree that has only its category folders.
   */
  Vector tasks = new Vector(5,5);

  public TaskTree() {
    try{
      jbInit();
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
  }

  public TaskTree(Vector Tasks) {
    if(Tasks!=null)
      tasks = Tasks;
    try{
      jbInit();
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
  }

  /**
   * typ must be set before jbInit, because createTree reads it to choose the folder layout and
   * whether to add task items.
   */
  public TaskTree(Vector Tasks, int Typ) {
    typ = Typ;

    if(Tasks!=null)
      tasks = Tasks;
    try{
      jbInit();
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // Created before createTree runs, because in task mode createTree attaches this node to the
    // root.
    ProgramsNode = new DefaultMutableTreeNode(spooler_client.res.getString("programs"));
    jTree1 = createTree(tasks);
    // The root has no label, so it is hidden and the category folders show as top-level rows.
    jTree1.setRootVisible(false);

    DCRenderer = new TaskCellRenderer();
    jTree1.setCellRenderer(DCRenderer);
    jTree1.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    this.setLayout(borderLayout1);
    this.setMinimumSize(new Dimension(200, 24));
    this.add(jScrollPane1,  BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jTree1, null);
  }

  private JTree createTree(Vector tasks){

    rootNode = new DefaultMutableTreeNode();
    if(typ==TYP_TASK){
      rootNode.add(ProgramsNode);
      TreeNode = new DefaultMutableTreeNode(spooler_client.res.getString("tasks"));
    }else{
      TreeNode = new DefaultMutableTreeNode(spooler_client.res.getString("Events"));
    }

    // Each element becomes a node labelled with its toString value. In task mode the element must
    // be a Task, or the cast below throws.
    for(int i=0; i<tasks.size(); i++){
      DefaultMutableTreeNode iTaskNode =
          new DefaultMutableTreeNode(tasks.elementAt(i).toString());
      TreeNode.add(iTaskNode);

      if(typ==TYP_TASK){// dann TaskItems erzeugen
        Task iTask = (Task)tasks.elementAt(i);

        for(int j=0; j<iTask.getTaskItems().size(); j++){
          DefaultMutableTreeNode jTaskItemNode =
              new DefaultMutableTreeNode(iTask.getTaskItems().elementAt(j).toString());
          iTaskNode.add(jTaskItemNode);
        }
      }
    }
    // The current folder is added after the programs folder, so task mode orders the rows as
    // programs, tasks, input tasks.
    rootNode.add(TreeNode);
    if(typ==TYP_TASK){
      InputTasksNode = new DefaultMutableTreeNode(spooler_client.res.getString("InputTasks"));
      rootNode.add(InputTasksNode);
    }

    return new JTree(rootNode);
  }

  public JTree getTree(){
    return jTree1;
  }

  /**
   * Returns the first direct child of the current folder whose label matches, ignoring case, or
   * null if none does. For example, "job1" finds a node labelled "Job1".
   */
  public DefaultMutableTreeNode getTaskNode(String TaskName){
    DefaultMutableTreeNode iChild;

    for(int i=0; i<TreeNode.getChildCount(); i++){
      iChild = (DefaultMutableTreeNode)TreeNode.getChildAt(i);
      if(iChild.getUserObject().toString().equalsIgnoreCase(TaskName)){
        return iChild;
      }
    }
    return null;
  }

  /**
   * Appends the node through the model so the JTree is told of the insert and repaints. A node
   * with the same label can be added more than once, and later lookups will find the first one.
   */
  public DefaultMutableTreeNode addTaskNode(String TaskName){
    DefaultMutableTreeNode TaskNode;

    TaskNode = new DefaultMutableTreeNode(TaskName);
    ((DefaultTreeModel)jTree1.getModel()).insertNodeInto(TaskNode, TreeNode, TreeNode.getChildCount());

    return TaskNode;
  }

  /**
   * Removes only the first match and then selects row 1, counted among the visible rows with the
   * hidden root excluded. If no node matches, nothing changes.
   */
  public void removeTaskNode(String TaskName){
    DefaultMutableTreeNode iChild;

    for(int i=0; i<TreeNode.getChildCount(); i++){
      iChild = (DefaultMutableTreeNode)TreeNode.getChildAt(i);
      if(iChild.getUserObject().toString().equalsIgnoreCase(TaskName)){
        ((DefaultTreeModel)jTree1.getModel()).removeNodeFromParent(iChild);
        jTree1.setSelectionRow(1);
        return;
      }
    }
  }

  /**
   * Replaces the label object of the first matching task node. Later lookups then match the new
   * name.
   */
  public void changeTaskNode(String oldTaskName , String newTaskName){
    DefaultMutableTreeNode iChild;

    for(int i=0; i<TreeNode.getChildCount(); i++){
      iChild = (DefaultMutableTreeNode)TreeNode.getChildAt(i);
      if(iChild.getUserObject().toString().equalsIgnoreCase(oldTaskName)){
        iChild.setUserObject(newTaskName);
        return;
      }
    }
  }

  /**
   * Searches only the items of the named task. It returns without change if that task or the item
   * is not found.
   */
  public void changeTaskItemNode(String ParentTaskName , String oldTaskName , String newTaskName){
    DefaultMutableTreeNode ParentTaskNode;
    DefaultMutableTreeNode iChild;

    ParentTaskNode = getTaskNode(ParentTaskName);
    if(ParentTaskNode==null)
      return;

    for(int i=0; i<ParentTaskNode.getChildCount(); i++){
      iChild = (DefaultMutableTreeNode)ParentTaskNode.getChildAt(i);
      if(iChild.getUserObject().toString().equalsIgnoreCase(oldTaskName)){
        iChild.setUserObject(newTaskName);
        return;
      }
    }
  }

  /**
   * Appends the item under the named task and selects it. It returns null when no task has that
   * name.
   */
  public DefaultMutableTreeNode addTaskItemNode(String TaskName, String TaskItemName){
    DefaultMutableTreeNode TaskNode;
    DefaultMutableTreeNode TaskItemNode;

    TaskNode = getTaskNode(TaskName);
    if(TaskNode!=null){
      TaskItemNode = new DefaultMutableTreeNode(TaskItemName);
      ((DefaultTreeModel)jTree1.getModel()).insertNodeInto(TaskItemNode, TaskNode, TaskNode.getChildCount());
      jTree1.setSelectionPath(new TreePath(TaskItemNode.getPath()));
      return TaskItemNode;
    }
    return TaskNode;
  }

  public void removeTaskItemNode(String TaskName, String TaskItemName){
    DefaultMutableTreeNode TaskNode;
    DefaultMutableTreeNode iChild;

    TaskNode = getTaskNode(TaskName);
    if(TaskNode!=null){
      for(int i=0; i<TaskNode.getChildCount(); i++){
        iChild = (DefaultMutableTreeNode)TaskNode.getChildAt(i);
        if(iChild.getUserObject().toString().equalsIgnoreCase(TaskItemName)){
          ((DefaultTreeModel)jTree1.getModel()).removeNodeFromParent(iChild);
          jTree1.setSelectionRow(1);
          return;
        }
      }
    }
  }

  /**
   * Despite its name, this overload renames the first matching item of the named task; it does not
   * remove anything.
   */
  public void removeTaskItemNode(String TaskName , String oldTaskItemName , String newTaskItemName){
    DefaultMutableTreeNode TaskNode;
    DefaultMutableTreeNode iChild;

    TaskNode = getTaskNode(TaskName);
    if(TaskNode!=null){
      for(int i=0; i<TaskNode.getChildCount(); i++){
        iChild = (DefaultMutableTreeNode)TaskNode.getChildAt(i);
        if(iChild.getUserObject().toString().equalsIgnoreCase(oldTaskItemName)){
          iChild.setUserObject(newTaskItemName);
          return;
        }
      }
    }
  }

  /**
   * Inserts through the model into the programs folder. That folder is attached to the tree only
   * in task mode.
   */
  public void addProgramNode(String ProgramName){
    DefaultMutableTreeNode ProgramNode;

    ProgramNode = new DefaultMutableTreeNode(ProgramName);
    ((DefaultTreeModel)jTree1.getModel()).insertNodeInto(ProgramNode, ProgramsNode, ProgramsNode.getChildCount());
  }

  /**
   * After removing the first match it selects row 2, unlike the task removals, which select row 1.
   */
  public void removeProgramNode(String ProgramName){
    DefaultMutableTreeNode iChild;

    for(int i=0; i<ProgramsNode.getChildCount(); i++){
      iChild = (DefaultMutableTreeNode)ProgramsNode.getChildAt(i);
      if(iChild.getUserObject().toString().equalsIgnoreCase(ProgramName)){
        ((DefaultTreeModel)jTree1.getModel()).removeNodeFromParent(iChild);
        jTree1.setSelectionRow(2);
        return;
      }
    }
  }

  public void changeProgramNode(String oldProgramName , String newProgramName){
    DefaultMutableTreeNode iChild;

    for(int i=0; i<ProgramsNode.getChildCount(); i++){
      iChild = (DefaultMutableTreeNode)ProgramsNode.getChildAt(i);
      if(iChild.getUserObject().toString().equalsIgnoreCase(oldProgramName)){
        iChild.setUserObject(newProgramName);
        return;
      }
    }
  }

  /**
   * Reuses one component for every cell, resetting its text, colour, enabled state and icon on
   * each call.
   */
  public class TaskCellRenderer
      extends DefaultTreeCellRenderer{

    /**
     * Each icon is loaded from a resource next to this class. The open and closed folder icons
     * share the same image file.
     */
    ImageIcon EventIcon = new ImageIcon(getClass().getResource("clock16x16.png"));
    ImageIcon TaskIcon = new ImageIcon(getClass().getResource("cubes_blue16x16.png"));
    ImageIcon closeProgramsIcon = new ImageIcon(getClass().getResource("folder_window16x16.png"));
    ImageIcon openProgramsIcon = new ImageIcon(getClass().getResource("folder_window16x16.png"));
    ImageIcon InputTaskIcon = new ImageIcon(getClass().getResource("die16x16.png"));
    ImageIcon TaskItemIcon = new ImageIcon(getClass().getResource("cube_blue16x16.png"));
    ImageIcon closeTasksIcon = new ImageIcon(getClass().getResource("folder_cubes16x16.png"));
    ImageIcon openTasksIcon = new ImageIcon(getClass().getResource("folder_cubes16x16.png"));
    ImageIcon ProgramIcon = new ImageIcon(getClass().getResource("window16x16.png"));
    ImageIcon closeEventsIcon = new ImageIcon(getClass().getResource("folder_time16x16.png"));
    ImageIcon openEventsIcon = new ImageIcon(getClass().getResource("folder_time16x16.png"));

    /**
     * Top-level folders get icons chosen by their own label, with folders switching on expanded.
     * The hidden root gets the default closed icon. Any other node is chosen by its parent's
     * label, so "Job1" under the tasks folder gets TaskIcon, and an item under "Job1" gets
     * TaskItemIcon.
     */
    public Icon getTaskIcon(Object value, boolean expanded){

      TreeNode tn = (TreeNode)value;
      String valueStr,parentStr;

      if(tn.getParent()== rootNode){
        valueStr = value.toString();
        if(valueStr.equalsIgnoreCase(spooler_client.res.getString("programs"))){
          if(expanded)
            return openProgramsIcon;
          else
            return closeProgramsIcon;
        }
        else if(valueStr.equalsIgnoreCase(spooler_client.res.getString("tasks"))){
          if(expanded)
            return openTasksIcon;
          else
            return closeTasksIcon;
        }else if(valueStr.equalsIgnoreCase(spooler_client.res.getString("Events"))){
          if(expanded)
            return openEventsIcon;
          else
            return closeEventsIcon;
        }else if(valueStr.equalsIgnoreCase(spooler_client.res.getString("InputTasks"))){
          // The input-tasks folder always gets the same icon, whether or not it is expanded.
          return this.InputTaskIcon;
        }else
          return super.getDefaultClosedIcon();
      }else if(tn.getParent()==null)
        return super.getDefaultClosedIcon();
      else{
        parentStr = tn.getParent().toString();
        if(parentStr.equalsIgnoreCase(spooler_client.res.getString("Events"))){
          return this.EventIcon;
        }else if(parentStr.equalsIgnoreCase(spooler_client.res.getString("tasks"))){
          return this.TaskIcon;
        }else if(parentStr.equalsIgnoreCase(spooler_client.res.getString("programs"))){
          return this.ProgramIcon;
        }else
          return this.TaskItemIcon;
      }
    }

    /**
     * Overrides the default method so the icon comes from getTaskIcon instead of the leaf or
     * folder defaults.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
                                                  int row, boolean hasFocus ) {
      String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);
      this.hasFocus = hasFocus;
      setText(stringValue);
      if(sel) setForeground(getTextSelectionColor());
      else setForeground(getTextNonSelectionColor());
      // A disabled tree draws the disabled icon, so the task icon is set there too; otherwise the
      // greyed cell would lose its type icon.
      if ( !tree.isEnabled() ) {
        setEnabled(false);
        setDisabledIcon(getTaskIcon(value, expanded));
      }else{
        setEnabled(true);
        setIcon(getTaskIcon(value, expanded));
      }
      setComponentOrientation(tree.getComponentOrientation());
      selected = sel;
      return this;
    }
  }
}
