package com.lh.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.lh.util.Resources;

/**
 * Extended input for text fields: a double click on a registered field, or F2 in it, opens this
 * modal dialog with the field's text in a large wrapping text area, titled with the field's label.
 * OK copies the text back into the field (line breaks become spaces), Cancel leaves the field as
 * it was.
 */
public class JTextFieldHelperDialog extends JDialog {
	private static final String OPEN = "F2";
	private final ResourceBundle resourceBundle;
	private final JTextArea textArea = new JTextArea(8, 50);
	private boolean accepted;

	public JTextFieldHelperDialog(Frame owner, ResourceBundle aBundle) {
		super(owner, true);
		resourceBundle = aBundle;
		initWidgets();
	}

	public JTextFieldHelperDialog(Dialog owner, ResourceBundle aBundle) {
		super(owner, true);
		resourceBundle = aBundle;
		initWidgets();
	}

	private void initWidgets() {
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		JButton ok = new JButton(Resources.getResource(resourceBundle, "common.ok", "OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accepted = true;
				setVisible(false);
			}
		});
		final JButton cancel = new JButton(Resources.getResource(resourceBundle, "common.cancel", "Cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		// Enter is left to the text area; Escape cancels.
		new SimpleKeyAdapter() {
			public void onEscapeReleased() {
				cancel.doClick();
			}
		}.attach(getRootPane());
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		getContentPane().add(ButtonBarFactory.buildOKCancelBar(ok, cancel), BorderLayout.SOUTH);
		((JComponent) getContentPane()).setBorder(Borders.DIALOG_BORDER);
		pack();
	}

	/** Lets the user open the extended input for the field; label is the dialog's title. */
	public void registerSlave(final JTextField field, final String label) {
		field.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					edit(field, label);
				}
			}
		});
		field.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(OPEN), OPEN);
		field.getActionMap().put(OPEN, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				edit(field, label);
			}
		});
	}

	private void edit(JTextField field, String label) {
		if (!field.isEnabled() || !field.isEditable()) {
			return;
		}
		setTitle(label);
		textArea.setText(field.getText());
		textArea.setCaretPosition(0);
		accepted = false;
		setLocationRelativeTo(field);
		setVisible(true);
		if (accepted) {
			field.setText(textArea.getText());
		}
		field.requestFocus();
	}
}
