/*
 * Modal dialog that edits a private copy of a header column. The constructor clones the given
 * column, or creates an empty one. It loads the column's name, value pattern, default value, sort
 * pattern and sort-as-string flag into the fields and lays them out in a form. OK copies the field
 * contents back into the copy and marks it as set; Cancel only clears that mark, so a caller
 * checks isSet() before using getColumn(). The sort-as-string box stays forced on and disabled
 * unless the sort pattern is exactly one variable. All labels come from a resource bundle that can
 * be swapped while the dialog is open.
 */
package com.lh.spooler_client.job;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.gui.JTextFieldHelperDialog;
import com.lh.gui.MinimumSizeListener;
import com.lh.gui.SimpleKeyAdapter;
import com.lh.spooler.util.SpoolerUtil;
import com.lh.spooler_client.GlobalDialogSettings;
import com.lh.spooler_client.Resources;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>
 * Description: Dialog to edit the properties of a header column.
 * </p>
 */
public class HeaderColumnPropertyDialog extends JDialog {
	/**
	 * Input fields, filled from the column copy in initWidgets and read back in onOk.
	 */
	protected JTextField inputName;
	protected JTextField inputValuePattern;
	protected JTextField inputDefaultValue;
	protected JTextField inputSortPattern;
	protected JCheckBox inputSortAsString;
	/**
	 * Helper dialog shared by the four text fields; each field is registered with its label text.
	 */
	protected JTextFieldHelperDialog inputHelper;

	protected JLabel labelName;
	protected JLabel labelValuePattern;
	protected JLabel labelDefaultValue;
	protected JLabel labelSortPattern;
	protected JLabel labelSortMethod;

	protected JButton buttonOk;
	protected JButton buttonCancel;

	/**
	 * Each visible text has a bundle key and a fallback text that getResource passes along with
	 * the key.
	 */
	private static final String LABEL_DIALOG_TITLE = "!header column properties";
	private static final String LABEL_DIALOG_TITLE_KEY = "common.table.columnProperties";
	private static final String LABEL_NAME = "!name";
	private static final String LABEL_NAME_KEY = "common.name";
	private static final String LABEL_VALUE_PATTERN = "!value pattern";
	private static final String LABEL_VALUE_PATTERN_KEY = "common.valuePattern";
	private static final String LABEL_DEFAULT_VALUE = "!default value";
	private static final String LABEL_DEFAULT_VALUE_KEY = "common.defaultValue";
	private static final String LABEL_SORT_PATTERN = "!sort pattern";
	private static final String LABEL_SORT_PATTERN_KEY = "common.sortPattern";
	private static final String LABEL_SORT_METHOD = "!sort method";
	private static final String LABEL_SORT_METHOD_KEY = "common.sortMethod";
	private static final String LABEL_SORT_AS_STRING = "!sort as string";
	private static final String LABEL_SORT_AS_STRING_KEY = "common.sortAsString";
	private static final String OK = "!ok";
	private static final String OK_KEY = "common.ok";
	private static final String CANCEL = "!cancel";
	private static final String CANCEL_KEY = "common.cancel";

	/** Dialog is resizeable by user. */
	private static final boolean COMPONENT_RESIZEABLE = true;
	/** Default (and initial) height of dialog. */
	private static final int COMPONENT_HEIGHT = 240;
	/** Default (and initial) width of dialog. */
	private static final int COMPONENT_WIDTH = 280;
	/** Minimum height of dialog. */
	private static final int COMPONENT_MIN_HEIGHT = 240;
	/** Minimum width of dialog. */
	private static final int COMPONENT_MIN_WIDTH = 280;

	/**
	 * May be null, as getResourceBundle states; every text lookup goes through getResource with
	 * this bundle.
	 */
	ResourceBundle resourceBundle;

	/** Column to edit. */
	private HeaderColumn headerColumn;
	/**
	 * True only after OK was pressed; it starts false, and Cancel sets it back to false.
	 */
	private boolean isSet;

