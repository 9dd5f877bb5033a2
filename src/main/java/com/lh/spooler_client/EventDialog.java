/*
 * Edits the spooler client's list of PFEvent objects in a dialog split into two panes. The left
 * pane is a TaskTree built from the event vector; selecting an event there shows an EventPanel on
 * the right, and selecting any other node lists copies of its children in rightTree, where a click
 * selects the matching node back in the left tree. Names are kept unique by comparing them
 * case-insensitively and numbering clashes, and Apply or OK hands the vector back to the client.
 * Opening and closing are reported to the client as user-action log messages.
 */
package com.lh.spooler_client;

import com.lh.spooler.PFEvent;

import de.profiforms.spooler.command.LogUserAction_CMD;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class EventDialog extends SuperDialog{

	private final static long serialVersionUID = 1;
	private static Logger log = Logger.getLogger("spooler_client.event-dialog");
	JPanel DialogPanel;
    /**
     * PFEvent objects obtained from the spooler client; additions, renames and removals change
     * this vector in place.
     */
    Vector events;
    /**
     * Hidden root of the right pane; its children are rebuilt on each left-tree selection that is
     * not an event.
     */
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root");
    JTree rightTree = new JTree(rootNode);
    JButton ApplyButton = new JButton(spooler_client.res.getString("apply"));
    /**
     * Last path selected in the left tree; righttree_valueChanged relies on it being set.
     */
    TreePath leftPath;
    JPopupMenu Event_add_popMenu = new JPopupMenu();
    JPopupMenu Event_remove_popMenu = new JPopupMenu();
    JPopupMenu EventItem_remove_popMenu = new JPopupMenu();
    JMenuItem Event_add_menuItem = new JMenuItem(spooler_client.res.getString("EventDialog_add_event"));
    JMenuItem Event_remove_menuItem = new JMenuItem(spooler_client.res.getString("EventDialog_delete_event"));
    String EventrootString = spooler_client.res.getString("EventDialog_event");
    JSplitPane jSplitPane1 = new JSplitPane();
    BorderLayout borderLayout1 = new BorderLayout();
    TaskTree eventTreePanel;
    JTree eventTree;
    SpoolerFrame spoolerFrame;
    EventPanel eventPanel = new EventPanel(null, this);
    JPanel emptyPanel = new JPanel();
    JButton CancelButton;
    JButton OKButton ;
    JMenuItem jMenuItem_setStandardEvent = new JMenuItem();
    JPopupMenu standardEvent_popMenu = new JPopupMenu();
    JMenuItem jMenuItem_removeStandardEvent = new JMenuItem();
    JScrollPane rightTreePanel = new JScrollPane();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();

    /**
     * jbInit ends by showing the dialog, so constructing it also displays it.
     */
    public EventDialog(SpoolerFrame ParentFrame){
      super(ParentFrame, spooler_client.res.getString("Event_Control"), true);
      spoolerFrame = ParentFrame;
      try {
        jbInit();
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }

    @Override
	public void dispose(){
    	// A failed log message is only recorded, so closing the dialog still goes ahead.
    	try {
			spoolerFrame.getSpoolerClient().sendMessage(new LogUserAction_CMD("event-dialog closed"));
		} catch (Throwable t) {
			log.error(t.getMessage(), t);
		}
    	super.dispose();
    }

    @Override
	public void setVisible(boolean aVisible){
    	// Only the opening is logged; hiding the dialog sends nothing.
    	if (aVisible){
	    	try {
				spoolerFrame.getSpoolerClient().sendMessage(new LogUserAction_CMD("event-dialog opened"));
			}
			catch (Throwable t) { log.error(t.getMessage(), t); }
    	}
		super.setVisible(aVisible);
    }

    private void jbInit() throws Exception {
        OKButton = getOKButton();
        ApplyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ApplyButton_actionPerformed(e);
            }
        });
        this.getButtonPanel().add(ApplyButton);

        events = spoolerFrame.getSpoolerClient().getEvents();
        // Without events the dialog is disposed before it is shown, which also sends the closed
        // message.
        if (events == null){
            dispose();
            return;
        }

        rightTree.setRootVisible(false);
        DefaultTreeCellRenderer DCRenderer = new TaskCellRenderer();
        rightTree.setCellRenderer(DCRenderer);

        eventTreePanel = new TaskTree(events, 1);
        eventTree = eventTreePanel.getTree();
        CancelButton = getCancelButton();
        DialogPanel = getDialogPanel();
        DialogPanel.setLayout(borderLayout1);
        jSplitPane1.setLeftComponent(eventTreePanel);
        Event_add_menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Event_add_menuItem_actionPerformed(e);
            }
        });
        Event_remove_menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Event_remove_menuItem_actionPerformed(e);
            }
        });
        eventTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                jTree1_valueChanged(e);
            }
        });
        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CancelButton_actionPerformed(e);
            }
        });
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OKButton_actionPerformed(e);
            }
        });
        jPanel1.setLayout(borderLayout2);
        rightTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                righttree_valueChanged(e);
            }
        });
        Event_add_popMenu.add(Event_add_menuItem);
        Event_remove_popMenu.add(Event_remove_menuItem);
        eventTree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                eventTreeMousePressed(e);
            }
        });

        DialogPanel.add(jSplitPane1, BorderLayout.CENTER);
        standardEvent_popMenu.add(jMenuItem_removeStandardEvent);
        rightTreePanel.getViewport().add(jPanel1, null);
        jPanel1.add(rightTree, BorderLayout.CENTER);
        this.setSize(new Dimension(680, 480));
        this.setCentered();
        jSplitPane1.setContinuousLayout(true);
        jSplitPane1.setDividerLocation(200);
        // Selecting row 0 fires jTree1_valueChanged, so the right pane is filled before the dialog
        // appears.
        eventTree.setSelectionRow(0);
        eventTree.expandRow(0);
        this.setVisible(true);
    }

    /**
     * The menu follows the current selection path, not the node under the mouse: depth 2 labelled
     * Events offers adding, depth 3 under Events offers removal.
     */
    void eventTreeMousePressed(MouseEvent e) {
        TreePath p = eventTree.getSelectionPath();
        if (e.getModifiers() == 4){
            if (p != null && p.getPathCount() == 2 && p.getLastPathComponent().toString().equalsIgnoreCase(spooler_client.res.getString("Events")))
                Event_add_popMenu.show(eventTree, e.getX(), e.getY());
            if (p != null && p.getPathCount() == 3 && p.getPathComponent(1).toString().equalsIgnoreCase(spooler_client.res.getString("Events")))
                Event_remove_popMenu.show(eventTree, e.getX(), e.getY());
            if (p != null && p.getPathCount() == 4)
                EventItem_remove_popMenu.show(eventTree, e.getX(), e.getY());
        }
    }

    /**
     * Returns the name actually applied. A change in case only is applied directly; otherwise a
     * clashing newName is replaced by the event root string plus the smallest free number, e.g.
     * with Event1 and Event2 taken it becomes Event3. oldName must name an existing event; with no
     * event vector, nothing is renamed and newName is returned.
     */
    public String changeEventName(String oldName, String newName){
      String name = newName;
        if (events != null){
            if ( oldName.equalsIgnoreCase(newName)){
                ((PFEvent)getEvent(oldName)).setEventName(newName);
                eventTreePanel.changeTaskNode(oldName, name);
                eventTree.updateUI();
                eventTree.repaint();
            }
            else {
                if (getEvent(newName) == null)
                  name = newName;
                else{
                  int i = 0;
                  do {
                    i++;
                  }while (getEvent(EventrootString + i) != null);
                  name = EventrootString + i;
                }
                ((PFEvent)getEvent(oldName)).setEventName(name);
                eventTreePanel.changeTaskNode(oldName, name);
                eventTree.updateUI();
                eventTree.repaint();
            }
        }
        return name;
    }

    /**
     * Linear, case-insensitive search returning the first match, or null; each visited name is
     * printed to standard output.
     */
    public PFEvent getEvent(String EventName){
      if (events == null) return null;
        for (int i = 0; i < events.size(); i++){
            PFEvent iEvent = (PFEvent)events.elementAt(i);
            System.out.println(iEvent.getEventName());
            if (iEvent.getEventName().equalsIgnoreCase(EventName)) {
                return iEvent;
            }
        }
        return null;
    }

    /**
     * Uses the same unique-name rule as changeEventName, then adds the node to the tree panel and
     * the event to the vector so both stay in step.
     */
    public void addEvent(String EventName){
      String name;
        if (getEvent(EventName) == null)
          name = EventName;
        else{
          int i = 0;
          do {
            i++;
          }while (getEvent(EventrootString + i) != null);
          name = EventrootString + i;
        }
        PFEvent t = new PFEvent(name);
        eventTreePanel.addTaskNode(name);
        events.addElement(t);
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)eventTree.getModel().getRoot();
        // The events branch is taken to be the root's first child; it is expanded once it has
        // children so a new event is visible.
        DefaultMutableTreeNode eventsNode = (DefaultMutableTreeNode)rootNode.getFirstChild();
        if (eventsNode.getChildCount() > 0)
            eventTree.expandPath(new TreePath(eventsNode.getPath()));
        eventTree.updateUI();
    }

    /**
     * Removes the first case-insensitive match from the vector, but the tree node is removed by
     * the given name even when no event matched.
     */
    public void removeEvent(String EventName){
        if (events.size() > 0){
          PFEvent e = getEvent(EventName);
          if (e != null) events.removeElement(e);
          this.eventTreePanel.removeTaskNode(EventName);
          this.eventTree.updateUI();
        }
    }

    void Event_add_menuItem_actionPerformed(ActionEvent e) {
      this.addEvent(spooler_client.res.getString("EventDialog_event1"));
    }

    void Event_remove_menuItem_actionPerformed(ActionEvent e) {
      String EventName = eventTree.getSelectionPath().getLastPathComponent().toString();
      this.removeEvent(EventName);
    }

    void jTree1_valueChanged(TreeSelectionEvent e) {
        leftPath = e.getPath();
        Component rightComponent = emptyPanel;
        // Depth 3 is an event node, whose details are shown in the event panel; any other node
        // lists its children on the right.
        if (leftPath.getPathCount() == 3){
            PFEvent event = getEvent(leftPath.getLastPathComponent().toString());
            eventPanel.setEvent(event);
            rightComponent = eventPanel;
        }
        else {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)leftPath.getLastPathComponent();
            if (rootNode.getChildCount() > 0){
                rootNode.removeAllChildren();
            }
            for (int i = 0; i < selectedNode.getChildCount(); i++){
                DefaultMutableTreeNode iNode = (DefaultMutableTreeNode)selectedNode.getChildAt(i);
                // Copies are added instead of the nodes themselves, because adding a
                // DefaultMutableTreeNode to a new parent detaches it from the left tree. Only the
                // user objects are copied, so grandchildren are not shown.
                DefaultMutableTreeNode copyNode = new DefaultMutableTreeNode(iNode.getUserObject());
                rootNode.add(copyNode);
            }
            rightTree.expandPath(new TreePath(rootNode)); // the hidden root was a leaf when the tree was made, so it starts collapsed
            rightTree.validate();
            rightTree.updateUI();
            rightTree.repaint();
            rightComponent = rightTreePanel;
        }
        jSplitPane1.setRightComponent(rightComponent);
    }

    /**
     * Only repaints the frame; the event vector is not handed to the client.
     */
    void CancelButton_actionPerformed(ActionEvent e) {
        spoolerFrame.repaint();
    }

    /**
     * The dialog is disposed first, then the events are applied exactly as with the Apply button.
     */
    void OKButton_actionPerformed(ActionEvent e) {
        dispose();
        ApplyButton_actionPerformed(e);
    }

    public JTree getTree(){
        return eventTree;
    }

    void righttree_valueChanged(TreeSelectionEvent e) {
        TreePath rightPath = e.getPath();
        DefaultMutableTreeNode ParentNode = (DefaultMutableTreeNode)leftPath.getLastPathComponent();
        DefaultMutableTreeNode thisNode = (DefaultMutableTreeNode)rightPath.getLastPathComponent();
        // Selecting the left-tree child whose label equals the clicked node fires
        // jTree1_valueChanged and switches the right pane; if several labels match, the last one
        // ends up selected.
        for (int i = 0; i < ParentNode.getChildCount(); i++){
            if (ParentNode.getChildAt(i).toString().equals(thisNode.toString())){
                DefaultMutableTreeNode childNode =  (DefaultMutableTreeNode)ParentNode.getChildAt(i);
                eventTree.setSelectionPath(new TreePath(childNode.getPath()));
            }
        }
    }
    void ApplyButton_actionPerformed(ActionEvent e) {
        spoolerFrame.getSpoolerClient().setEvents(events);
        spoolerFrame.repaint();
    }

    /**
     * Draws tree rows with icons chosen by category label.
     */
    public class TaskCellRenderer extends DefaultTreeCellRenderer {
        ImageIcon EventIcon = new ImageIcon(this.getClass().getResource("clock16x16.png"));
        ImageIcon TaskIcon = new ImageIcon(this.getClass().getResource("cubes_blue16x16.png"));
        ImageIcon TaskItemIcon = new ImageIcon(this.getClass().getResource("cube_blue16x16.png"));
        ImageIcon ProgramIcon = new ImageIcon(this.getClass().getResource("window16x16.png"));

        /**
         * The icon comes from the label of the node currently selected in the left tree, not from
         * value, so every row painted in one pass gets the same icon; with no selection the
         * default closed icon is used.
         */
        public Icon getTaskIcon(Object value, boolean expanded) {
            if (eventTree.getSelectionPath() == null)
                return super.getDefaultClosedIcon();
            TreeNode tn = (TreeNode)eventTree.getSelectionPath().getLastPathComponent();
            if (tn == null)
                return super.getDefaultClosedIcon();
            String tnStr = tn.toString();
            if (tnStr.equalsIgnoreCase(spooler_client.res.getString("Events")) ){
                return EventIcon;
            }
            else if (tnStr.equalsIgnoreCase(spooler_client.res.getString("tasks"))){
                return TaskIcon;
            }
            else if (tnStr.equalsIgnoreCase(spooler_client.res.getString("programs"))){
                return ProgramIcon;
            }
            else {
                return TaskItemIcon;
            }
        }

          /**
           * Sets text, colours, icon and orientation directly rather than through the superclass,
           * and returns this single reused label for every row.
           */
          public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);
            this.hasFocus = hasFocus;
            setText(stringValue);
            if (sel) {
              setForeground(getTextSelectionColor());
            } else {
              setForeground(getTextNonSelectionColor());
            }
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
