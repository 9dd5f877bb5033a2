package com.lh.gui.chooser;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.jgoodies.forms.builder.ButtonStackBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Size;
import com.jgoodies.forms.layout.Sizes;
import com.lh.gui.SimpleKeyAdapter;
import com.lh.util.Resources;

/**
 * Modal dialog to choose one item of a list (shown by toString). OK, Enter or a double click
 * accept; Cancel, Escape or closing the window restore the selection the dialog was shown with.
 */
public class ItemChooserDialog extends JDialog {
	private final ResourceBundle resourceBundle;
	private final JList list = new JList();
	private boolean set;

	public ItemChooserDialog(Dialog owner, ResourceBundle aBundle) {
		super(owner, true);
		resourceBundle = aBundle;
		initWidgets();
	}

	public ItemChooserDialog(Frame owner, ResourceBundle aBundle) {
		super(owner, true);
		resourceBundle = aBundle;
		initWidgets();
	}

	/** The horizontal gap between the list and the buttons; called while the dialog is built. */
	public Size getWidgetButtonSpan() {
		return Sizes.dluX(7);
	}

	private void initWidgets() {
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
					onOk();
				}
			}
		});
		final JButton ok = new JButton(Resources.getResource(resourceBundle, "common.ok", "OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOk();
			}
		});
		final JButton cancel = new JButton(Resources.getResource(resourceBundle, "common.cancel", "Cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		ButtonStackBuilder buttons = new ButtonStackBuilder();
		buttons.addGridded(ok);
		buttons.addRelatedGap();
		buttons.addGridded(cancel);

		JPanel panel = new JPanel(new FormLayout(
				new ColumnSpec[] { ColumnSpec.decode("fill:150dlu:grow"), new ColumnSpec(getWidgetButtonSpan()), ColumnSpec.decode("pref") },
				new RowSpec[] { RowSpec.decode("fill:100dlu:grow") }));
		panel.setBorder(Borders.DIALOG_BORDER);
		CellConstraints cc = new CellConstraints();
		panel.add(new JScrollPane(list), cc.xy(1, 1));
		panel.add(buttons.getPanel(), cc.xy(3, 1));
		getContentPane().add(panel, BorderLayout.CENTER);

		new SimpleKeyAdapter() {
			public void onEnterReleased() {
				ok.doClick();
			}

			public void onEscapeReleased() {
				cancel.doClick();
			}
		}.attach(getRootPane());
		pack();
	}

	private void onOk() {
		set = true;
		setVisible(false);
	}

	/** Replaces the items, in the collection's order; the selection is cleared. */
	public void setItems(Collection items) {
		list.setListData(items.toArray());
	}

	/** Selects the item equal to the given one, or nothing if there is none. */
	public void setSelectedItem(Object item) {
		list.clearSelection();
		list.setSelectedValue(item, true);
	}

	/** Selects the first item of the same class as the given object, or nothing if there is none. */
	public void setSelectedDriverDescriptor(Object descriptor) {
		list.clearSelection();
		for (int i = 0; descriptor != null && i < list.getModel().getSize(); i++) {
			if (list.getModel().getElementAt(i).getClass() == descriptor.getClass()) {
				list.setSelectedIndex(i);
				list.ensureIndexIsVisible(i);
				break;
			}
		}
	}

	/** The selected item, or null. */
	public Object getSelectedItem() {
		return list.getSelectedValue();
	}

	/** True if the last showing ended with OK. */
	public boolean isSet() {
		return set;
	}

	/** Shows the dialog modally; returns when it is closed. */
	public void show() {
		set = false;
		int selected = list.getSelectedIndex();
		setLocationRelativeTo(getOwner());
		super.show();
		if (!set) {
			list.clearSelection();
			list.setSelectedIndex(selected);
		}
	}
}
