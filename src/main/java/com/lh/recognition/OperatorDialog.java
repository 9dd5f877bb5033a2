/*
 * Shows a dialog with four radio buttons for choosing the AND, OR, NAND or NOR operator of an
 * OperationList, plus OK and Cancel buttons. The constructor takes the seven labels, builds the
 * layout in jbInit and packs the dialog. Each radio button's change listener writes its operator
 * constant into listOperator when it becomes selected, and setListOperator goes the other way by
 * selecting the matching button. OK only disposes the dialog and keeps the chosen operator, while
 * Cancel, Escape or closing the window also set listOperator to -1, which getListOperator then
 * returns.
 */
package com.lh.recognition;

import com.lh.gui.SimpleKeyAdapter;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OperatorDialog extends JDialog {
	JPanel dialogPanel = new JPanel();
	JPanel mainPanel = new JPanel();
	JButton button1 = new JButton();
	JButton button2 = new JButton();
	Border border1;
	Border border2;
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JRadioButton jRadioButton_OR_Operator = new JRadioButton();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	String string1;
	JRadioButton jRadioButton_NAND_Operator = new JRadioButton();
	JRadioButton jRadioButton_AND_Operator = new JRadioButton();
	JRadioButton jRadioButton_NOR_Operator = new JRadioButton();

	/**
	 * possible Operators: AND,OR,NAND,NOR; -1 after Cancel or closing
	 */
	private int listOperator = OperationList.AND;

	/**
	 * Default labels, replaced in the constructor by the caller's array; jbInit reads indices 0 to
	 * 6, so a replacement needs at least seven entries.
	 */
	String[] str_arr =
		{ "AND", "OR", "NAND", "NOR", "OK", "Cancel", "Operator" };
	FlowLayout flowLayout1 = new FlowLayout();

    /**
     * Construction Java Dialog for manual selection of the Operator of an OperationList
     * @see com.lh.recognition.OperationList
     * @see com.lh.recognition.OperationList#OperationList()
     * @param frame the frame used as parent for the Dialog
     * @param title the Title fo the Dilog to describe the purpose
     * @param modal set to true to make the dialog modal
     * @param AND_OR_NAND_NOR_OK_CANCEL_OPERATOR - Array of Strings
     *        AND_OR_NAND_NOR_OK_CANCEL_OPERATOR[0] - the text for the standard AND value
     *        AND_OR_NAND_NOR_OK_CANCEL_OPERATOR[1] - the text for the standard OR value
     *        AND_OR_NAND_NOR_OK_CANCEL_OPERATOR[2] - the text for the NAND value
     *        AND_OR_NAND_NOR_OK_CANCEL_OPERATOR[3] - the text for the NOR value
     *        AND_OR_NAND_NOR_OK_CANCEL_OPERATOR[4] - the text of the OK button
     *        AND_OR_NAND_NOR_OK_CANCEL_OPERATOR[5] - the text of the Cancel button
     *        AND_OR_NAND_NOR_OK_CANCEL_OPERATOR[6] - the text appended to each operator name
     * @see com.lh.recognition.OperationList#setOperatorNames(String[])
     */
	public OperatorDialog(
		Dialog frame,
		String title,
		boolean modal,
		String[] AND_OR_NAND_NOR_OK_CANCEL_OPERATOR) {
		super(frame, title, modal);
		str_arr = AND_OR_NAND_NOR_OK_CANCEL_OPERATOR;
		// An exception while building the components is printed and the dialog is packed anyway.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sizes the dialog to its components' preferred sizes, so getSize holds real values when
		// setCenter is called afterwards.
		pack();
	}

	private void jbInit() throws Exception {
		border1 = BorderFactory.createRaisedBevelBorder();
		border2 = BorderFactory.createEtchedBorder();
		mainPanel.setBorder(border1);
		mainPanel.setLayout(gridBagLayout3);
		button1.setText(str_arr[4]);
		button1.addActionListener(new OperatorDialog_button1_actionAdapter(this));
		button2.setText(str_arr[5]);
		jPanel2.setLayout(flowLayout1);
		jPanel1.setLayout(gridBagLayout1);
		button2.addActionListener(new OperatorDialog_button2_actionAdapter(this));
		this.addWindowListener(new OperatorDialog_this_windowAdapter(this));
		dialogPanel.setLayout(gridBagLayout2);
		// Grouping makes the four radio buttons mutually exclusive, so selecting one deselects the
		// others and only the newly selected one writes listOperator.
		ButtonGroup RBG = new ButtonGroup();
		// Each label joins an operator name and the suffix with a space, e.g. "OR Operator" with
		// the default labels.
		jRadioButton_OR_Operator.setText(str_arr[1] + " " + str_arr[6]);
		jRadioButton_OR_Operator.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				jRadioButton_OR_Operator_stateChanged(e);
			}
		});
		jRadioButton_NAND_Operator.setText(str_arr[2] + " " + str_arr[6]);
		jRadioButton_NAND_Operator.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				jRadioButton_NAND_Operator_stateChanged(e);
			}
		});
		// AND starts selected, matching the initial value OperationList.AND of listOperator.
		jRadioButton_AND_Operator.setSelected(true);
		jRadioButton_AND_Operator.setText(str_arr[0] + " " + str_arr[6]);
		jRadioButton_AND_Operator.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				jRadioButton_AND_Operator_stateChanged(e);
			}
		});
		jRadioButton_NOR_Operator.setText(str_arr[3] + " " + str_arr[6]);
		jRadioButton_NOR_Operator.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				jRadioButton_NOR_Operator_stateChanged(e);
			}
		});
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setVgap(0);
		RBG.add(jRadioButton_OR_Operator);
		RBG.add(jRadioButton_NAND_Operator);
		RBG.add(jRadioButton_AND_Operator);
		RBG.add(jRadioButton_NOR_Operator);
		mainPanel.add(
			jRadioButton_AND_Operator,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0));
		mainPanel.add(
			jRadioButton_OR_Operator,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0));
		mainPanel.add(
			jRadioButton_NAND_Operator,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0));
		// Only the NOR row has weights 1.0, so it absorbs the extra space and the four buttons
		// stay stacked at the top-left.
		mainPanel.add(
			jRadioButton_NOR_Operator,
			new GridBagConstraints(
				0,
				3,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		// mainPanel spans three columns and fills all extra space; the button panel sits in column
		// 2 of the next row, anchored east with insets of 4 and 8 pixels.
		dialogPanel.add(
			mainPanel,
			new GridBagConstraints(
				0,
				0,
				3,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
		dialogPanel.add(
			jPanel2,
			new GridBagConstraints(
				2,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(4, 8, 4, 8),
				0,
				0));
		jPanel2.add(button1, null);
		jPanel2.add(button2, null);
		this.getContentPane().add(dialogPanel);
		initKeyControl();
	}
	/**
	 * sets Key Controlling Listeners on OK/Cancel which have the standart
	 * function of the EnterKey for the OK Button (Closing and return OK)
	 * and the EscapeKey for Cancel (closing and return Cancel)
	 */
	protected void initKeyControl() {
		// Enter and Escape show OK and Cancel as pressed on key press and fire them through
		// doClick on release, which runs the same action adapters as a mouse click.
		SimpleKeyAdapter keyContr = new SimpleKeyAdapter(){
				public void onEnterPressed() {
					button1.getModel().setPressed(true);
				}
				
				public void onEnterReleased() {
					button1.doClick();
				}
				
				public void onEscapePressed() {
					button2.getModel().setPressed(true);
				}

				public void onEscapeReleased() {
					button2.doClick();
				}
			};
			
		// The adapter is attached to the dialog's root pane, not to a single component.
		keyContr.attach(this.getRootPane());
	}
	public void setFont(Font font) {
		super.setFont(font);
		button1.setFont(font);
		button2.setFont(font);
		jRadioButton_AND_Operator.setFont(font);
		jRadioButton_NAND_Operator.setFont(font);
		jRadioButton_OR_Operator.setFont(font);
		jRadioButton_NOR_Operator.setFont(font);
	}
	
	/**
	 * OK leaves listOperator at the operator of the last selected radio button.
	 */
	void button1_actionPerformed(ActionEvent e) {
		this.dispose();
	}
	void button2_actionPerformed(ActionEvent e) {
		this.dispose();
		// -1 marks cancellation and lies outside the constants 0 to 3 used by OperationList, so
		// callers can tell it apart from a chosen operator.
		listOperator = -1;
	}
	void this_windowClosing(WindowEvent e) {
		this.dispose();
		listOperator = -1;
	}
	/**
	 * Clamps the size to the screen, then halves the space left; e.g. a 300x200 dialog on a
	 * 1024x768 screen goes to (362, 284).
	 */
	public void setCenter() {
		Dimension screenSize =
			Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = this.getSize();
		if (dialogSize.height > screenSize.height) {
			dialogSize.height = screenSize.height;
		}
		if (dialogSize.width > screenSize.width) {
			dialogSize.width = screenSize.width;
		}
		this.setLocation(
			(screenSize.width - dialogSize.width) / 2,
			(screenSize.height - dialogSize.height) / 2);
	}
	/**
	 * Change events also fire for rollover, arming and pressing, so the operator is written only
	 * while this button is selected.
	 */
	void jRadioButton_AND_Operator_stateChanged(ChangeEvent e) {
		if (jRadioButton_AND_Operator.isSelected())
			listOperator = OperationList.AND;
	}
	void jRadioButton_OR_Operator_stateChanged(ChangeEvent e) {
		if (jRadioButton_OR_Operator.isSelected())
			listOperator = OperationList.OR;
	}
	void jRadioButton_NAND_Operator_stateChanged(ChangeEvent e) {
		if (jRadioButton_NAND_Operator.isSelected())
			listOperator = OperationList.NAND;
	}
	void jRadioButton_NOR_Operator_stateChanged(ChangeEvent e) {
		if (jRadioButton_NOR_Operator.isSelected())
			listOperator = OperationList.NOR;
	}

	/**
	 * Selecting a button also fires its change listener, which writes the same constant back;
	 * values other than 0 to 3, such as -1, are stored but leave the radio buttons as they were.
	 */
	public void setListOperator(int newListOperator) {
		listOperator = newListOperator;
		switch (listOperator) {
			case 0 :
				jRadioButton_AND_Operator.setSelected(true);
				break;
			case 1 :
				jRadioButton_OR_Operator.setSelected(true);
				break;
			case 2 :
				jRadioButton_NAND_Operator.setSelected(true);
				break;
			case 3 :
				jRadioButton_NOR_Operator.setSelected(true);
				break;
		}
	}
	public int getListOperator() {
		return listOperator;

	}

}
/**
 * Routes OK clicks, from the mouse or from doClick, to button1_actionPerformed.
 */
class OperatorDialog_button1_actionAdapter implements java.awt.event.ActionListener {
  OperatorDialog adaptee;

  OperatorDialog_button1_actionAdapter(OperatorDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button1_actionPerformed(e);
  }
}
/**
 * Routes Cancel clicks, from the mouse or from doClick, to button2_actionPerformed.
 */
class OperatorDialog_button2_actionAdapter implements java.awt.event.ActionListener {
  OperatorDialog adaptee;

  OperatorDialog_button2_actionAdapter(OperatorDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button2_actionPerformed(e);
  }
}
/**
 * Treats closing the window like Cancel, so getListOperator then returns -1.
 */
class OperatorDialog_this_windowAdapter extends java.awt.event.WindowAdapter {
  OperatorDialog adaptee;

  OperatorDialog_this_windowAdapter(OperatorDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
