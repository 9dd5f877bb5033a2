/*
 * Runs a dialog for editing spooler tasks, their task items and programs. A left tree built by
 * TaskTree groups these entries, and the selection there decides which editor fills the right half
 * of a split pane. Edits go to the dialog's own task vector and program list, and tree nodes are
 * renamed, added or removed by name alongside. Apply, and OK after closing the dialog, push the
 * standard task, input tasks, programs and tasks back to the spooler client. Split position, size
 * and location are kept in static fields, so the next dialog opens with the same layout.
 */
package com.lh.spooler_client;

import com.lh.recognition.ChoiceList;
import com.lh.recognition.ListChangeEvent;
import com.lh.recognition.ListChangeListener;
import com.lh.recognition.StandardChangeEvent;
import com.lh.recognition.StandardChangeListener;
import com.lh.spooler.Program;
import com.lh.spooler.Task;
import com.lh.spooler.TaskItem;

import de.profiforms.spooler.command.LogUserAction_CMD;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class TaskDialog extends SuperDialog implements ComponentListener{

    private static final long serialVersionUID = 1L;

    private static Logger log = Logger.getLogger("spooler_client.task-dialog");

    JPanel dialogPanel;
    ProgramPanel programPanel;
    
    /**
     * Tasks from the client, sorted by name ignoring case; lookups by name go through getTask.
     */
    private Vector tasks;
    /**
     * Tasks chosen as input tasks; replaced wholesale whenever the choice list reports a change.
     */
    Vector inputTasks;
    /**
     * Last path selected in the left tree; rightTree_valueChanged maps mirrored nodes back through
     * it.
     */
    TreePath leftPath;
    JButton applyButton  = new JButton(spooler_client.res.getString("apply"));
    JPopupMenu add_popMenu;
    JPopupMenu remove_popMenu;
    JMenuItem jMenuItem_addProgram = new JMenuItem(spooler_client.res.getString("TaskDialog_add_program"));
    JMenuItem jMenuItem_removeProgram = new JMenuItem(spooler_client.res.getString("TaskDialog_delete_program"));
    /**
     * Hidden root of the right-hand mirror tree; jTree1_valueChanged refills it with copies of the
     * selected node's children.
     */
    DefaultMutableTreeNode rootnode = new DefaultMutableTreeNode("root");
    
    TaskItemPanel taskItemPanel = new TaskItemPanel(this);
    
    JPopupMenu task_add_popMenu = new JPopupMenu(); 
    JPopupMenu task_remove_popMenu = new JPopupMenu();
    /**
     * Name of the standard task; the empty string means none is set.
     */
    String standardTask = "";
    JPopupMenu taskItem_remove_popMenu = new JPopupMenu();
    
    JMenuItem task_add_menuItem = new JMenuItem(spooler_client.res.getString("add_task"));
    JMenuItem task_remove_menuItem = new JMenuItem(spooler_client.res.getString("TaskDialog_delete_task"));
    
JMenuItem taskItem_add_menuItem = new JMenuItem(spooler_client.res.getString("TaskDialog_add_taskitem"));
    
JMenuItem taskItem_remove_menuItem = new JMenuItem(spooler_client.res.getString("TaskDialog_delete_taskitem"));
    
    String taskrootString = spooler_client.res.getString("TaskDialog_task");
    String taskItemrootString = spooler_client.res.getString("TaskDialog_taskitem");

    BorderLayout borderLayout1 = new BorderLayout();
    TaskTree taskTree;
    JTree jTree1;
    SpoolerFrame spoolerFrame;
    TaskPanel taskPanel = new TaskPanel(null, this);
    JPanel emptyPanel = new JPanel();
    JButton cancelButton;
    JButton okButton;

    JScrollPane rightTreePanel = new JScrollPane();
    JPanel jPanel1 = new JPanel();
    JTree rightTree = new JTree(rootnode);
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel inputTasksPanel = new JPanel();
    ChoiceList choiceList;

    FlowLayout flowLayout1 = new FlowLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    String rootName = spooler_client.res.getString("program");
    /**
     * Static, so the divider position carries over to the next dialog; the divider property
     * listener keeps it current.
     */
    private static int jSplitPaneLocation = 200;
    private JSplitPane jSplitPane;
    private JPanel rightPanel;    
    /**
     * Static size and location restored when a dialog opens; the component listener methods update
     * them on resize and move.
     */
    private static Dimension dimension=new Dimension(640,640);
    private static Point location=null;

    /**
     * Working, name-sorted copy of the client's programs; null entries are skipped when searching.
     */
    private List programsList;
	
    
    //Construct the dialog
    public TaskDialog(SpoolerFrame aSpoolerFrame) {
        // Whatever jbInit throws is only printed, so a half-built dialog can still be returned.
        super(aSpoolerFrame,spooler_client.res.getString("process_control"),true);
        spoolerFrame = aSpoolerFrame;
        programsList = new ArrayList();
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception  {

        // The listener stores every divider move in the static field, including moves made by the
        // first layout pass.
        jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        jSplitPane.addPropertyChangeListener(
            JSplitPane.DIVIDER_LOCATION_PROPERTY,
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent aEvent) {
                    jSplitPaneLocation = jSplitPane.getDividerLocation();
                }
            });

        programPanel = new ProgramPanel(this);

        this.okButton = getOKButton();
        applyButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                ApplyButton_actionPerformed(e);
            }
        });
        getButtonPanel().add(applyButton);


        rightTree.setRootVisible(false);
        String[] str_arr = {
                          spooler_client.res.getString("add"),
                          spooler_client.res.getString("remove"),
                          spooler_client.res.getString("up"),
                          spooler_client.res.getString("down"),
                          spooler_client.res.getString("cancel")
                          };
        choiceList = new ChoiceList(spoolerFrame, str_arr);

        DefaultTreeCellRenderer DCRenderer = new TaskCellRenderer();
        rightTree.setCellRenderer(DCRenderer);
        // With no tasks from the client the dialog is disposed at once, which still sends the
        // "closed" user-action message.
        tasks = spoolerFrame.getSpoolerClient().getTasks();
        if (tasks == null) {
            dispose();
            return;
        }
        // Orders by toString ignoring case, so "alpha" sorts before "Beta"; tasks and programs
        // both use it.
        Comparator toStringComp = new Comparator() {
            public int compare(Object o1, Object o2) {
                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        };
        Collections.sort(tasks, toStringComp);
        standardTask = spoolerFrame.getSpoolerClient().getStandardTask();
        inputTasks = spoolerFrame.getSpoolerClient().getInputTasks();
        Collection programs = spoolerFrame.getSpoolerClient().getPrograms();
        if (programs != null) {
            // Programs are copied into programsList, so removals in the dialog only reach the
            // client through Apply.
            programsList.addAll(programs);
            Collections.sort(programsList, toStringComp);
        }
        
        //Create the popup menu.
        add_popMenu = new JPopupMenu();
        add_popMenu.add(jMenuItem_addProgram);
        remove_popMenu = new JPopupMenu();
        remove_popMenu.add(jMenuItem_removeProgram);

        //Add listeners to the popup menu items.
        jMenuItem_addProgram.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                jMenuItem_addProgram_actionPerformed(e);
            }
        });
        jMenuItem_removeProgram.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                jMenuItem_removeProgram_actionPerformed(e);
            }
        });
        choiceList.setDialogTitle(spooler_client.res.getString("add_task"));

        taskTree = new TaskTree(tasks);
        jTree1 = taskTree.getTree();

        cancelButton = getCancelButton();
        dialogPanel = getDialogPanel();


        dialogPanel.setLayout(borderLayout1);
        this.addComponentListener(this);
        choiceList.setChoiceListLabel(spooler_client.res.getString("InputTasks"));
        choiceList.setStandardLabel(spooler_client.res.getString("Standard_Task"));
        choiceList.setPreferredSize(new Dimension(286, 350));

        jSplitPane.setLeftComponent(taskTree);
        jSplitPane.setRightComponent(rightPanel=new JPanel(new BorderLayout()));
        task_add_menuItem.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                task_add_menuItem_actionPerformed(e);
            }
        });
        task_remove_menuItem.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                task_remove_menuItem_actionPerformed(e);
            }
        });

        taskItem_add_menuItem.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                taskItem_add_menuItem_actionPerformed(e);
            }
        });
        taskItem_remove_menuItem.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                taskItem_remove_menuItem_actionPerformed(e);
            }
        });

        jTree1.addTreeSelectionListener(new TreeSelectionListener(){

            public void valueChanged(TreeSelectionEvent e) {
                jTree1_valueChanged(e);
            }
        });
        cancelButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                CancelButton_actionPerformed(e);
            }
        });
        okButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                OKButton_actionPerformed(e);
            }
        });

        rightTree.addTreeSelectionListener(new TreeSelectionListener(){

            public void valueChanged(TreeSelectionEvent e) {
                rightTree_valueChanged(e);
            }
        });
        jPanel1.setLayout(borderLayout2);
        inputTasksPanel.setLayout(borderLayout3);
        flowLayout1.setAlignment(FlowLayout.LEFT);

        task_add_popMenu.add(task_add_menuItem);
        // Despite its name, this popup holds the add-task-item entry, a separator and the
        // delete-task entry, and opens on a task node.
        task_remove_popMenu.add(taskItem_add_menuItem);
        task_remove_popMenu.addSeparator();
        task_remove_popMenu.add(task_remove_menuItem);
        taskItem_remove_popMenu.add(taskItem_remove_menuItem);

        jTree1.addMouseListener(new MouseAdapter(){

            public void mousePressed(MouseEvent e) {
                jTree1_mousePressed(e);
            }
        });


        dialogPanel.add(jSplitPane, BorderLayout.CENTER);

        rightTreePanel.getViewport().add(jPanel1, null);
        jPanel1.add(rightTree, BorderLayout.CENTER);
        inputTasksPanel.add(choiceList,  BorderLayout.CENTER);
        choiceList.addListChangeListener(new ListChangeListener() {
            public void ListdataChanged(ListChangeEvent e) {
            	choiceList_ListdataChanged(e);
            }
        });
        choiceList.addStandardChangeListener(new StandardChangeListener() {
        	
            public void StandarddataChanged(StandardChangeEvent e) {
                choiceList_StandarddataChanged(e);
            }
        });
        
    	// Put the programs into the tasktree
    	Program program;
    	// Program nodes are added after the task tree exists and in sorted order; null programs
    	// get no node.
    	for(Iterator it = programsList.iterator(); it.hasNext(); ) {
    		program = (Program)it.next();
            if (program != null)
            	taskTree.addProgramNode(program.getProgramName());
    	}
        // Restores the size and position of the last dialog, or centres on the frame the first
        // time.
        setSize(dimension);
        if (location != null)
            setLocation(location);
        else
            setLocationRelativeTo(spoolerFrame);
        jTree1.setSelectionRow(0);
        jTree1.expandRow(1);
        jTree1.expandRow(0);
        // The value is copied now because the first layout moves the divider and the listener
        // would overwrite the static field before the deferred call runs.
        final int savedSplitPaneLocation = jSplitPaneLocation;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                jSplitPane.setDividerLocation(savedSplitPaneLocation);
            }
        });
        // Goes through the overridden setVisible, which logs the "opened" action before showing.
        setVisible(true);			
    }

    /**
     * Only a plain right press counts, since the modifiers must equal BUTTON3_MASK exactly. The
     * menu depends on the current selection, not on the row under the mouse: depth 2 is a group
     * node, depth 3 a task or program, depth 4 a task item. The tasks group is matched ignoring
     * case, the programs group exactly.
     */
    void jTree1_mousePressed(MouseEvent e) {
        TreePath p = jTree1.getSelectionPath();

        if ((e.getModifiers() == InputEvent.BUTTON3_MASK)) {
            if (p != null && p.getPathCount() == 2 && p.getLastPathComponent().toString().equalsIgnoreCase( spooler_client.res.getString("tasks")) ) {
                task_add_popMenu.show(jTree1, e.getX(), e.getY());
            }
            if (p != null && p.getPathCount() == 3 && p.getPathComponent(1).toString().equalsIgnoreCase( spooler_client.res.getString("tasks")) ) {
                task_remove_popMenu.show(jTree1, e.getX(), e.getY());
            }
            if (p != null && p.getPathCount() == 4) {
                taskItem_remove_popMenu.show(jTree1, e.getX(), e.getY());
            }
            if (p != null && p.getPathCount() == 2 && p.getLastPathComponent().toString().equals( spooler_client.res.getString("programs")) ) 
                add_popMenu.show(jTree1, e.getX(), e.getY());
            if (p != null && p.getPathCount() == 3 && p.getPathComponent(1).toString().equals( spooler_client.res.getString("programs")) )
                remove_popMenu.show(jTree1, e.getX(), e.getY());
        }
    }

    /**
     * Returns the name actually applied. A case-only change such as "print" to "Print" renames
     * directly. A name taken by another task brings a warning and the first free
     * prefix-plus-number, so with prefix P and P1 and P2 taken the task becomes P3. The tree,
     * next-task references and the standard task follow the rename. With no task list nothing
     * changes and aNewName is returned.
     */
    public String changeTaskName(String aOldName, String aNewName) {
        String res_str;
        if (tasks != null)
            if(aOldName.equalsIgnoreCase(aNewName) ){
                getTask(aOldName).setTaskName(aNewName);
                taskTree.changeTaskNode(aOldName, aNewName);
                changeallStandardTaskName(aOldName, aNewName);
                jTree1.repaint();
                res_str = aNewName;
            } else {
                if(getTask(aNewName) == null) {
                    res_str = aNewName;
                } else{
                    JOptionPane.showMessageDialog(this, spooler_client.res.getString("TaskDialog_taskExist"));
                    int i = 0;
                    do
                        i++;
                    while(getTask(taskrootString+ i) != null);
                    res_str =taskrootString+ i;
                }
                getTask(aOldName).setTaskName(res_str);
                taskTree.changeTaskNode(aOldName,  res_str);
                changeallStandardTaskName(aOldName, res_str);
                jTree1.repaint();
            }
        else
            res_str = aNewName;
        return res_str;
    }
    /**
     * Next-task entries are Object arrays with the target task name at index 2; each one naming
     * oldName, ignoring case, is rewritten, and the standard task is renamed if it matched.
     */
    private void changeallStandardTaskName(String oldName, String newName){
        for(int i=0; i<tasks.size(); i++){
            com.lh.spooler.Task iTask = (com.lh.spooler.Task)tasks.get(i);
            Vector iTaskitems = iTask.getTaskItems();
            for(int j=0; j<iTaskitems.size(); j++){
                com.lh.spooler.TaskItem jtaskItem = (com.lh.spooler.TaskItem)iTaskitems.get(j);
                Vector jnextTasks = jtaskItem.getNextTasks();
                for(int k=0; k< jnextTasks.size(); k++){
                    Object[] knextTasksArr = (Object[])jnextTasks.get(k);
                    if(knextTasksArr != null && knextTasksArr[2]!= null && knextTasksArr[2].toString().equalsIgnoreCase(oldName))
                        knextTasksArr[2]= newName;
                }
            }
        }
        if(standardTask != null && standardTask.equalsIgnoreCase(oldName))
            standardTask = newName;
    }
	
    /**
     * Only items whose program is this same instance are visited; index 0 of their next-task
     * arrays holds the name, and matches ignoring case are replaced.
     */
    public void changeallProgramFileName(String oldName, String newName, com.lh.spooler.Program program){
        for(int i=0; i<tasks.size(); i++){
            com.lh.spooler.Task iTask = (com.lh.spooler.Task)tasks.get(i);
            Vector iTaskitems = iTask.getTaskItems();
            for(int j=0; j<iTaskitems.size(); j++){
                com.lh.spooler.TaskItem jtaskItem = (com.lh.spooler.TaskItem)iTaskitems.get(j);
                if (jtaskItem.getProgram() == program){
                    Vector jnextTasks = jtaskItem.getNextTasks();
                    for(int k=0; k< jnextTasks.size(); k++){
                        Object[] knextTasksArr = (Object[])jnextTasks.get(k);
                        if(knextTasksArr != null && knextTasksArr[0]!= null && knextTasksArr[0].toString().equalsIgnoreCase(oldName))
                            knextTasksArr[0]= newName;
                    }
                }    
            }
        }
    }
    /**
     * Same rules as changeTaskName, but names only need to be unique inside parenttask, and no
     * references elsewhere are updated. Returns the name actually applied.
     */
    public String changeTaskItemName(com.lh.spooler.Task parenttask, String oldName, String newName){
        String res_str;
        if (tasks != null)
            if(oldName.equalsIgnoreCase(newName) ){
                parenttask.changeTaskItemName(oldName, newName);
                taskTree.changeTaskItemNode(parenttask.getTaskName(), oldName, newName);
                jTree1.updateUI();
                jTree1.repaint();
                res_str = newName;
            } else {
                if(parenttask.getTaskItem(newName) == null) {
                    res_str = newName;
                }else{
                    JOptionPane.showMessageDialog(this, spooler_client.res.getString("TaskDialog_taskItemExist"));
                    int i = 0;
                    do
                        i++;
                    while(parenttask.getTaskItem(taskItemrootString + i) != null);
                    res_str =taskItemrootString + i;
                }
                parenttask.changeTaskItemName(oldName, res_str);
                taskTree.changeTaskItemNode(parenttask.getTaskName(),  oldName,  res_str);
                jTree1.updateUI();
                jTree1.repaint();

            }
        else
            res_str = newName;
        return res_str;
    }

    /**
     * Linear, case-insensitive search returning the first match; null when there is no list or no
     * such task.
     */
    public com.lh.spooler.Task getTask(String TaskName) {
        if (tasks == null)
            return null;
        for (int i = 0; i < tasks.size(); i++) {
            com.lh.spooler.Task iTask = (com.lh.spooler.Task)tasks.elementAt(i);
            if (iTask.getTaskName().equalsIgnoreCase(TaskName))
                return iTask;
        }
          return null;
    }

    /**
     * A taken name is replaced by the first free prefix-plus-number, as in changeTaskName but
     * without a warning.
     */
    public void addTask(String TaskName) {
    	String name;
        if(getTask(TaskName) == null)
            name = TaskName;
        else {
            int i = 0;
            do
                 i++;
            while(getTask(taskrootString + i) != null);
            name = taskrootString + i;
        }
        com.lh.spooler.Task t = new com.lh.spooler.Task(name);
        DefaultMutableTreeNode TaskNode = taskTree.addTaskNode(name);
        jTree1.updateUI();
        // The task joins the vector before its node is selected, because selecting fires
        // jTree1_valueChanged, which looks the task up by name for the task panel.
        tasks.addElement(t);
        jTree1.setSelectionPath(new TreePath(TaskNode.getPath()));
    }

    /**
     * An unknown name changes nothing but the tree refresh. A removed task also leaves the input
     * tasks, and clears the standard task if it was that one.
     */
    public void removeTask(String TaskName) {
        if(tasks.size() > 0){
            com.lh.spooler.Task t = getTask(TaskName);
            if (t != null) {
                tasks.removeElement(t);
                inputTasks.removeElement(t);
                taskTree.removeTaskNode(TaskName);
                if(standardTask != null && standardTask.equalsIgnoreCase(TaskName))
                    standardTask = "";
            }
            jTree1.updateUI();
        }
    }
    
    /**
     * Task.addTaskItem returns the name it actually used, and that name labels the new node.
     * TaskName must name an existing task.
     */
    public void addTaskItem(String TaskName, String TaskItemName){
        String newTaskItemName = getTask(TaskName).addTaskItem(TaskItemName);
        DefaultMutableTreeNode TaskItemNode = taskTree.addTaskItemNode(TaskName, newTaskItemName);
        jTree1.updateUI();
        jTree1.setSelectionPath(new TreePath(TaskItemNode.getPath()));
    }
    public void removeTaskItem(String TaskName, String TaskItemName){
 	getTask(TaskName).removeTaskItem(TaskItemName);
 	taskTree.removeTaskItemNode(TaskName, TaskItemName);
 	jTree1.updateUI();
    }

    void task_add_menuItem_actionPerformed(ActionEvent e) {
 	addTask(spooler_client.res.getString("TaskDialog_task1"));
   }
    /**
     * Relies on the selection being a task node, the only case in which this menu is shown.
     */
    void task_remove_menuItem_actionPerformed(ActionEvent e){
 	String TaskName = jTree1.getSelectionPath().getLastPathComponent().toString();
        removeTask(TaskName);
    }
    void taskItem_add_menuItem_actionPerformed(ActionEvent e){
        String TaskName = jTree1.getSelectionPath().getLastPathComponent().toString();
        addTaskItem(TaskName, spooler_client.res.getString("TaskDialog_taskitem1"));
    }
    void taskItem_remove_menuItem_actionPerformed(ActionEvent e){
 	// On a depth-4 path index 2 is the task node and index 3 the task item node.
 	Object[] p = jTree1.getSelectionPath().getPath();
        removeTaskItem(p[2].toString(), p[3].toString());
   }
    /**
     * Switches the right-hand editor to match the left selection. An editor implementing
     * TableValues is first told to write its table values back, so edits are kept before it is
     * replaced.
     */
    void jTree1_valueChanged(TreeSelectionEvent e) {
        leftPath = e.getPath();
        if ((jSplitPane.getRightComponent() instanceof JPanel) && (((JPanel)jSplitPane.getRightComponent()).getComponentCount() > 0) && (((JPanel)jSplitPane.getRightComponent()).getComponent(0) instanceof TableValues)) {
            TableValues tv = (TableValues)(((JPanel)jSplitPane.getRightComponent()).getComponent(0));
            tv.setTableValues();
        }
        Component rightComponent = emptyPanel;

        // A task directly under the tasks group opens the task panel.
        if (leftPath.getPathCount() == 3 && leftPath.getPathComponent(1).toString().equals( spooler_client.res.getString("tasks")) ) {
            com.lh.spooler.Task t = getTask(leftPath.getLastPathComponent().toString());
            taskPanel.setTask(t);
            rightComponent = taskPanel;
        } else if (leftPath.getPathCount() == 4) {
            Object[] arr = leftPath.getPath();
            com.lh.spooler.Task task = getTask(arr[2].toString());
            com.lh.spooler.TaskItem taskItem = task.getTaskItem(arr[3].toString());
            // The panel is cleared first so the new program, printer and task lists are loaded
            // before the item is shown.
            taskItemPanel.setTaskItem(null);
            taskItemPanel.setPrograms(new Vector(programsList));
            List printers = spoolerFrame.getSpoolerClient().getConfig().getPrinters();
            // Sorts the config's printer list in place, by the elements' natural order.
            Collections.sort(printers);
            taskItemPanel.setPrinters(printers);
            taskItemPanel.setTasks(tasks);
            taskItemPanel.setParentTask(task);
            taskItemPanel.setTaskItem(taskItem);
            rightComponent = taskItemPanel;
        } else if (leftPath.getPathCount() == 3 && leftPath.getPathComponent(1).toString().equals( spooler_client.res.getString("programs")) ) {
        	programPanel.setProgram(getProgram(leftPath.getLastPathComponent().toString()));
            rightComponent = programPanel;
        } else if(leftPath.getPathCount() == 2 && leftPath.getLastPathComponent().toString().equals( spooler_client.res.getString("InputTasks")) ) {
            choiceList.setChoiceList(inputTasks);
            choiceList.setStandard(standardTask);
            choiceList.setList(tasks);
            rightComponent = inputTasksPanel;
        } else{
            // Any other node is shown as a flat mirror of its children. New nodes share the user
            // objects, because a tree node can have only one parent and adding the originals would
            // move them out of the left tree.
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)leftPath.getLastPathComponent();
            if (rootnode.getChildCount() > 0) {
                rootnode.removeAllChildren();
            }
            for(int i = 0 ; i < selectedNode.getChildCount() ; i++){
                DefaultMutableTreeNode iNode = (DefaultMutableTreeNode)selectedNode.getChildAt(i);
                DefaultMutableTreeNode copyNode = new DefaultMutableTreeNode(iNode.getUserObject());
                rootnode.add(copyNode);

            }
 	    rightTree.expandPath(new TreePath(rootnode)); // the hidden root was a leaf when the tree was made, so it starts collapsed
 	    rightTree.validate();
 	    rightTree.updateUI();
            rightTree.repaint();
            rightComponent = rightTreePanel;
        }
        // The chosen component replaces whatever the right panel held.
        rightPanel.removeAll();
        rightPanel.add(rightComponent, BorderLayout.CENTER);
        rightPanel.validate();
        rightPanel.updateUI();
        rightPanel.repaint();
    }

    /**
     * Only repaints the frame; nothing is sent to the client.
     */
    void CancelButton_actionPerformed(ActionEvent e) {
        spoolerFrame.repaint();
    }       

    /**
     * A failure while logging is only written to the log, so super.dispose always runs.
     */
    public void dispose() {
        try {
            spoolerFrame.getSpoolerClient().sendMessage(
                		new LogUserAction_CMD("task-dialog closed"));
        } catch (Throwable t) {
            log.error(t.getMessage(), t);
        }
        super.dispose();
    }

    /**
     * Only showing sends a message; hiding goes straight to the superclass.
     */
    public void setVisible(boolean aVisible) {
        if (aVisible) {
            try {
                spoolerFrame.getSpoolerClient().sendMessage(
                    		new LogUserAction_CMD("task-dialog opened"));
            } catch (Throwable t) {
                log.error(t.getMessage(), t);
            }
        }
        super.setVisible(aVisible);
    }    

    /**
     * The dialog closes first, so the "closed" message goes out before the data is sent; Apply
     * reads only fields and still works afterwards.
     */
    void OKButton_actionPerformed(ActionEvent e) {
        dispose();
        ApplyButton_actionPerformed(e);
    }
    
    public JTree getTree(){
        return jTree1;
     }

    /**
     * Selects the left-tree child whose text equals the clicked mirror node, which in turn
     * rebuilds the right side through jTree1_valueChanged. If several children share the text, the
     * last one ends up selected.
     */
    void rightTree_valueChanged(TreeSelectionEvent e) {
        TreePath rightPath = e.getPath();

        DefaultMutableTreeNode ParentNode = (DefaultMutableTreeNode)leftPath.getLastPathComponent();
        DefaultMutableTreeNode thisNode = (DefaultMutableTreeNode)rightPath.getLastPathComponent();
        for(int i = 0; i< ParentNode.getChildCount(); i++){
            if(ParentNode.getChildAt(i).toString().equals(thisNode.toString())){
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)ParentNode.getChildAt(i);
                jTree1.setSelectionPath(new TreePath(childNode.getPath()));
            }
        }
    }    

    /**
     * Replaces the vector instead of editing it, so removeTask later works on the choice list's
     * copy.
     */
    void choiceList_ListdataChanged(ListChangeEvent e) {
        inputTasks = choiceList.getChoiceListasVector();
    }
    
    /**
     * A null standard is stored as the empty string, the same value removeTask uses for none.
     */
    void choiceList_StandarddataChanged(StandardChangeEvent e) {
    	if (choiceList.getStandard() == null)
    		standardTask = "";
    	else
    		standardTask = choiceList.getStandard().toString();
    }
    
    /**
     * Same rules as changeTaskName for programs, with prefix rootName; oldName must name an
     * existing program. Returns the name actually applied.
     */
    public String changeProgramName(String oldName, String newName) {
        String name;
        if (oldName.equalsIgnoreCase(newName) ) {
            getProgram(oldName).setProgramName(newName);
            taskTree.changeProgramNode(oldName, newName);
            jTree1.updateUI();
            jTree1.repaint();
            name = newName;
        } else {
            if (getProgram(newName) == null) {
                name = newName;
            } else {
                JOptionPane.showMessageDialog(this, spooler_client.res.getString("TaskDialog_programExist"));
                int i = 0;
                do
                    i++;
                while(getProgram(rootName + i) != null);
                name = rootName + i;
            }
            getProgram(oldName).setProgramName(name);
            taskTree.changeProgramNode(oldName, name);
            jTree1.updateUI();
            jTree1.repaint();
        }
        return name;
    }
    
    /**
     * A taken name becomes the next free generated name. The new program is put in the tree, the
     * program panel and the list, but the selection is not moved.
     */
    void addProgram(String aProgramName) {
    	String name;
    	Program p = getProgram(aProgramName);
        if (p == null)
    		name = aProgramName;
        else
        	name = getNewProgramName();
        p = new Program();
        p.setProgramName(name);
        taskTree.addProgramNode(name);
        jTree1.updateUI();
        programPanel.setProgram(p);
        programsList.add(p);
    }

    /**
     * 
     * @return a program name: rootName + "%i" and i is so long 
     * as a such name doesn't exists
     */
    private String getNewProgramName() {
        // Counting starts at 1 and stops at the first gap: with R1 and R2 taken it returns R3,
        // with only R2 taken it returns R1.
        int i = 0;
        
        do {
            i++;
        } while(getProgram(rootName + i) != null);

        return rootName + i;
    }
    
    /**
     * An unknown name leaves the list unchanged, since removing null from it finds nothing; the
     * tree node is still asked to go.
     */
    void removeProgram(String ProgramName) {
    	Program p = getProgram(ProgramName);
        programsList.remove(p);
        taskTree.removeProgramNode(ProgramName);
        jTree1.updateUI();
    }

    /**
     * Case-insensitive, first match; null entries are skipped.
     */
    public Program getProgram(String aProgramName) {
        Program res = null;
        Program program;
        
        for(Iterator it = programsList.iterator(); it.hasNext(); ) {
        	program = (Program)it.next();
            if ((program != null) && 
                (program.getProgramName().equalsIgnoreCase(aProgramName))) {
                res = program;
                break;
            }
        }
        return res;
    }

    void jMenuItem_addProgram_actionPerformed(ActionEvent e) {
        String programName = spooler_client.res.getString("TaskDialog_program1") ;
        addProgram(programName);
   }

    /**
     * Deletion is refused while any task item still refers to the program, and the message lists
     * each such task and item. Items that print (getGive_On_Typ() nonzero) are skipped.
     */
    void jMenuItem_removeProgram_actionPerformed(ActionEvent e){
        // The selection is the program node, the only case in which this menu is shown; names are
        // compared ignoring case.
        String programName = jTree1.getSelectionPath().getLastPathComponent().toString();
        String found = "";
        for (int i = 0; i < tasks.size(); i++) {
            com.lh.spooler.Task itask = (com.lh.spooler.Task)tasks.get(i);
            Vector taskItems = itask.getTaskItems();
            for(int j = 0; j < taskItems.size(); j++){
                com.lh.spooler.TaskItem jtaskItem = (com.lh.spooler.TaskItem)taskItems.get(j);
                if (jtaskItem.getGive_On_Typ() != 0 )
                    continue;
                if (jtaskItem.getProgram().getProgramName().equalsIgnoreCase(programName)) {
                    if (found.length() != 0)
                        found += "\n";
                    // Each reference adds one line built from the task and item names; the lines
                    // follow the error text in the warning.
                    found += spooler_client.res.getString(
                	"TaskDialog_Task_", new String []{itask.toString(), jtaskItem.toString()});
                }
            }
        }
        if (found.length() == 0)
            removeProgram(programName);
        else
            JOptionPane.showMessageDialog(spoolerFrame ,
               spooler_client.res.getString("TaskDialog_Errormsg_Cannt_delete_TaskItem") + found,
                   spooler_client.res.getString("Error"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * The tasks go last, through setAndSendTasks, after the standard task, input tasks and a copy
     * of the program list are set.
     */
    void ApplyButton_actionPerformed(ActionEvent e) {
    	spoolerFrame.getSpoolerClient().setStandardTask(standardTask);
    	spoolerFrame.getSpoolerClient().setInputTasks(inputTasks); 
        spoolerFrame.getSpoolerClient().setPrograms(new Vector(programsList));
        spoolerFrame.getSpoolerClient().setAndSendTasks(tasks);
        spoolerFrame.repaint();
    }       

    /**
     * Both values come from this dialog, since it registers itself as listener; the next dialog
     * opens at this size.
     */
    public void componentResized(ComponentEvent e) {
        Component c = (Component)e.getComponent();
        dimension = new Dimension(c.getWidth(), this.getHeight());
    }

    /**
     * Stored statically so the next dialog opens at the same spot.
     */
    public void componentMoved(ComponentEvent e) {
        Component c = (Component)e.getComponent();
        location = c.getLocation();
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Renderer used by the right-hand mirror tree; its icons are loaded from resources beside this
     * class.
     */
    public class TaskCellRenderer extends DefaultTreeCellRenderer {

        ImageIcon EventIcon = new ImageIcon(getClass().getResource("clock16x16.png"));
        ImageIcon TaskIcon = new ImageIcon(getClass().getResource("cubes_blue16x16.png"));
        ImageIcon TaskItemIcon = new ImageIcon(getClass().getResource("cube_blue16x16.png"));
        ImageIcon ProgramIcon = new ImageIcon(getClass().getResource("window16x16.png"));

        /**
         * The icon comes from the node selected in the left tree, not from value, so every row
         * shares one icon: children of the tasks group get TaskIcon, of the programs group
         * ProgramIcon, of the Events group the clock, and all others the task-item icon.
         */
        public Icon getTaskIcon(Object value, boolean expanded) {
            if (jTree1.getSelectionPath() == null)
                return super.getDefaultClosedIcon();
            TreeNode tn = (TreeNode)(jTree1.getSelectionPath().getLastPathComponent());
            if (tn == null)
                return super.getDefaultClosedIcon();
            String tnStr = tn.toString();
            if (tnStr.equalsIgnoreCase(spooler_client.res.getString("Events")))
                return EventIcon;
            if (tnStr.equalsIgnoreCase(spooler_client.res.getString("tasks")))
                return TaskIcon;
            if (tnStr.equalsIgnoreCase(spooler_client.res.getString("programs")))
                return ProgramIcon;
            return TaskItemIcon;
        }

        /**
         * Does the default renderer's setup itself so the icon from getTaskIcon is used; setting
         * hasFocus and selected lets the inherited painting draw focus and selection.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value,boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus){ 
            String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);

            this.hasFocus = hasFocus;
            setText(stringValue);
            if (sel)
                setForeground(getTextSelectionColor());
            else
                setForeground(getTextNonSelectionColor());
            if (!tree.isEnabled()) {
                setEnabled(false);
                setDisabledIcon(getTaskIcon(value, expanded));
            } else {
                setEnabled(true);
                setIcon(getTaskIcon(value, expanded));
            }
            setComponentOrientation(tree.getComponentOrientation());
            selected = sel;
            return this;
        }
    }
}
