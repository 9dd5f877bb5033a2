/*
 * Keeps a user-ordered list of chosen items, edited only through four buttons whose index picks
 * the action in perform: 0 adds, 1 removes, 2 moves up, 3 moves down. Adding offers, in a
 * ChoiceListDialog, the items of allItems that are not yet chosen, sorted by ChoiceListCollator.
 * The combo box holds an empty entry plus allItems and drives standard. Items are matched by
 * toString ignoring case, both when offering items and when selecting the standard.
 */
package com.lh.recognition;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Ordered list of items chosen from a list of all items (add via ChoiceListDialog, remove, move
 * up and down) plus a standard item chosen from all items. Listeners are told about changes made
 * by the user, not about the setters.
 */
public class ChoiceList extends JPanel {
	private Frame frame;
	/** add, remove, up, down, cancel */
	private String[] labels;
	private String dialogTitle;
	private Vector allItems = new Vector();
	private Object standard;
	/**
	 * True while updateStandardCombo rebuilds the combo box, so the action events that the
	 * rebuilding fires are ignored.
	 */
	private boolean updating = false;
	private DefaultListModel listModel = new DefaultListModel();
	private JList list = new JList(listModel);
	private JLabel choiceListLabel = new JLabel();
	private JLabel standardLabel = new JLabel();
	private JComboBox standardCombo = new JComboBox();
	private Vector listListeners = new Vector();
	private Vector standardListeners = new Vector();

	/**
	 * The label array needs at least five entries: indexes 0 to 3 name the buttons here and index
	 * 4 labels the dialog's cancel button, so an array of four fails only when add is pressed.
	 */
	public ChoiceList(Frame frame, String[] add_remove_up_down_cancel) {
		this.frame = frame;
		labels = add_remove_up_down_cancel;
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 2));
		for (int i = 0; i < 4; i++) {
			final int action = i;
			JButton b = new JButton(labels[i]);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					perform(action);
				}
			});
			buttons.add(b);
		}
		JPanel east = new JPanel(new BorderLayout());
		east.add(buttons, BorderLayout.NORTH);
		standardCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (updating)
					return;
				Object o = standardCombo.getSelectedItem();
				standard = "".equals(o) ? null : o;
				StandardChangeEvent se = new StandardChangeEvent(ChoiceList.this);
				// Listeners are called in the order they were added, each with one shared event.
				for (int i = 0; i < standardListeners.size(); i++)
					((StandardChangeListener) standardListeners.elementAt(i)).StandarddataChanged(se);
			}
		});
		JPanel south = new JPanel(new BorderLayout(5, 0));
		south.add(standardLabel, BorderLayout.WEST);
		south.add(standardCombo, BorderLayout.CENTER);
		setLayout(new BorderLayout(5, 5));
		add(choiceListLabel, BorderLayout.NORTH);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(east, BorderLayout.EAST);
		add(south, BorderLayout.SOUTH);
	}

	public void setDialogTitle(String title) {
		dialogTitle = title;
	}

	public void setChoiceListLabel(String text) {
		choiceListLabel.setText(text);
	}

	public void setStandardLabel(String text) {
		standardLabel.setText(text);
	}

	/**
	 * Sets the chosen items; null entries are skipped. The vector is copied.
	 */
	public void setChoiceList(Vector items) {
		// A null vector throws NullPointerException here.
		setChoiceList(items.toArray());
	}

	public void setChoiceList(Object[] items) {
		listModel.clear();
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null)
				listModel.addElement(items[i]);
		}
	}

	/**
	 * @return a new Vector with the chosen items in their order
	 */
	public Vector getChoiceListasVector() {
		return new Vector(Arrays.asList(listModel.toArray()));
	}

	/**
	 * Sets all items the user can choose from (for the list and the standard).
	 */
	public void setList(Vector items) {
		// The vector is kept by reference; perform reads it directly when add is pressed, but the
		// combo box picks up changes only on the next setList or setStandard.
		allItems = items == null ? new Vector() : items;
		updateStandardCombo();
	}

	/**
	 * @param newStandard an item or its name; null or "" for none
	 */
	public void setStandard(Object newStandard) {
		// An object whose toString is empty counts as no standard, just like null.
		standard = newStandard == null || newStandard.toString().length() == 0 ? null : newStandard;
		updateStandardCombo();
	}

	/**
	 * @return the standard item, null for none
	 */
	public Object getStandard() {
		return standard;
	}

	public void addListChangeListener(ListChangeListener l) {
		listListeners.addElement(l);
	}

	public void addStandardChangeListener(StandardChangeListener l) {
		standardListeners.addElement(l);
	}

	private void updateStandardCombo() {
		updating = true;
		// Rebuilding selects the first added entry, the empty one, so when no item matches, the
		// combo shows no standard while the standard field keeps its value.
		standardCombo.removeAllItems();
		standardCombo.addItem("");
		for (int i = 0; i < allItems.size(); i++) {
			Object item = allItems.elementAt(i);
			standardCombo.addItem(item);
			// Matching is by toString ignoring case, so setStandard("abc") selects an item whose
			// text is "ABC"; if several items match, the last one stays selected.
			if (standard != null && item.toString().equalsIgnoreCase(standard.toString()))
				standardCombo.setSelectedItem(item);
		}
		updating = false;
	}

	private void perform(int action) {
		int index = list.getSelectedIndex();
		if (action == 0) {
			Vector offered = new Vector();
			for (int i = 0; i < allItems.size(); i++) {
				if (!contains(allItems.elementAt(i)))
					offered.addElement(allItems.elementAt(i));
			}
			Object[] sorted = offered.toArray();
			Arrays.sort(sorted, new ChoiceListCollator());
			ChoiceListDialog d = new ChoiceListDialog(frame, sorted, new String[] { labels[0], labels[4] });
			if (dialogTitle != null)
				d.setTitle(dialogTitle);
			d.setSize(250, 300);
			d.setCenter();
			d.setVisible(true);
			Object o = d.getSelectedObject();
			// A null result ends the action without changing the list or notifying listeners.
			if (o == null)
				return;
			listModel.addElement(o);
			index = listModel.size() - 1;
		} else if (index < 0) {
			// Remove and move need a selected row; without one nothing happens.
			return;
		} else if (action == 1) {
			listModel.remove(index);
			// Keeps the selection at the same position, or on the new last row: removing row 2 of
			// three leaves two rows and selects row 1.
			index = Math.min(index, listModel.size() - 1);
		} else {
			// Action 2 swaps with the row above, 3 with the row below; moving row 0 up gives other
			// -1, so the action stops with no event.
			int other = action == 2 ? index - 1 : index + 1;
			if (other < 0 || other >= listModel.size())
				return;
			Object o = listModel.get(index);
			listModel.set(index, listModel.get(other));
			listModel.set(other, o);
			index = other;
		}
		list.setSelectedIndex(index);
		ListChangeEvent e = new ListChangeEvent(this);
		for (int i = 0; i < listListeners.size(); i++)
			((ListChangeListener) listListeners.elementAt(i)).ListdataChanged(e);
	}

	private boolean contains(Object item) {
		for (int i = 0; i < listModel.size(); i++) {
			if (listModel.get(i).toString().equalsIgnoreCase(item.toString()))
				return true;
		}
		return false;
	}
}
