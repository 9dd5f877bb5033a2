/*
 * Edits a recognition rule as a JTree: inner nodes hold an OperationList and leaves hold a
 * RecFunction. setXmlNode parses the Recognition XML into an OperationList and copies it into tree
 * nodes with toTree. getRecognitionNode walks the tree back into a fresh OperationList with toList
 * and serialises that. The eight buttons all go through perform, which reads the current
 * selection, changes the model through move and insert, and then notifies every
 * RecognitionChangeListener. The functions given to addFunction are the ones the function dialog
 * offers and the ones setXmlNode can parse, so they must be added before either is used.
 */
package com.lh.recognition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Editor for a recognition rule: a tree of operator lists (AND, OR, NAND, NOR) and functions.
 * Tree nodes hold an OperationList (only its operator is used) or a RecFunction; the rule is
 * rebuilt from the tree by getRecognitionNode. The labels only change what is shown; the XML
 * keeps the untranslated operator names of OperationList.
 */
public class RecognitionPanel extends JPanel {
	/**
	 * Codes 0 to 7 are both the button order and indexes into labels; codes 8 to 15 only index
	 * labels. The constructor's loop from UP to REMOVE relies on this contiguous numbering.
	 */
	private static final int UP = 0, DOWN = 1, RIGHT = 2, LEFT = 3, ADD_COMMAND = 4,
		ADD_OPERATOR = 5, EDIT = 6, REMOVE = 7, AND = 8, NAND = 9, NOR = 10, OR = 11,
		OPERATOR = 12, COMMAND = 13, OK = 14, CANCEL = 15;

	/**
	 * up, down, right, left, add_Command, add_Operator, edit, remove, AND, NAND, NOR, OR,
	 * Operator, Command, OK, cancel
	 */
	private String[] labels = { "Up", "Down", "Right", "Left", "Add command", "Add operator",
		"Edit", "Remove", "AND", "NAND", "NOR", "OR", "Operator", "Command", "OK", "Cancel" };
	/**
	 * Owner of the operator and function dialogs; null until setDialog is called.
	 */
	private Dialog dialog;
	/**
	 * RecFunction prototypes in insertion order, handed to the function dialog and to
	 * OperationList when parsing XML.
	 */
	private Vector functions = new Vector();
	private Vector listeners = new Vector();
	private DefaultTreeModel model;
	private JTree tree;

	/**
	 * Uses the built-in English labels.
	 */
	public RecognitionPanel() {
		this(null);
	}