	public HeaderColumnPropertyDialog(Frame owner, ResourceBundle aResourceBundle,
			HeaderColumn aHeaderColumn) {
		// Modal, so showing the dialog blocks the caller until the dialog is hidden.
		super(owner, true);

		// A null column means a new column is being added, so it starts with empty strings.
		if (aHeaderColumn == null) {
			headerColumn = new HeaderColumn("", "", "");
			super.setTitle("add column");
		} else {
			// Work on a clone so that the caller's column stays unchanged whatever is typed or
			// pressed here.
			headerColumn = (HeaderColumn) aHeaderColumn.clone();
			super.setTitle("column properties");
		}
		isSet = false;

		// The bundle must be set before init and initWidgets, which read texts through
		// getResource, and initWidgets must run before createGUI, which places the widgets it
		// creates.
		resourceBundle = aResourceBundle;
		init();
		initKeyControl();
		initWidgets();
		getContentPane().add(createGUI());
	}

	private void init() {
		super.setTitle(getResource(LABEL_DIALOG_TITLE_KEY, LABEL_DIALOG_TITLE));
		// Closing through the window frame only hides the dialog and does not call onCancel, so
		// isSet keeps its last value.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setSize(COMPONENT_WIDTH, COMPONENT_HEIGHT);
		setResizable(COMPONENT_RESIZEABLE);
		// Registers the minimum width and height with a listener that watches the dialog's
		// resizing.
		addComponentListener(new MinimumSizeListener(
				COMPONENT_MIN_WIDTH, COMPONENT_MIN_HEIGHT));

		Component owner = getOwner();
		// Without an owner the dialog is placed relative to its own root pane.
		owner = (owner != null) ? owner : getRootPane();
		setLocationRelativeTo(owner);
	}

	/**
	 * Here all keys listener are initialized.
	 */
	protected void initKeyControl() {
		// Pressing Enter or Escape shows the OK or Cancel button as pressed, and releasing the key
		// clicks it, so the action fires on release.
		SimpleKeyAdapter keyContr = new SimpleKeyAdapter() {
			@Override
			public void onEnterPressed() {
				buttonOk.getModel().setPressed(true);
			}

			@Override
			public void onEnterReleased() {
				buttonOk.doClick();
			}

			@Override
			public void onEscapePressed() {
				buttonCancel.getModel().setPressed(true);
			}

			@Override
			public void onEscapeReleased() {
				buttonCancel.doClick();
			}
		};
		keyContr.attach(getRootPane());
	}

