/*
 * Edits and stores a user's client filters in a modal Swing dialog, where a filter combines a
 * state bitmask, a relative or absolute time window and a rule tree edited in a RecognitionPanel.
 * Choosing a filter in the editable combo box copies its fields into the controls through
 * injectFilterProperties, and Save or Save As copy the controls back through
 * setDialogPropertiesIntoFilter, give the filter an ID if it has none and send the user to the
 * spooler client. IDs arrive asynchronously: setFilterID asks the client, then polls the static
 * nextFilterID until setNextFilterID fills it. Edits to the time fields and the rule tree set
 * activFilterChanged, which is passed along with every send.
 */
package com.lh.spooler_client;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.recognition.RecognitionChangeEvent;
import com.lh.recognition.RecognitionChangeListener;
import com.lh.recognition.RecognitionPanel;
import com.lh.spooler.ClientFilter;
import com.lh.spooler.IS_Function;
import com.lh.spooler.RegExp_Function;
import com.lh.spooler.User;
import com.lh.util.XmlDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FilterDialog extends SuperDialog
{

	SpoolerFrame spoolerframe;
	JPanel diaPanel;
	JPanel jPanel1 = new JPanel();
	JPanel StandardFilterPanel = new JPanel();
	RecognitionPanel userFilterPanel;
	/**
	 * Mirrors ClientFilter.isUserFilterActiv; Save and Save As refuse to store a filter when this
	 * box and both other filter boxes are all unticked.
	 */
	JCheckBox jCheckBox_UserFilterActiv = new JCheckBox();
	JCheckBox jCheckBox_StateFilterActiv = new JCheckBox();
	TitledBorder titledBorder1;

	User user = null;
	BorderLayout borderLayout2 = new BorderLayout();
	/**
	 * Set to true by edits to the time controls and the rule tree, and reset only through
	 * setFilterchanged; its value is handed to sendUser on every save and remove.
	 */
	boolean activFilterChanged = false;
	BorderLayout borderLayout4 = new BorderLayout();
	TitledBorder titledBorder2;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JButton jButtonStateProperties = new JButton();

	/**
	 * Milliseconds per entry of TimeUnits, index for index: second, minute, hour, day, week, and a
	 * month counted as 30 days (30 × 86400000 = 2592000000). setTimeFilter and
	 * setDialogPropertiesIntoFilter both depend on the two arrays staying in step.
	 */
	long[] MilliSeconds ={1000L, 60000L, 3600000L, 86400000L, 604800000L, 2592000000L};
	String[] TimeUnits ={spooler_client.res.getString("second_s_"), spooler_client.res.getString("minute_s_"), spooler_client.res.getString("hour_s_"), spooler_client.res.getString("day_s_"), spooler_client.res.getString(
		"week_s_"), spooler_client.res.getString("month_s_")};
	JCheckBox jCheckBox_TimeFilterActiv = new JCheckBox();
	JRadioButton jRadioButton_relativ = new JRadioButton();
	JRadioButton jRadioButton_absolut = new JRadioButton();
	JLabel jLabel_time = new JLabel();
	/**
	 * NumberDocument(4) governs what may be typed into the duration field, which starts at "1"
	 * with four columns.
	 */
	JTextField jTextField_relativTime = new JTextField(new NumberDocument(4), "1", 4);
	JComboBox jComboBoxTimeUnit = new JComboBox(TimeUnits);
	JLabel jLabel_from = new JLabel();
	JTextField jTextField_STARTTIME = new JTextField();
	JLabel jLabel3 = new JLabel();
	JTextField jTextField_ENDTIME = new JTextField();
	ButtonGroup RBG = new ButtonGroup();
	/**
	 * Uses the default pattern of the default locale, so the dates shown and the input accepted in
	 * the absolute time fields follow that pattern, and error messages quote SDF.toPattern().
	 */
	SimpleDateFormat SDF = new SimpleDateFormat();
	JPanel jNorthPanel = new JPanel();
	Border border1;
	JPanel filterDefinitionPanel = new JPanel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JLabel jLabelFilterName = new JLabel();
	JComboBox jComboBox_Filters;
	JButton jButton_Save = new JButton();
	JButton jButton_SaveAs = new JButton();
	JButton jButton_Remove = new JButton();

	/**
	 * Bitmask of the selected states: bit n is set by setFilterState(n, true). It is replaced from
	 * each filter that is loaded and written back into the filter on save.
	 */
	private int StateFilterValue = 57183;

	/**
	 * Document that keeps at most three characters in total.
	 */
	AbstractDocument BND = new PlainDocument()
	{
		public void insertString(int offs,String str,AttributeSet a) throws BadLocationException
		{
			if (str == null) return;
			char[] source = str.toCharArray();
			char[] result = new char[source.length];
			int j = 0;
			// The count starts at the length already present, so the limit covers existing text as
			// well as the inserted string.
			int nChar = getLength();
			for (int i = 0; i < source.length; i++)
			{
				// Example: with "12" present, inserting "345" keeps '3' (count 2 < 3), then beeps
				// twice for '4' and '5', leaving "123".
				if (nChar++ < 3) result[j++] = source[i];
				else Toolkit.getDefaultToolkit().beep();
			}
			super.insertString(offs, new String(result, 0, j), a);
		}
	};

	/**
	 * The filter currently being edited; Save writes the dialog back into this object, and Save As
	 * replaces it with the filter it stores.
	 */
	ClientFilter selectedFilter;

	/**
	 * Handshake slot between setFilterID, which clears it and polls it, and setNextFilterID, which
	 * fills it from outside; volatile so the polling thread sees the write.
	 */
	private static volatile Object nextFilterID = null;

	public FilterDialog(SpoolerFrame spoolerframe,User user)
	{
		super(spoolerframe, spooler_client.res.getString("FilterDialog_Filter"), true);
		this.spoolerframe = spoolerframe;
		this.user = user;
		// The radio buttons are grouped before jbInit, so only one can be selected when
		// setTimeFilter later selects one of them.
		RBG.add(jRadioButton_relativ);
		RBG.add(jRadioButton_absolut);
		jRadioButton_relativ.setSelected(true);
		// Every control is placed on the panel that SuperDialog provides, not on the content pane.
		diaPanel = getDialogPanel();
		try
		{
			jbInit();
		}
		catch (Exception e)

		{
			e.printStackTrace();
		}
	}

	public void setUserObject(User aUser)
	{
		user = aUser;
	}

	/**
	 * Builds and lays out every control and wires the listeners. It must run after user is set,
	 * because the filter combo is filled from user.getFilters().
	 */
	private void jbInit() throws Exception
	{

		titledBorder2 = new TitledBorder(spooler_client.res.getString("FilterDialog_StandardFilter"));
		border1 = BorderFactory.createEmptyBorder();
		this.setSize(470, 550);

		Component owner = getOwner();
		// Falls back to the root pane when the dialog has no owner, so the dialog is still placed
		// relative to something.
		if (owner == null) owner = getRootPane();
		this.setLocationRelativeTo(owner);

		jComboBox_Filters = new JComboBox(user.getFilters());

		// The sixteen localized labels for the rule editor's buttons, operators and confirm/cancel
		// actions are handed to RecognitionPanel in this order.
		String[] str_arr ={spooler_client.res.getString("up"), spooler_client.res.getString("down"), spooler_client.res.getString("right"), spooler_client.res.getString("left"),
			spooler_client.res.getString("add_Command"), spooler_client.res.getString("add_Operator"), spooler_client.res.getString("edit"), spooler_client.res.getString("remove"), spooler_client.res.getString("AND"), spooler_client.res.getString("NAND"),
			spooler_client.res.getString("NOR"), spooler_client.res.getString("OR"), spooler_client.res.getString("Operator"), spooler_client.res.getString("Command"), spooler_client.res.getString("OK"), spooler_client.res.getString("cancel")};

		// Editable so that a new name can be typed for Save As; a typed name that matches no
		// filter leaves the fields as they are.
		jComboBox_Filters.setEditable(true);
		userFilterPanel = new RecognitionPanel(str_arr);
		userFilterPanel.setDialog(this);
		userFilterPanel.addFunction(new IS_Function());
		userFilterPanel.addFunction(new RegExp_Function());
		titledBorder1 = new TitledBorder(spooler_client.res.getString("FilterDialog_UserFilter"));
		jCheckBox_StateFilterActiv.setText(spooler_client.res.getString("FilterDialog_enableStateFilter"));
		jCheckBox_UserFilterActiv.setText(spooler_client.res.getString("FilterDialog_enableUserFilter"));
		jPanel1.setBorder(titledBorder1);
		jPanel1.setLayout(borderLayout2);
		// The OK button is removed and the cancel button is relabelled "OK", so closing the dialog
		// stores nothing; storing happens only through the Save buttons.
		ButtonPanel.remove(getOKButton());
		getCancelButton().setText(spooler_client.res.getString("OK"));

		userFilterPanel.addRecognitionChangeListener(new RecognitionChangeListener()
		{
			public void RecognitionDataChanged(RecognitionChangeEvent e)
			{
				userFilterPanel_RecognitionDataChanged(e);
			}
		});

		diaPanel.setLayout(borderLayout4);

		StandardFilterPanel.setBorder(titledBorder2);
		StandardFilterPanel.setLayout(gridBagLayout1);
		jButtonStateProperties.setText(spooler_client.res.getString("settings"));
		jButtonStateProperties.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonStateProperties_actionPerformed(e);
			}
		});
		jCheckBox_TimeFilterActiv.setText(spooler_client.res.getString("FilterDialog_TimeFilter"));
		jRadioButton_relativ.setText(spooler_client.res.getString("FilterDialog_relative"));
		jRadioButton_absolut.setText(spooler_client.res.getString("FilterDialog_absolute"));
		jLabel_time.setText(spooler_client.res.getString("FilterDialog_duration"));
		jTextField_relativTime.setText("1");
		// Hours are preselected before the listener is attached, so this default does not mark the
		// filter as changed.
		jComboBoxTimeUnit.setSelectedIndex(2);
		jComboBoxTimeUnit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jComboBoxTimeUnit_actionPerformed(e);
			}
		});
		jLabel_from.setText(spooler_client.res.getString("FilterDialog_from"));
		// Runs before the combo's ItemListener is registered below, so its setSelectedItem fires
		// nothing and the fields are filled directly instead.
		initFilterChooser();
		jTextField_STARTTIME.setMinimumSize(new Dimension(100, 21));
		jTextField_STARTTIME.setPreferredSize(new Dimension(100, 21));
		jTextField_STARTTIME.setColumns(14);
		jTextField_STARTTIME.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jTextField_STARTTIME_actionPerformed(e);
			}
		});

		jLabel3.setPreferredSize(new Dimension(17, 17));

		jTextField_ENDTIME.setMinimumSize(new Dimension(100, 21));
		jTextField_ENDTIME.setPreferredSize(new Dimension(100, 21));
		jLabel3.setText(spooler_client.res.getString("FilterDialog_to"));
		jTextField_ENDTIME.setColumns(14);
		jTextField_ENDTIME.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jTextField_ENDTIME_actionPerformed(e);
			}
		});
		jTextField_relativTime.setMinimumSize(new Dimension(30, 21));
		jTextField_relativTime.setPreferredSize(new Dimension(30, 21));
		jTextField_relativTime.setColumns(4);
		jTextField_relativTime.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jTextField_relativTime_actionPerformed(e);
			}
		});
		filterDefinitionPanel.setLayout(gridBagLayout3);
		filterDefinitionPanel.setBorder(new javax.swing.border.TitledBorder(spooler_client.res.getString("FilterDialog_FilterDefinition")));
		jLabelFilterName.setToolTipText("");
		jLabelFilterName.setText(spooler_client.res.getString("FilterDialog_Filter"));

		jButton_Save.setToolTipText(spooler_client.res.getString("FilterDialog_Save"));
		jButton_Save.setIcon(new ImageIcon(getClass().getResource("disk_blue16x16.png")));
		jButton_Save.addActionListener(new ActionListener()
		{

			// Save and Save As run on a new thread because setFilterID may sleep for up to 100 s
			// while waiting for an ID, which would otherwise freeze the event thread.
			public void actionPerformed(final ActionEvent aEvent)
			{
				new Thread(new Runnable()
				{

					public void run()
					{
						jButton_Save_actionPerformed(aEvent);

					}

				}).start();
			}
		});
		jButton_SaveAs.setToolTipText(spooler_client.res.getString("FilterDialog_SaveAs"));
		jButton_SaveAs.setIcon(new ImageIcon(getClass().getResource("save_as16x16.png")));
		jButton_SaveAs.addActionListener(new ActionListener()
		{

			public void actionPerformed(final ActionEvent aEvent)
			{
				new Thread(new Runnable()
				{

					public void run()
					{
						jButton_SaveAs_actionPerformed(aEvent);

					}

				}).start();
			}
		});
		jButton_Remove.setToolTipText(spooler_client.res.getString("FilterDialog_delete"));
		jButton_Remove.setIcon(new ImageIcon(getClass().getResource("delete216x16.png")));
		jButton_Remove.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				jButton_Remove_actionPerformed(e);
			}
		});

		// Fires for both the deselected and the newly selected item; only the selection at that
		// moment is looked up, so the second call reloads the same filter.
		jComboBox_Filters.addItemListener(new ItemListener()
		{

			public void itemStateChanged(ItemEvent e)
			{
				jComboBox_Filters_itemStateChanged(e);

			}
		});
		StandardFilterPanel.add(jCheckBox_StateFilterActiv, new GridBagConstraints(0, 0, 1, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		StandardFilterPanel.add(jButtonStateProperties, new GridBagConstraints(1, 0, 5, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		StandardFilterPanel.add(jCheckBox_TimeFilterActiv, new GridBagConstraints(0, 1, 1, 2, 0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		StandardFilterPanel.add(jRadioButton_relativ, new GridBagConstraints(1, 1, 1, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		StandardFilterPanel.add(jRadioButton_absolut, new GridBagConstraints(1, 2, 1, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		StandardFilterPanel.add(jLabel_time, new GridBagConstraints(2, 1, 1, 1, 0.0,0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
		StandardFilterPanel.add(jTextField_relativTime, new GridBagConstraints(3, 1, 1, 1, 0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		StandardFilterPanel.add(jComboBoxTimeUnit, new GridBagConstraints(4, 1, 3, 1, 1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
		StandardFilterPanel.add(jLabel_from, new GridBagConstraints(2, 2, 1, 1, 0.0,0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
		StandardFilterPanel.add(jTextField_STARTTIME, new GridBagConstraints(3, 2, 2, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		StandardFilterPanel.add(jLabel3, new GridBagConstraints(5, 2, 1, 1, 0.0,0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
		StandardFilterPanel.add(jTextField_ENDTIME, new GridBagConstraints(6, 2, 1, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Seven columns: label, gap, a growing combo column and three button columns. The column
		// groups give both gaps the same width and all three buttons the same width.
		String columns = "right:default, 3dlu, fill:25dlu:grow, 3dlu, fill:default, fill:default, fill:default";
		String rows = "default";
		FormLayout formLayout = new FormLayout(columns, rows);
		formLayout.setColumnGroups(new int[][]{
				{
					2, 4
				},
				{
					5, 6, 7
				}
			});

		PanelBuilder builder = new PanelBuilder(formLayout, filterDefinitionPanel);
		CellConstraints cc = new CellConstraints();

		builder.add(jLabelFilterName, cc.xy(1, 1));
		builder.add(jComboBox_Filters, cc.xy(3, 1));
		builder.add(jButton_Save, cc.xy(5, 1));
		builder.add(jButton_SaveAs, cc.xy(6, 1));
		builder.add(jButton_Remove, cc.xy(7, 1));

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		jNorthPanel.setLayout(gridbag);
		jNorthPanel.setBorder(border1);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(filterDefinitionPanel, c);
		jNorthPanel.add(filterDefinitionPanel);

		// With weights 1 and 3, the standard filter panel takes three quarters of any extra height
		// in the north area.
		c.weighty = 3.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(StandardFilterPanel, c);
		jNorthPanel.add(StandardFilterPanel);

		jPanel1.setLayout(new BorderLayout());
		jPanel1.add(jCheckBox_UserFilterActiv, BorderLayout.NORTH);
		jPanel1.add(userFilterPanel, BorderLayout.CENTER);
		diaPanel.setLayout(new BorderLayout());
		diaPanel.add(jNorthPanel, BorderLayout.NORTH);
		diaPanel.add(jPanel1, BorderLayout.CENTER);
		setCentered();
	}

	/**
	 * Loads a stored filter into every control and makes it the target of Save, which is therefore
	 * enabled.
	 */
	public void injectFilterProperties(ClientFilter aFilter)
	{
		selectedFilter = aFilter;
		jCheckBox_StateFilterActiv.setSelected(aFilter.isStateFilterActiv());
		jCheckBox_UserFilterActiv.setSelected(aFilter.isUserFilterActiv());
		userFilterPanel.setXmlNode(aFilter.getUserFilterNode());
		StateFilterValue = aFilter.getStateFilterValue();
		setTimeFilter(aFilter);
		jButton_Save.setEnabled(true);
	}

	/**
	 * Shows the defaults of a fresh, unstored ClientFilter. Save is disabled because that object
	 * is not one of the user's filters; Save As must be used to store it.
	 */
	private void resetFilterProperties()
	{
		selectedFilter = new ClientFilter();
		jCheckBox_StateFilterActiv.setSelected(selectedFilter.isStateFilterActiv());
		jCheckBox_UserFilterActiv.setSelected(selectedFilter.isUserFilterActiv());
		userFilterPanel.setXmlNode(selectedFilter.getUserFilterNode());
		StateFilterValue = selectedFilter.getStateFilterValue();
		setTimeFilter(selectedFilter);
		jButton_Save.setEnabled(false);
	}

	public void setTimeFilter(ClientFilter filter)
	{

		// When both time flags are set, the relative radio button ends up selected because it is
		// checked second.
		jCheckBox_TimeFilterActiv.setSelected(filter.isRelativTimeFilterActiv() || filter.isAbsolutTimeFilterActiv());
		if (filter.isAbsolutTimeFilterActiv()) jRadioButton_absolut.setSelected(true);
		if (filter.isRelativTimeFilterActiv()) jRadioButton_relativ.setSelected(true);
		if (filter.getRealtivMilliSecond() > 0L)
		{
			// Picks the largest unit that divides the duration exactly. Example: 7200000 ms is not
			// a whole month, week or day, but 7200000 % 3600000 == 0, so the field shows "2" with
			// hours. A non-positive duration leaves the field and unit untouched.
			for (int i = 5; i > -1; i--)
			{
				if (filter.getRealtivMilliSecond() % MilliSeconds[i] == 0L)
				{
					jTextField_relativTime.setText(String.valueOf(filter.getRealtivMilliSecond() / MilliSeconds[i]));
					jComboBoxTimeUnit.setSelectedIndex(i);
					break;
				}
			}

		}
		Date startDate = null;
		Date endDate = null;
		if (filter.isAbsolutTimeFilterActiv())
		{
			startDate = new Date(filter.getStarttime());
			endDate = new Date(filter.getEndtime());
		}
		else
		{
			// Without an absolute window the fields are prefilled with the last hour up to now, as
			// a starting point if the user switches to absolute.
			startDate = new Date(System.currentTimeMillis() - 3600000);
			endDate = new Date();
		}
		jTextField_ENDTIME.setText(SDF.format(endDate));
		jTextField_STARTTIME.setText(SDF.format(startDate));
	}

	/**
	 * Copies the controls into filter and returns false after showing an error dialog if an input
	 * is invalid. The name and state flag are written before validation, so a failed call can
	 * leave the name changed, which is why Save restores it.
	 */
	public boolean setDialogPropertiesIntoFilter(ClientFilter filter)
	{
		filter.setName(jComboBox_Filters.getSelectedItem().toString());
		filter.setStateFilterActiv(jCheckBox_StateFilterActiv.isSelected());

		try
		{
			// The duration is checked even when the time filter is off or set to absolute, so a
			// blank or zero duration always blocks saving. Example: "3" with days gives 3 ×
			// 86400000 = 259200000 ms.
			long relativTime = Long.parseLong(jTextField_relativTime.getText());
			int timeUnit = jComboBoxTimeUnit.getSelectedIndex();
			if (relativTime <= 0) throw new Exception();

			filter.setRealtivMilliSecond(relativTime * MilliSeconds[timeUnit]);
			filter.setRelativTimeFilterActiv(jCheckBox_TimeFilterActiv.isSelected() && jRadioButton_relativ.isSelected());

		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(this, spooler_client.res.getString("FilterDialog_errormsg_invalid_Value") + spooler_client.res.getString("FilterDialog_duration"), spooler_client.res.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Cleared first, so that a filter saved with the relative or no time filter loses any
		// absolute window it had before.
		filter.setAbsolutTimeFilterActiv(false);
		if (jCheckBox_TimeFilterActiv.isSelected() && jRadioButton_absolut.isSelected())
		{
			try
			{
				Date startDate = SDF.parse(jTextField_STARTTIME.getText());
				long startTime = startDate.getTime();
				Date endDate = SDF.parse(jTextField_ENDTIME.getText());
				long endTime = endDate.getTime();
				// The window must not be empty: a start equal to or after the end is rejected.
				if (startTime >= endTime)
				{
					JOptionPane.showMessageDialog(this, spooler_client.res.getString("FilterDialog_errormsg_invalid_Time_specification"), spooler_client.res.getString("Error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				filter.setStarttime(startTime);
				filter.setEndtime(endTime);
				filter.setAbsolutTimeFilterActiv(true);
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(this, spooler_client.res.getString("FilterDialog_errormsg_invalid_Format") + " \"" + SDF.toPattern() + "\"", spooler_client.res.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		filter.setStateFilterValue(StateFilterValue);
		filter.setUserFilterActiv(jCheckBox_UserFilterActiv.isSelected());
		// The rule tree is serialized into a new XmlDocument on each save, and the result replaces
		// the filter's node.
		filter.setUserFilterNode(userFilterPanel.getRecognitionNode(new XmlDocument()));
		return true;
	}

	public void setFilterchanged(boolean flag)
	{
		activFilterChanged = flag;
	}

	void userFilterPanel_RecognitionDataChanged(RecognitionChangeEvent e)
	{
		activFilterChanged = true;
	}

	void jButtonStateProperties_actionPerformed(ActionEvent e)
	{
		StateFilterDialog dia = new StateFilterDialog(this);
		dia.setVisible(true);
	}

	void jTextField_STARTTIME_actionPerformed(ActionEvent e)
	{
		activFilterChanged = true;
	}

	void jTextField_relativTime_actionPerformed(ActionEvent e)
	{
		activFilterChanged = true;
	}

	void jComboBoxTimeUnit_actionPerformed(ActionEvent e)
	{
		activFilterChanged = true;
	}

	void jTextField_ENDTIME_actionPerformed(ActionEvent e)
	{
		activFilterChanged = true;
	}

	/**
	 * Stores the dialog under the name in the combo box, either as a new filter or, after a yes/no
	 * confirmation, over the existing filter of that name. Returns false when no filter type is
	 * ticked, the user declines, no ID arrives or an input is invalid.
	 */
	boolean jButton_SaveAs_actionPerformed(ActionEvent e)
	{
		boolean selectedSomething = false;

		if (!jCheckBox_StateFilterActiv.isSelected() && !jCheckBox_TimeFilterActiv.isSelected() && !jCheckBox_UserFilterActiv.isSelected())
		{
			JOptionPane.showMessageDialog(this, spooler_client.res.getString("FilterDialog_noFilterSelected"), spooler_client.res.getString("FilterDialog_FilterTitle"), JOptionPane.WARNING_MESSAGE);

		}
		else
		{
			selectedSomething = true;
			String filtername = jComboBox_Filters.getSelectedItem().toString();
			ClientFilter clientfilter = user.getFilter(filtername);
			boolean isNewPrinter = false;
			if (clientfilter == null)
			{
				clientfilter = new ClientFilter();
				isNewPrinter = true;
			}
			else
			{
				Object[] options ={spooler_client.res.getString("yes"), spooler_client.res.getString("no")};
				int returnvalue = JOptionPane.showOptionDialog(this, spooler_client.res.getString("FilterDialog_already_exist"), spooler_client.res.getString("FilterDialog_SaveAs"), JOptionPane.DEFAULT_OPTION,
					JOptionPane.
					QUESTION_MESSAGE, null, options, options[0]);
				// Index 0 is "yes"; "no" and closing the question dialog both abort.
				if (0 != returnvalue) return false;
			}
			if (clientfilter.getID() == null) setFilterID(clientfilter);
			// A filter still lacking an ID after the wait is neither stored nor sent.
			if (clientfilter.getID() == null) return false;
			if (!setDialogPropertiesIntoFilter(clientfilter)) return false;
			selectedFilter = clientfilter;
			// The filter is added to the user only after validation succeeds, so an invalid input
			// never leaves a half-filled filter in the list.
			if (isNewPrinter)
			{
				user.addClientFilter(clientfilter);
			}
			spoolerframe.getSpoolerClient().sendUser(activFilterChanged);
			jComboBox_Filters.updateUI();
			jComboBox_Filters.repaint();
			jButton_Save.setEnabled(true);
		}
		if (selectedSomething == true)
		{
			// After a successful save the Save path runs as well, on the filter that was just made
			// selectedFilter; this sends the user once more and refreshes the status bar.
			jButton_Save_actionPerformed(e);
		}

		return selectedSomething;
	}

	// Requests a new ID and waits until it has been delivered via setNextFilterID
	private void setFilterID(ClientFilter aFilter)
	{
		// The class lock lets only one ID request be in flight, so concurrent Save or Save As
		// threads cannot take each other's ID.
		synchronized (FilterDialog.class)
		{
			// Cleared before the request so that a leftover value is not taken as the answer.
			nextFilterID = null;
			spoolerframe.getSpoolerClient().getNextFilterID();
			// Without an answer within 100 s the filter keeps no ID and is not sent.
			for (int i = 0; nextFilterID == null && i < 1000; i++)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (Exception e)
				{
				}
			}
			aFilter.setID(nextFilterID);
			nextFilterID = null;
		}
	}

	/**
	 * Writes the dialog into selectedFilter, renaming it to the text in the combo box, and sends
	 * the user. If this filter was the user's active one, the active selection follows the new
	 * name.
	 */
	boolean jButton_Save_actionPerformed(ActionEvent e)
	{
		boolean selectedSomething = false;

		if (!jCheckBox_StateFilterActiv.isSelected() && !jCheckBox_TimeFilterActiv.isSelected() && !jCheckBox_UserFilterActiv.isSelected())
		{
			JOptionPane.showMessageDialog(this, spooler_client.res.getString("FilterDialog_noFilterSelected"), spooler_client.res.getString("FilterDialog_FilterTitle"), JOptionPane.WARNING_MESSAGE);

		}
		else
		{
			selectedSomething = true;
			String filtername = jComboBox_Filters.getSelectedItem().toString();
			// Compared before the rename, since afterwards the filter's name may no longer match
			// the user's stored selection.
			boolean isaktivFilter = user.getSelectedFilterName().equalsIgnoreCase(selectedFilter.getName());
			String oldName = selectedFilter.getName();
			if (!setDialogPropertiesIntoFilter(selectedFilter))
			{
				// Undoes the name that setDialogPropertiesIntoFilter wrote before its validation
				// failed.
				selectedFilter.setName(oldName);
				return false;
			}
			selectedFilter.setName(filtername);
			if (isaktivFilter)
			{
				user.setSelectedFilter(filtername);
			}

			jComboBox_Filters.updateUI();
			jComboBox_Filters.repaint();
			if (selectedFilter.getID() == null) setFilterID(selectedFilter);
			if (selectedFilter.getID() == null) return false;
			spoolerframe.getSpoolerClient().sendUser(activFilterChanged);

			spoolerframe.refreshStatebar();
		}
		return selectedSomething;
	}

	/**
	 * Deletes the filter named in the combo box, then shows the user's selected filter, or the
	 * first filter when none is selected, and sends the user.
	 */
	void jButton_Remove_actionPerformed(ActionEvent e)
	{

		// Mindestens einen Filter lassen!!
		if (user.getFilters().size() < 2)
		{
			JOptionPane.showMessageDialog(this, spooler_client.res.getString("FilterDialog_minimal_number"), spooler_client.res.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		String filtername = jComboBox_Filters.getSelectedItem().toString();
		user.removeClientFilter(filtername);
		// Wenn der Filter gelöscht wurde ist auch kein Filter mehr aktiv!
		if (filtername.equalsIgnoreCase(user.getSelectedFilterName()))
		{
			user.setSelectedFilter("none");
		}

		ClientFilter sFilter = user.getSelectedFilter();
		// When getSelectedFilter yields no filter, the first remaining filter is shown instead; at
		// least one filter remains because of the size check above.
		if (sFilter == null)
		{
			sFilter = (ClientFilter) user.getFilters().get(0);
			jComboBox_Filters.setSelectedIndex(0);
		}
		jComboBox_Filters.setSelectedItem(sFilter);
		injectFilterProperties(sFilter);
		spoolerframe.getSpoolerClient().sendUser(activFilterChanged);
	}

	void jComboBox_Filters_itemStateChanged(ItemEvent e)
	{
		ClientFilter f = user.getFilter(jComboBox_Filters.getSelectedItem().toString());

		if (f != null)
		{
			injectFilterProperties(f);
		}
	}

	int getStateFilterValue()
	{
		return StateFilterValue;
	}

	public void setStateFilterValue(int stateFilterValue)
	{
		this.StateFilterValue = stateFilterValue;
	}

	/**
	 * Sets or clears bit State of the mask. Example: State = 3 with on gives value | 8; with off
	 * it gives value & ~8.
	 */
	public void setFilterState(int State,boolean on)
	{
		if (on) StateFilterValue = StateFilterValue | (1 << State);
		else
		{
			StateFilterValue = StateFilterValue & (~(1 << State));
		}
	}

	/**
	 * Called from outside the dialog when the answer to getNextFilterID arrives; it ends the
	 * polling loop in setFilterID.
	 */
	public static void setNextFilterID(Object id)
	{
		nextFilterID = id;
	}

	private void initFilterChooser()
	{
		// The active filter is looked up by ID among the user's filters, so the combo box opens on
		// it; if it is not found, the fields show ClientFilter defaults.
		ClientFilter selectedFilter = findFilter(spoolerframe.getActiveFilter());
		jComboBox_Filters.setSelectedItem(selectedFilter);
		if (selectedFilter != null)
		{
			injectFilterProperties(selectedFilter);
		}
		else
		{
			resetFilterProperties();
		}
	}

	/**
	 * Linear search by ID using equals; returns null for a null ID or when no filter matches.
	 */
	private ClientFilter findFilter(Object aFilterID)
	{
		ClientFilter res = null;
		if (aFilterID != null)
		{
			for (Iterator it = user.getFilters().iterator(); it.hasNext();)
			{
				ClientFilter filter = (ClientFilter) it.next();
				if (aFilterID.equals(filter.getID()))
				{
					res = filter;
					break;
				}
			}
		}
		return res;
	}

}
