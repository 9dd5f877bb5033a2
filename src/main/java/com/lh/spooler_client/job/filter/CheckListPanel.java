/*
 * Shows a two-column table of items, each with a checked flag, under a select-all checkbox. Items
 * given to setCheckListItems start checked, and valueMap maps each item to its current row so
 * lookups by item text find the right Boolean after sorting. Every change runs fireItemChecked,
 * which counts checked rows and notifies listeners. The panel is its own listener, so the
 * select-all box stays ticked only while every item is checked. Clicking a row toggles it,
 * double-clicking a header sorts the model's rows in place, and colorMap tints each row by its
 * item text.
 */
package com.lh.spooler_client.job.filter;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.gui.component.table.IconableRenderer;
import com.lh.spooler_client.Resources;
import com.lh.spooler_client.job.TableModelComparator;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CheckListPanel extends JPanel implements CheckListListener {

	private JCheckBox inputSelectAll;

	private JTable table;

	private static final String LABEL_SELECT_ALL = "!select all";

	private static final String LABEL_SELECT_ALL_KEY = "common.selectAll";

	/**
	 * Maps each item to its row index in the current model; rebuilt by setCheckListItems and again
	 * after every sort.
	 */
	private Map valueMap;
	
	/**
	 * Row background keyed by item text; an item with no entry gets setBackground(null).
	 */
	private Map colorMap;

	private Object[] columnNames;

	/**
	 * Flipped on every header sort whatever the column, so the first sort is ascending and later
	 * ones alternate.
	 */
	private boolean sortAscending;

	private static final int VALUE_COLUMN = 1;

	private static final int ITEM_COLUMN = 0;

	private static final int NUMBER_OF_COLUMNS = 2;

	private Icon iconChecked;

	private Icon iconUnchecked;

	private boolean iconsEnabled;

	private String gap;

	private String firstColumnWidth;

	private ResourceBundle resourceBundle;

	private List listenerList;

	/**
	 * Widgets must exist before createGUI places them, hence this call order.
	 */
	public CheckListPanel(ResourceBundle rb) {
		super();
		resourceBundle = rb;
		gap = "3dlu";
		firstColumnWidth = "pref";
		valueMap = new HashMap();
		colorMap = new HashMap();
		columnNames = new Object[NUMBER_OF_COLUMNS];
		listenerList = new ArrayList();
		initWidgets();
		createGUI();
	}

	protected void initWidgets() {
		// A fresh renderer is built for each value cell, so its icon reads that row's current
		// Boolean through getIconForValue; other columns use the default renderer. View row equals
		// model row because sorting reorders the model itself.
		table = new JTable() {
			public TableCellRenderer getCellRenderer(int row, int column) {
				Component renderer;

				TableColumnModel columnModel = table.getColumnModel();
				int modelColumnIndex = columnModel.getColumn(column)
						.getModelIndex();

				if (modelColumnIndex == VALUE_COLUMN) {
					final int r = row;
					final int c = column;
					renderer = new IconableRenderer(isIconsEnabled()) {
						public Icon getRendererIcon() {
							return getIconForValue(r, c);
						}
					};
					((IconableRenderer) renderer).showTextDisabled();
					((IconableRenderer) renderer).setBorder(null);

				} else {
					renderer = (Component) super.getCellRenderer(row, column);
				}
				// Background is looked up by the item text in column 0, so colors set before or
				// after the items load both apply.
				String item = table.getModel().getValueAt(row, 0).toString();
				renderer.setBackground((Color)colorMap.get(item));
				// Greys out cells while disablePanel has the table switched off.
				renderer.setEnabled(table == null || table.isEnabled());

				return (TableCellRenderer) renderer;
			}

			// Cells never edit or show as selected; a row is toggled only through the mouse
			// listener below.
			public boolean isCellEditable(int row, int column) {
				return false;
			}

			public boolean isCellSelected(int row, int column) {
				return false;
			}

		};

		// Toggles the row that the press selected. With no selection the index is -1, which
		// getValueAt and setValueAt absorb by catching IndexOutOfBoundsException.
		table.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// toggle the value of the selected row
				onTableValueChange(table.getSelectedRow());
			}
		});

		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// Only a double-click sorts; the model column picks the comparator's column, and
				// the view column marks which header gets the indicator.
				if (e.getClickCount() == 2) {

					TableColumnModel columnModel = table.getColumnModel();
					int tableColumnIndex = columnModel.getColumnIndexAtX(e
							.getX());
					int modelColumnIndex = columnModel.getColumn(
							tableColumnIndex).getModelIndex();
					sortColumn(modelColumnIndex, tableColumnIndex);
				}
			}
		});

        // Registering itself lets itemChecked keep the select-all box in step with the rows.
        addCheckListListener(this);
        
		inputSelectAll = new JCheckBox(getResource(LABEL_SELECT_ALL_KEY,
				LABEL_SELECT_ALL));
		inputSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onSelectAll();
			}
		});
	}

	protected void createGUI() {
		String columns = "right:default:grow";
		// Row 1 holds select-all, row 2 the configurable gap, and row 3 the growing table.
		String rows = "fill:default, " + getGap() + ", fill:default:grow";
		// A rebuild replaces the earlier layout and scroll pane.
		removeAll();

		FormLayout layout = new FormLayout(columns, rows);
		PanelBuilder builder = new PanelBuilder(layout, this);
		CellConstraints cc = new CellConstraints();

		builder.add(inputSelectAll, cc.xy(1, 1));
		builder.add(new JScrollPane(table), cc.xy(1, 3));
	}

	public String getGap() {
		return gap;
	}

	/**
	 * Rebuilds the layout so the new gap takes effect.
	 */
	public void setGap(String gap) {
		this.gap = gap;
		createGUI();
	}

	public String getFirstColumnWidth() {
		return firstColumnWidth;
	}

	public void setFirstColumnWidth(String firstColumnWidth) {
		this.firstColumnWidth = firstColumnWidth;
		createGUI();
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

	public void enablePanel() {
		table.setEnabled(true);
		inputSelectAll.setEnabled(true);
	}

	/**
	 * Clearing the selection also drops the last clicked row.
	 */
	public void disablePanel() {
		table.clearSelection();
		table.setEnabled(false);
		inputSelectAll.setEnabled(false);
	}
	
	public Icon getIconForValue(int row, int column) {
		
		boolean value = getValueAt(row);
		Icon icon = value ? getIconChecked() : getIconUnchecked();
		
		return icon;
	}

	public Icon getIconUnchecked() {
		return iconUnchecked;
	}

	public void setIconUnchecked(Icon iconUnchecked) {
		this.iconUnchecked = iconUnchecked;
	}

	public Icon getIconChecked() {
		return iconChecked;
	}

	public void setIconChecked(Icon iconChecked) {
		this.iconChecked = iconChecked;
	}

	public void setIconsEnabled() {
		iconsEnabled = true;
	}

	public void setIconsDisabled() {
		iconsEnabled = false;
	}

	public boolean isIconsEnabled() {
		return iconsEnabled;
	}

	/**
	 * Must be called before setCheckListItems, because the names only go into a new model there.
	 */
	public void setColumnNames(Object[] names) {
		columnNames = names;
	}

	public Object[] getColumnNames() {
		return columnNames;
	}

	/**
	 * Order follows valueMap's hash iteration, not table order; each item's text is used to look
	 * up its row.
	 */
	public String[] getCheckedItems() {
		List temp = new ArrayList();
		Iterator it = valueMap.keySet().iterator();
		while(it.hasNext()) {
			Object o = it.next();
			if(getValueAt(o.toString())) {
				temp.add(o.toString());
			}
		}
		
		return (String[]) temp.toArray(new String[temp.size()]);
	}
	
	/**
	 * Replaces the model, maps each item to its row (a duplicate keeps its last row) and starts
	 * every row checked, so listeners get a count equal to the item count.
	 */
	public void setCheckListItems(Object[] checkListItems) {
		valueMap.clear();

		int rowCount = checkListItems.length;
		Object[][] temp = new Object[rowCount][NUMBER_OF_COLUMNS];
		for (int i = 0; i < rowCount; i++) {
			valueMap.put(checkListItems[i], new Integer(i));
			temp[i][ITEM_COLUMN] = checkListItems[i];
			temp[i][VALUE_COLUMN] = Boolean.TRUE;
		}

		DefaultTableModel model = new DefaultTableModel(temp, columnNames);
		table.setModel(model);
        fireItemChecked();
	}

	protected boolean[] getCheckListValues() {
		int rowCount = table.getRowCount();
		boolean[] b = new boolean[rowCount];
		for (int i = 0; i < rowCount; i++) {
			Boolean temp = (Boolean) table.getModel().getValueAt(i,
					VALUE_COLUMN);
			b[i] = temp.booleanValue();
		}
		return b;
	}

	public void setCheckListValues(boolean[] checkListValues) {
		// An array of the wrong length changes nothing, yet listeners are still notified.
		if (checkListValues.length == table.getRowCount()) {
			for (int i = 0; i < checkListValues.length; i++) {
				setValueAt(i, checkListValues[i]);
			}
		}
        fireItemChecked();
	}

	public void setCheckListValues(boolean flag) {
		int rowCount = table.getRowCount();
		boolean[] values = new boolean[rowCount];
		// A new boolean array is already all false, so it needs filling only for true.
		if (flag) {
			for (int i = 0; i < rowCount; i++) {
				values[i] = flag;
			}
		}
		setCheckListValues(values);
        fireItemChecked();
	}

	/**
	 * An out-of-range index, including -1, reads as unchecked.
	 */
	public boolean getValueAt(int index) {
		try {
			Boolean b = (Boolean) table.getModel().getValueAt(index,
					VALUE_COLUMN);
			return b.booleanValue();
		} catch (IndexOutOfBoundsException e) {
			return false;
		}
	}

	/**
	 * The item must be in the current list; a null Boolean reads as false.
	 */
	public boolean getValueAt(String item) {
		Integer i = (Integer) valueMap.get(item);
		Boolean b = (Boolean) table.getModel().getValueAt(i.intValue(),
				VALUE_COLUMN);
		return b != null ? b.booleanValue() : false;
	}

	public void setValueAt(int index, boolean value) {
		try {
			table.getModel().setValueAt(new Boolean(value), index, VALUE_COLUMN);
		} catch (IndexOutOfBoundsException e) {
            ;
        }
		fireItemChecked();
	}

	/**
	 * Unknown items are ignored, but listeners are still notified.
	 */
	public void setValueAt(String item, boolean value) {
		Boolean b = new Boolean(value);
		Integer row = (Integer) valueMap.get(item);
		if (row != null) {
			table.getModel().setValueAt(b, row.intValue(), VALUE_COLUMN);
		}
		fireItemChecked();
	}
	
	public Color getColor(String item) {
		return (Color) colorMap.get(item);
	}

	public void setColor(String item, Color color) {
		colorMap.put(item, color);
	}

	public void setColorMap(Map colorMap){
		this.colorMap = colorMap;
	}

	public void onTableValueChange(int rowIndex) {
		setValueAt(rowIndex, !getValueAt(rowIndex));	
        fireItemChecked();
	}

	/**
	 * Counts the checked rows; for example, 14 rows with 3 true gives 3. Listeners are called on a
	 * copy taken under the list's lock, so one may add or remove listeners while being notified.
	 */
	protected void fireItemChecked() {
		boolean[] b = getCheckListValues();
		int count = 0;
		for(int i = 0; i<b.length; i++) {
			count = b[i] ? count+1 : count;
		}
		List clone;
		synchronized (listenerList) {
			clone = new ArrayList(listenerList);
		}
		Iterator it = clone.iterator();
		while(it.hasNext()) {
			CheckListListener l = (CheckListListener)it.next();
			l.itemChecked(count);
		}
	}
	
	
	public void addCheckListListener(CheckListListener l) {
		synchronized (listenerList) {
			listenerList.add(l);
		}
	}

	public void removeCheckListListener(CheckListListener l) {
		synchronized (listenerList) {
			listenerList.remove(l);
		}
	}

	protected void sortColumn(int modelColumnIndex, int tableColumnIndex) {

		TableModelComparator comp = new TableModelComparator(modelColumnIndex);
		// One direction flag is shared by all columns.
		sortAscending = !sortAscending;
		comp.setSortAscending(sortAscending);

		DefaultTableModel model = (DefaultTableModel) table.getModel();
		Vector v = model.getDataVector();
		// Rows are reordered in the model's own data vector; the item rows and the view follow.
		Collections.sort(v, comp);
		// Row indices have changed, so each item is remapped; without this, lookups by item text
		// would read the wrong rows.
		for (int i = 0; i < v.size(); i++) {
			valueMap.put(((Vector) v.get(i)).get(ITEM_COLUMN), new Integer(i));
		}
		// Tells the table that all rows changed, so it repaints in the new order.
		model.fireTableDataChanged();

		// update sort indicator
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn column = table.getTableHeader().getColumnModel()
					.getColumn(i);
			final boolean showSortIndicator = (i == tableColumnIndex);
			// Each column gets a new header renderer whose flag is true only for the clicked
			// column; the icon reads sortAscending when painted.
			column.setHeaderRenderer(new IconableRenderer(showSortIndicator) {
				public Icon getRendererIcon() {
					return Resources.getSortIndicator(sortAscending);
				}
			});

		}
	}

	/**
	 * Checks or clears every row to match the box; the notifications that follow set the box again
	 * from the count.
	 */
	public void onSelectAll() {
		setCheckListValues(inputSelectAll.isSelected());
	}

    /**
     * Ticked only when every item is checked; for example, 13 of 14 leaves it clear, and an empty
     * list gives 0 == 0 and ticks it.
     */
    public void itemChecked(int numberOfCheckedItems){
        inputSelectAll.setSelected(numberOfCheckedItems == valueMap.size());
    }
}
