/*
 * Table cell editor that shows a boolean cell as one of two icons and flips it when the mouse is
 * released on it. getTableCellEditorComponent records the row, column and current value and picks
 * the matching icon. A mouse release on the label then sends the negated value to the table model
 * through setValueAtAssync and schedules stopCellEditing on the Swing event queue. The value
 * handed back as the editor value is read again from the model, not taken from the toggled flag.
 */
package com.lh.spooler_client.printer.renderer;

import com.lh.spooler_client.printer.AbstractTableModelAsync;
import com.lh.spooler_client.printer.PrinterTableModel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class BooleanIconEditorAsync extends AbstractCellEditor implements TableCellEditor
{
	private JLabel label;
	private Icon falseIcon;
	private Icon trueIcon;
	private boolean value;
	private int rowIndex;
	private int columnIndex;
	private JTable table;

	public BooleanIconEditorAsync(JTable aTable, Icon aTrueIcon, Icon aFalseIcon)
	{
		if ( !(aTable.getModel() instanceof AbstractTableModelAsync) )
			throw new IllegalArgumentException("table model is not instance of " + AbstractTableModelAsync.class.getName() + " but: " + aTable.getModel().getClass().getName());
		
		falseIcon = aFalseIcon;
		trueIcon = aTrueIcon;
		
		table = aTable;
		label = new JLabel();
		label.setOpaque(true);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.addMouseListener(new MouseAdapter()
		{
			@Override
            public void mouseReleased(final MouseEvent e)
			{
				onChangeValue();
			}
		});
		label.setBackground(aTable.getSelectionBackground());
	}
	
	@Override
    public boolean isCellEditable(EventObject aEvent)
	{
		boolean result;
		if (aEvent instanceof MouseEvent)
		{
			// Only a mouse event with exactly two clicks starts editing, so a single or triple
			// click does not; non-mouse starts fall back to AbstractCellEditor, which allows them.
			result = ((MouseEvent) aEvent).getClickCount() == 2;
		}
		else
			result = super.isCellEditable(aEvent);
		
		return result;
	}
	
	@Override
    public Component getTableCellEditorComponent(JTable aTable, Object aValue, boolean aIsSelected,
	        int aRow, int aColumn)
	{
		rowIndex = aRow;
		columnIndex = aColumn;
		// Unboxing into the boolean field means a null cell value throws NullPointerException.
		value = (Boolean) aValue;
		label.setIcon(getIconForValue(value));
		
		return label;
	}

	protected Icon getIconForValue(boolean value)
	{
		return value ? trueIcon : falseIcon;
	}
	
	@Override
    public Object getCellEditorValue()
	{
		Object value = (table.getModel()).getValueAt(rowIndex, columnIndex);
		
		return value;
	}

	protected void onChangeValue()
	{
		// stopCellEditing is queued rather than called directly, so it runs after this handler
		// returns, once the model update has been requested; for a true cell the model is sent
		// false.
		SwingUtilities.invokeLater(new Runnable()
		{

			public void run()
			{
				stopCellEditing();
			}
		});
		((PrinterTableModel) table.getModel()).setValueAtAssync(new Boolean(!value), rowIndex, columnIndex);
		
		
	}

	public Icon getFalseIcon()
	{
		return falseIcon;
	}

	public void setFalseIcon(Icon falseIcon)
	{
		this.falseIcon = falseIcon;
	}

	public Icon getTrueIcon()
	{
		return trueIcon;
	}

	public void setTrueIcon(Icon trueIcon)
	{
		this.trueIcon = trueIcon;
	}
	
}