	protected void initWidgets() {
		inputHelper = new JTextFieldHelperDialog(this, getResourceBundle());
		inputName = new JTextField();
		inputName.setText(headerColumn.getName());
		// Selecting all text on focus lets the user replace a value by simply typing; the other
		// three fields do the same.
		inputName.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				super.focusGained(e);
				inputName.selectAll();
			}
		});
		inputHelper.registerSlave(inputName, getResource(LABEL_NAME_KEY, LABEL_NAME));

		inputValuePattern = new JTextField();
		inputValuePattern.setText(headerColumn.getValuePattern());
		inputValuePattern.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				super.focusGained(e);
				inputValuePattern.selectAll();
			}
		});
		inputHelper.registerSlave(inputValuePattern, getResource(LABEL_VALUE_PATTERN_KEY,
				LABEL_VALUE_PATTERN));

		inputDefaultValue = new JTextField();
		inputDefaultValue.setText(headerColumn.getDefaultValue());
		inputDefaultValue.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				super.focusGained(e);
				inputDefaultValue.selectAll();
			}
		});
		inputHelper.registerSlave(inputDefaultValue, getResource(LABEL_DEFAULT_VALUE_KEY,
				LABEL_DEFAULT_VALUE));

		inputSortPattern = new JTextField();
		inputSortPattern.setText(headerColumn.getSortPattern());
		inputSortPattern.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				super.focusGained(e);
				inputSortPattern.selectAll();
			}
		});
		// Checked on every key release so that the checkbox follows the pattern as it is typed;
		// the check uses the trimmed text.
		inputSortPattern.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (verifyInput(inputSortPattern.getText().trim()) == true) {
					// Re-enabling keeps the current selection, so a box that was forced on stays
					// on until the user clears it.
					inputSortAsString.setEnabled(true);
				} else {
					// anything but a single variable can only be sorted as string
					inputSortAsString.setSelected(true);
					inputSortAsString.setEnabled(false);
				}
			}
		});
		inputHelper.registerSlave(inputSortPattern, getResource(LABEL_SORT_PATTERN_KEY,
				LABEL_SORT_PATTERN));

		// The checkbox must exist before the check below runs; the key listener above only runs
		// later, on user input.
		inputSortAsString = new JCheckBox(getResource(LABEL_SORT_AS_STRING_KEY,LABEL_SORT_AS_STRING),
				headerColumn.isSortAsString());
		// Applies the same rule as the key listener once, to the pattern the column already had.
		if (verifyInput(inputSortPattern.getText().trim()) == false) {
			// anything but a single variable can only be sorted as string
			inputSortAsString.setSelected(true);
			inputSortAsString.setEnabled(false);
		}

		labelName = new JLabel(getResource(LABEL_NAME_KEY, LABEL_NAME));
		labelDefaultValue = new JLabel(getResource(LABEL_DEFAULT_VALUE_KEY, LABEL_DEFAULT_VALUE));
		labelValuePattern = new JLabel(getResource(LABEL_VALUE_PATTERN_KEY, LABEL_VALUE_PATTERN));
		labelSortPattern = new JLabel(getResource(LABEL_SORT_PATTERN_KEY, LABEL_SORT_PATTERN));
		labelSortMethod = new JLabel(getResource(LABEL_SORT_METHOD_KEY, LABEL_SORT_METHOD));

		buttonOk = new JButton(getResource(OK_KEY, OK));
		buttonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOk();
			}
		});

		buttonCancel = new JButton(getResource(CANCEL_KEY, CANCEL));
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
	}

	//-------------------------------------------------------------------------
	// build GUI
	//-------------------------------------------------------------------------

	protected JPanel createGUI() {
		// Three columns: right-aligned labels, a 3dlu gap, and fields that take all extra width.
		String columns = "right:pref, 3dlu, fill:default:grow";
		// Odd rows 1 to 9 hold the label and field pairs, even rows 2 to 8 are 3dlu gaps, and row
		// 10 is a growing spacer that keeps the button bar in row 11 at the bottom.
		String rows = "fill:default, 3dlu, fill:default, 3dlu, fill:default, 3dlu,"
				+ " fill:default, 3dlu, fill:default, 5dlu:grow, fill:default";
		FormLayout layout = new FormLayout(columns, rows);
		// Row groups give the five content rows one common height, and likewise the listed gap
		// rows.
		layout.setRowGroups(new int[][] { { 1, 3, 5, 7, 9 }, { 2, 4, 8 } });

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);
		CellConstraints cc = new CellConstraints();
		builder.add(labelName, cc.xy(1, 1));
		builder.add(inputName, cc.xy(3, 1));
		builder.add(labelValuePattern, cc.xy(1, 3));
		builder.add(inputValuePattern, cc.xy(3, 3));
		builder.add(labelDefaultValue, cc.xy(1, 5));
		builder.add(inputDefaultValue, cc.xy(3, 5));
		builder.add(labelSortPattern, cc.xy(1, 7));
		builder.add(inputSortPattern, cc.xy(3, 7));
		builder.add(labelSortMethod, cc.xy(1, 9));
		builder.add(inputSortAsString, cc.xy(3, 9));

		JPanel buttons = ButtonBarFactory.buildOKCancelBar(buttonOk, buttonCancel);
		// The button bar spans all three columns of the last row.
		builder.add(buttons, cc.xywh(1, 11, 3, 1));

		return builder.getPanel();
	}

	/**
	 * Update the GUI with new data set.
	 */
	protected void updateGUI() {
		// Only texts are refreshed; whatever the user typed into the fields is kept.
		labelName.setText(getResource(LABEL_NAME_KEY, LABEL_NAME));
		labelValuePattern.setText(getResource(LABEL_VALUE_PATTERN_KEY, LABEL_VALUE_PATTERN));
		labelDefaultValue.setText(getResource(LABEL_DEFAULT_VALUE_KEY, LABEL_DEFAULT_VALUE));
		labelSortPattern.setText(getResource(LABEL_SORT_PATTERN_KEY, LABEL_SORT_PATTERN));
		labelSortMethod.setText(getResource(LABEL_SORT_METHOD_KEY, LABEL_SORT_METHOD));
		inputSortAsString.setText(getResource(LABEL_SORT_AS_STRING_KEY, LABEL_SORT_AS_STRING));
		buttonOk.setText(getResource(OK_KEY, OK));
		buttonCancel.setText(getResource(CANCEL_KEY, CANCEL));
		super.setTitle(getResource(LABEL_DIALOG_TITLE_KEY, LABEL_DIALOG_TITLE));
	}

	/**
	 * Get the string of the given key from resource bundle
	 * 
	 * @param key String key to look up in resource bundle.
	 * @param defValue String if key not found in resource bundle.
	 * @return Resource string.
	 */
	public String getResource(String key, String defValue) {
		return Resources.getResource(resourceBundle, key, defValue);
	}

	/**
	 * Set resource bundle for dialog
	 * 
	 * @param aResourceBundle
	 */
	public void setResourceBundle(ResourceBundle aResourceBundle) {
		// Changing the bundle relabels the dialog at once.
		resourceBundle = aResourceBundle;
		updateGUI();
	}

	/**
	 * Get resource bundle. Null is valid.
	 * 
	 * @return Current used resource bundle.
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Ok button pressed. The new settings will be stored.
	 */
	public void onOk() {
		// Values are stored as typed, without trimming, although the sort pattern check works on
		// the trimmed text.
		headerColumn.setName(inputName.getText());
		headerColumn.setValuePattern(inputValuePattern.getText());
		headerColumn.setDefaultValue(inputDefaultValue.getText());
		headerColumn.setSortPattern(inputSortPattern.getText());
		headerColumn.setSortAsString(inputSortAsString.isSelected());

		isSet = true;
	}

	/**
	 * Cancel button pressed. They new settings will be rejected. The old settings are still there.
	 */
	public void onCancel() {
		// The copy keeps any values from an earlier OK, but isSet now reports false.
		isSet = false;
	}

	/**
	 * Returns the dialog's own copy, not the column passed to the constructor.
	 */
	public HeaderColumn getColumn() {
		return headerColumn;
	}

	/**
	 * If the column settings were accepted
	 * 
	 * @return If column set.
	 */
	public boolean isSet() {
		return isSet;
	}

	/**
	 * Verify input.
	 * <p/>
	 * Only variables are allowed. Example: @VAR.
	 * 
	 * @param input Users input.
	 * @return <b>True</b> if input contains one variable, else <b>false</b>.
	 */
	public boolean verifyInput(String input) {
		// Accepts only input that is exactly one variable written as an at sign, the name and a
		// dot, compared ignoring case. For example, if getVariables returns [VAR], the expected
		// text is "@VAR.", so "@var." passes but "@VAR. x" does not.
		boolean retval = true;
		@SuppressWarnings("unchecked")
		List l = SpoolerUtil.getVariables(input);

		try {
			// An empty list makes get(0) throw, and the catch turns that into false.
			String p = "@" + (String) l.get(0) + ".";
			// Two or more variables fail even when the first one matches.
			retval &= (l.size() == 1);
			retval &= p.equalsIgnoreCase(input);
		} catch (IndexOutOfBoundsException e) {
			retval = false;
		}
		return retval;
	}
}
