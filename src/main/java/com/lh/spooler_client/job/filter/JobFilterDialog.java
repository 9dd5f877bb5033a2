/*
 * Builds a non-modal dialog for filtering spool jobs by name, time range and job state. The
 * constructor sizes and places the window, binds Enter and Escape to OK and Cancel, creates the
 * widgets, then lays them out. The layout holds a general section, a TimePanel and a
 * CheckListPanel of state names tinted with job colors. The time and state sections start disabled
 * and are switched on by their checkboxes. Callers read the filter through getName, getFrom, getTo
 * and getSelectedStates, which query the widgets directly.
 */
package com.lh.spooler_client.job.filter;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.gui.MinimumSizeListener;
import com.lh.gui.SimpleKeyAdapter;
import com.lh.spooler.SpoolJob;
import com.lh.spooler_client.GlobalDialogSettings;
import com.lh.spooler_client.Resources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class JobFilterDialog extends JDialog {

	private JButton buttonOk;

	private JButton buttonCancel;

	private TimePanel timePanel;

	private CheckListPanel statePanel;

	private JTextField inputName;

	private JLabel labelName;

	private JLabel labelActivate;

	private JCheckBox inputActivateTime;

	private JCheckBox inputActivateState;

	private static final String LABEL_OK = "!ok";

	private static final String LABEL_OK_KEY = "common.ok";

	private static final String LABEL_CANCEL = "!cancel";

	private static final String LABEL_CANCEL_KEY = "common.cancel";

	private static final String LABEL_NAME = "!name";

	private static final String LABEL_NAME_KEY = "common.name";

	private static final String LABEL_TIMEPANEL = "!time";

	private static final String LABEL_TIMEPANEL_KEY = "common.time";

	private static final String LABEL_STATEPANEL = "!state";

	private static final String LABEL_STATEPANEL_KEY = "common.state";

	private static final String LABEL_GENERAL = "!general";

	private static final String LABEL_GENERAL_KEY = "";

	private static final String LABEL_FILTER_BASED_ON = "!base filter on";

	private static final String LABEL_FILTER_BASED_ON_KEY = "";

	private static final String LABEL_DIALOG_TITLE = "!job filter";

	private static final String LABEL_DIALOG_TITLE_KEY = "label.jobFilter.title";

	/**
	 * Static, so every dialog shares it; it is set to 400 by 520 the first time init runs and
	 * reused after that.
	 */
	private static Dimension componentDimension;

	private static final boolean COMPONENT_RESIZEABLE = true;

	private static final int COMPONENT_HEIGHT = 520;

	private static final int COMPONENT_WIDTH = 400;

	private static final int COMPONENT_MIN_HEIGHT = 400;

	private static final int COMPONENT_MIN_WIDTH = 340;

	private static final String FIRST_COLUMN_WIDTH = "50dlu";

	private ResourceBundle resourceBundle;

	/**
	 * The key handlers are attached before the buttons exist; this works because they touch
	 * buttonOk and buttonCancel only when a key event arrives.
	 */
	public JobFilterDialog(Frame owner, ResourceBundle rb) {
		super(owner, false);
		resourceBundle = rb;
		init();
		initKeyControl();
		initWidgets();
		getContentPane().add(createGUI());
	}

	protected void init() {
		super.setTitle(getResource(LABEL_DIALOG_TITLE_KEY, LABEL_DIALOG_TITLE));
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		componentDimension = (componentDimension == null) ? new Dimension(
				COMPONENT_WIDTH, COMPONENT_HEIGHT) : componentDimension;
		setSize(componentDimension);
		setResizable(COMPONENT_RESIZEABLE);
		addComponentListener(new MinimumSizeListener(COMPONENT_MIN_WIDTH,
				COMPONENT_MIN_HEIGHT));

		// Centers on the owner, or on the dialog's own root pane when getOwner returns null.
		Component owner = getOwner();
		owner = owner != null ? owner : getRootPane();
		setLocationRelativeTo(owner);
	}

	protected void initKeyControl() {
		SimpleKeyAdapter keyContr = new SimpleKeyAdapter() {

			// Pressing Enter shows OK as pressed, and releasing it clicks OK, which runs onOk;
			// Escape does the same with Cancel.
			public void onEnterPressed() {
				buttonOk.getModel().setPressed(true);
			}

			public void onEnterReleased() {
				buttonOk.doClick();
			}

			public void onEscapePressed() {
				buttonCancel.getModel().setPressed(true);
			}

			public void onEscapeReleased() {
				buttonCancel.doClick();
			}
		};
		keyContr.attach(getRootPane());
	}

	protected void initWidgets() {
		labelName = new JLabel(getResource(LABEL_NAME_KEY, LABEL_NAME));
		inputName = new JTextField();
		timePanel = new TimePanel(getResourceBundle());
		// Starts disabled to match the unticked time checkbox.
		timePanel.disablePanel();
		statePanel = new CheckListPanel(getResourceBundle());
		
		// Column names go in before setCheckListItems, which builds the model from them.
		Object[] names = new Object[]{"State", "Enabled"};
		statePanel.setColumnNames(names);
		String[] items = new String[]{"NON", "CREATE NEW", "WAITINGINQUEUE", "ABORTED", "PROCESSING", "PRINTED", "REPROCESSING",
				"REPRINTED", "FAILED", "UPTATED", "DELIVERYPROBLEM", "PRINTING", "POSSIBLEPRINTED", "PRINTERHOLDON"};
		// Colors are keyed by state text and set before the items load; the renderer looks them up
		// for each row by that text.
		for(int i = 0; i< items.length; i++) {
			String stateName = items[i];
			statePanel.setColor(stateName, Resources.getJobColor(getState(stateName)));
		}
		
		// All states start checked.
		statePanel.setCheckListItems(items);
		statePanel.setIconChecked(Resources.getBooleanIcon(true));
		statePanel.setIconUnchecked(Resources.getBooleanIcon(false));
		statePanel.setIconsEnabled();
		// Starts disabled to match the unticked state checkbox.
		statePanel.disablePanel();


		labelActivate = new JLabel(getResource(LABEL_FILTER_BASED_ON_KEY,
				LABEL_FILTER_BASED_ON));

		inputActivateTime = new JCheckBox(getResource(LABEL_TIMEPANEL_KEY,
				LABEL_TIMEPANEL));
		inputActivateTime.setSelected(false);
		inputActivateTime.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onActivateTimePanel();
			}
		});

		inputActivateState = new JCheckBox(getResource(LABEL_STATEPANEL_KEY,
				LABEL_STATEPANEL));
		inputActivateState.setSelected(false);
		inputActivateState.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onActivateStatePanel();
			}
		});

		buttonOk = new JButton(getResource(LABEL_OK_KEY, LABEL_OK));
		buttonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOk();
			}
		});

		buttonCancel = new JButton(getResource(LABEL_CANCEL_KEY, LABEL_CANCEL));
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
	}

	protected JPanel createGUI() {

		String GAP = "5dlu";
		String BIG_GAP = "5dlu";

		String columns = "fill:default:grow";
		// Seven rows: general section, gap, time section, gap, growing state section, gap, button
		// bar.
		String rows = "fill:default, " + GAP
				+ ", fill:default, 5dlu, fill:default:grow, " + BIG_GAP
				+ ", fill:default";

		FormLayout layout = new FormLayout(columns, rows);
		// Groups the first two gap rows so they share one height.
		layout.setRowGroups(new int[][] { { 2, 4 } });
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);

		CellConstraints cc = new CellConstraints();
		JPanel generalPanel = createGeneralPanel();
		generalPanel.setBorder(new TitledBorder(getResource(LABEL_GENERAL_KEY,
				LABEL_GENERAL)));
		builder.add(generalPanel, cc.xy(1, 1));

		timePanel.setBorder(new TitledBorder(getResource(LABEL_TIMEPANEL_KEY,
				LABEL_TIMEPANEL)));
		timePanel.setGap(GAP);
		timePanel.setFirstColumnWidth(FIRST_COLUMN_WIDTH);
		builder.add(timePanel, cc.xy(1, 3));

		statePanel.setBorder(new TitledBorder(getResource(LABEL_STATEPANEL_KEY,
				LABEL_STATEPANEL)));
		builder.add(statePanel, cc.xy(1, 5));

		builder.add(ButtonBarFactory.buildOKCancelBar(buttonOk, buttonCancel),
				cc.xy(1, 7));

		return builder.getPanel();
	}

	protected JPanel createGeneralPanel() {

		String GAP = "3dlu";

		// Columns: a right-aligned 50dlu label column, a gap, and a growing field column.
		String columns = "right:" + FIRST_COLUMN_WIDTH + ", " + GAP
				+ ", fill:default:grow";
		String rows = "fill:default, " + GAP + ", fill:default, " + GAP
				+ ", fill:default";

		FormLayout layout = new FormLayout(columns, rows);

		// Rows 3 and 5, the two activation checkboxes, get equal height, as do gap rows 2 and 4;
		// columns 1 and 3 share one width.
		layout.setRowGroups(new int[][] { { 3, 5 }, { 2, 4 } });
		layout.setColumnGroups(new int[][] { { 1, 3 } });
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		// r steps by 2 to skip the gap rows: name at 1, time at 3, state at 5.
		int r = 1;

		builder.add(labelName, cc.xy(1, r));
		builder.add(inputName, cc.xy(3, r));
		r += 2;

		builder.add(labelActivate, cc.xy(1, r));
		builder.add(inputActivateTime, cc.xy(3, r));
		r += 2;
		// The state checkbox sits under the time checkbox and shares its single label.
		builder.add(inputActivateState, cc.xy(3, r));

		return builder.getPanel();
	}

	public String getResource(String key, String defValue) {
		return Resources.getResource(resourceBundle, key, defValue);
	}

	public void setResourceBundle(ResourceBundle resource) {
		resourceBundle = resource;
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Neither OK nor Cancel stores anything; both only dispose the dialog.
	 */
	public void onOk() {
		dispose();
	}

	public void onCancel() {
		dispose();
	}

	/**
	 * Keeps the time section's enabled state in step with its checkbox.
	 */
	public void onActivateTimePanel() {
		if (inputActivateTime.isSelected()) {
			timePanel.enablePanel();
		} else {
			timePanel.disablePanel();
		}
	}

	public void onActivateStatePanel() {
		if (inputActivateState.isSelected()) {
			statePanel.enablePanel();
		} else {
			statePanel.disablePanel();
		}
	}

	public long getFrom() {
		return timePanel.getFrom();
	}

	public void setFrom(long timestamp) {
		timePanel.setFrom(timestamp);
	}

	public long getTo() {
		return timePanel.getTo();
	}

	public void setTo(long timestamp) {
		timePanel.setTo(timestamp);
	}
	
	/**
	 * Returns checked states even while the state section is disabled; with no change, all 14 are
	 * returned, in hash order.
	 */
	public String[] getSelectedStates(){
		return statePanel.getCheckedItems();
	}

	/**
	 * Overrides Component.getName, so it returns the typed filter name rather than the component's
	 * name.
	 */
	public String getName() {
		return inputName.getText();
	}

	/**
	 * Finds the index whose SpoolJob.StateName matches, ignoring case; the last match wins and an
	 * unmatched name gives 0. The index is passed to Resources.getJobColor.
	 */
	private int getState(String stateName){
		int state = 0;
		for (int i = 0; i<SpoolJob.StateName.length; i++){
			if(SpoolJob.StateName[i].equalsIgnoreCase(stateName)){
				state = i;
			}
		}	
		return state;
	}
}