	/**
	 * A non-null array replaces the defaults and must hold at least 16 entries in the order of the
	 * action codes, since every entry is read by index; button texts are taken from it once, here.
	 */
	public RecognitionPanel(String[] labels) {
		if (labels != null)
			this.labels = labels;
		// Starts with an empty AND list as root, the same rule setXmlNode shows for a node without
		// an OperationList.
		model = new DefaultTreeModel(new DefaultMutableTreeNode(new OperationList(OperationList.AND)));
		tree = new JTree(model);
		// perform works on one selected node, so multiple selection is turned off.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel,
					boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, hasFocus);
				// Only operator nodes get custom text, e.g. an OR list shows as "OR Operator" with
				// the default labels; function leaves keep the default text, their toString.
				Object o = ((DefaultMutableTreeNode) value).getUserObject();
				if (o instanceof OperationList)
					setText(operatorLabel(((OperationList) o).getListOperator()) + " " + RecognitionPanel.this.labels[OPERATOR]);
				return this;
			}
		});
		setLayout(new BorderLayout());
		add(new JScrollPane(tree), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 2));
		// Creates buttons for codes UP through REMOVE only; each listener captures its code in a
		// final local and calls perform with it.
		for (int i = UP; i <= REMOVE; i++) {
			final int action = i;
			JButton b = new JButton(this.labels[i]);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					perform(action);
				}
			});
			buttons.add(b);
		}
		JPanel east = new JPanel(new BorderLayout());
		east.add(buttons, BorderLayout.NORTH);
		add(east, BorderLayout.EAST);
	}

	/**
	 * @param dialog owner of the operator and function dialogs
	 */
	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Adds a function that can be chosen and read from the XML.
	 */
	public void addFunction(RecFunction function) {
		functions.addElement(function);
	}

	public void addRecognitionChangeListener(RecognitionChangeListener l) {
		listeners.addElement(l);
	}

	/**
	 * Shows the rule of a Recognition node (its OperationList child); without one an empty AND
	 * list.
	 */
	public void setXmlNode(Node recognitionNode) {
		// Used when the node has no OperationList child; with several such children the last one
		// wins, because the loop keeps overwriting list.
		OperationList list = new OperationList(OperationList.AND);
		for (Node n = recognitionNode.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeName().equals("OperationList"))
				list = new OperationList(n, functions);
		}
		// Replaces the whole tree; the root is always a list node, which toList relies on when it
		// casts the root's user object.
		model.setRoot(toTree(list));
		// Expanding row i adds its children as rows below it and getRowCount is read again on each
		// pass, so nested lists get expanded too.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
	}

	/**
	 * @return a Recognition element holding the OperationList of the edited rule
	 */
	public Node getRecognitionNode(Document doc) {
		Element recognition = doc.createElement("Recognition");
		// The XML is built from a fresh OperationList rebuilt from the tree, so it reflects every
		// edit made through the buttons.
		recognition.appendChild(toList((DefaultMutableTreeNode) model.getRoot()).getXMLNode(doc));
		return recognition;
	}

	private DefaultMutableTreeNode toTree(OperationList list) {
		// The node's OperationList carries only the operator; its elements live on as child tree
		// nodes, and toList rebuilds a full list from them.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(new OperationList(list.getListOperator()));
		for (int i = 0; i < list.size(); i++) {
			Object o = list.elementAt(i);
			// Function leaves are created with allowsChildren false, so they show as leaves and
			// the model refuses to insert children under them.
			node.add(o instanceof OperationList ? toTree((OperationList) o) : new DefaultMutableTreeNode(o, false));
		}
		return node;
	}

	private OperationList toList(DefaultMutableTreeNode node) {
		// Precondition: node holds an OperationList; the root always does, and only list nodes are
		// recursed into.
		OperationList list = new OperationList(((OperationList) node.getUserObject()).getListOperator());
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			// Recurses into list nodes; leaves add their RecFunction objects as they are.
			list.addElement(isList(child) ? toList(child) : child.getUserObject());
		}
		return list;
	}

	private static boolean isList(DefaultMutableTreeNode node) {
		return node.getUserObject() instanceof OperationList;
	}

	private String operatorLabel(int operator) {
		// Any value other than OR, NAND or NOR, AND included, gets the AND label.
		switch (operator) {
			case OperationList.OR :
				return labels[OR];
			case OperationList.NAND :
				return labels[NAND];
			case OperationList.NOR :
				return labels[NOR];
			default :
				return labels[AND];
		}
	}

	private void perform(int action) {
		TreePath path = tree.getSelectionPath();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		DefaultMutableTreeNode sel = path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
		DefaultMutableTreeNode parent = sel == null ? null : (DefaultMutableTreeNode) sel.getParent();
		// With nothing selected, sel and parent are null and index is -1; the root has no parent,
		// so no action below can move or remove it.
		int index = parent == null ? -1 : parent.getIndex(sel);
		switch (action) {
			case UP :
				// No selection (-1) or the first child (0) leaves the node where it is; e.g. index
				// 2 moves to index 1.
				if (index > 0) {
					move(sel, parent, index - 1);
					break;
				}
				return;
			case DOWN :
				// index >= 0 keeps a null parent from being read; e.g. with three children only
				// indexes 0 and 1 can move down.
				if (index >= 0 && index < parent.getChildCount() - 1) {
					move(sel, parent, index + 1);
					break;
				}
				return;
			case RIGHT : // into the operator list just above it
				// Appends sel as the last child of its previous sibling, which must be an operator
				// list; e.g. sel at index 2 with a list at index 1 ends up at the end of that
				// list.
				if (index > 0 && isList((DefaultMutableTreeNode) parent.getChildAt(index - 1))) {
					DefaultMutableTreeNode target = (DefaultMutableTreeNode) parent.getChildAt(index - 1);
					move(sel, target, target.getChildCount());
					break;
				}
				return;
			case LEFT : // out of its list, just after it
				// Children of the root cannot move left, since the root has no parent; e.g. a node
				// inside list L, where L sits at root index 0, lands at root index 1, right after
				// L.
				if (parent != null && parent != root) {
					DefaultMutableTreeNode grandParent = (DefaultMutableTreeNode) parent.getParent();
					move(sel, grandParent, grandParent.getIndex(parent) + 1);
					break;
				}
				return;
			case ADD_COMMAND :
			case ADD_OPERATOR : {
				// Both dialogs return null on cancel, which ends the action without an event; a
				// new operator starts preset to AND.
				Object o = action == ADD_COMMAND ? chooseFunction(null) : chooseOperator(OperationList.AND);
				if (o == null)
					return;
				// Only operator nodes allow children.
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(o, o instanceof OperationList);
				// With no selection or a list selected, the new node goes to the end of that list
				// (the root when nothing is selected); with a function selected, it goes right
				// after that function in the same list.
				if (sel == null || isList(sel))
					insert(node, sel == null ? root : sel, (sel == null ? root : sel).getChildCount());
				else
					insert(node, parent, index + 1);
				break;
			}
			case EDIT : {
				if (sel == null)
					return;
				// Reopens the matching dialog preset with the current operator or function; for a
				// list, only the new operator is kept, because the new OperationList replaces the
				// user object while the child tree nodes stay.
				Object o = isList(sel) ? chooseOperator(((OperationList) sel.getUserObject()).getListOperator())
					: chooseFunction((RecFunction) sel.getUserObject());
				if (o == null)
					return;
				sel.setUserObject(o);
				// Tells the tree that the node's text may have changed.
				model.nodeChanged(sel);
				break;
			}
			case REMOVE :
				// No selection and the root both have a null parent, so neither can be removed.
				if (parent == null)
					return;
				model.removeNodeFromParent(sel);
				break;
		}
		// Reached only after a change; every early return above skips the notification.
		RecognitionChangeEvent e = new RecognitionChangeEvent(this);
		for (int i = 0; i < listeners.size(); i++)
			((RecognitionChangeListener) listeners.elementAt(i)).RecognitionDataChanged(e);
	}

	private void move(DefaultMutableTreeNode node, DefaultMutableTreeNode newParent, int index) {
		// Removing through the model first sends the tree its removal event; the index was taken
		// before removal, e.g. DOWN on a in [a,b,c] removes it to [b,c] and inserts at 1, giving
		// [b,a,c].
		model.removeNodeFromParent(node);
		insert(node, newParent, index);
	}

	private void insert(DefaultMutableTreeNode node, DefaultMutableTreeNode parent, int index) {
		// The inserted node is expanded and selected, so the next button press acts on it.
		model.insertNodeInto(node, parent, index);
		TreePath path = new TreePath(node.getPath());
		tree.expandPath(path);
		tree.setSelectionPath(path);
	}

	/**
	 * @return a new OperationList with the chosen operator, null after cancel
	 */
	private OperationList chooseOperator(int operator) {
		OperatorDialog d = new OperatorDialog(dialog, labels[OPERATOR], true, new String[] { labels[AND],
			labels[OR], labels[NAND], labels[NOR], labels[OK], labels[CANCEL], labels[OPERATOR] });
		d.setListOperator(operator);
		d.setCenter();
		// setVisible(true) on a modal dialog blocks until it is closed, so the result below is
		// read after the user is done.
		d.setVisible(true);
		// A negative operator after the dialog closes counts as cancel.
		return d.getListOperator() < 0 ? null : new OperationList(d.getListOperator());
	}

	/**
	 * @return the chosen function with its parameters, null after cancel
	 */
	private RecFunction chooseFunction(RecFunction current) {
		// The dialog offers the functions registered with addFunction.
		RecFunctionDialog d = new RecFunctionDialog(dialog, labels[COMMAND], true, functions,
			new String[] { labels[OK], labels[CANCEL] });
		// Preselects the edited function, so its current choice is shown; for an add, nothing is
		// preselected.
		if (current != null)
			d.setSelectedRecFunction(current);
		d.setCenter();
		d.setVisible(true);
		return d.getSelectedRecFunction();
	}
}
