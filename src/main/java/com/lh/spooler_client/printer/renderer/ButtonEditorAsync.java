package com.lh.spooler_client.printer.renderer;

import com.lh.spooler_client.printer.AbstractTableModelAsync;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * Die Klasse stellt einen Knopf als Editor Komponente bereit
 * 
 */
public abstract class ButtonEditorAsync extends AbstractCellEditor implements TableCellEditor
{
	private JButton button;
	private JTable table;
	private Object value;
	private int rowIndex;
	private int columnIndex;

	public ButtonEditorAsync(JTable aTable)
	{
		if ( !(aTable.getModel() instanceof AbstractTableModelAsync) )
			throw new IllegalArgumentException("table model is not instance of " + AbstractTableModelAsync.class.getName() + " but: " + aTable.getModel().getClass().getName());

		table = aTable;
		button = createButton();
	}

	private JButton createButton()
	{
		JButton res = new JButton();
		res.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				onButtonPressed();
			}
		});
		res.setFont(table.getFont());
		res.setBackground(table.getSelectionBackground());
		// With no border and leading alignment, the button looks like the plain cell text it
		// covers.
		res.setBorder(null);
		res.setHorizontalAlignment(SwingConstants.LEADING);

		return res;
	}

	public Component getTableCellEditorComponent(JTable aTable, Object aValue, boolean aIsSelected, int aRow,
	        int aColumn)
	{
		rowIndex = aRow;
		columnIndex = aColumn;
		// Kept as the starting value that onEdit receives.
		value = aValue;
		button.setText(String.valueOf(aValue));

		return button;
	}

	@Override
    public Object getCellEditorValue()
	{
		// Returns the model's current value. The edited result is written only by onButtonPressed.
		return table.getModel().getValueAt(rowIndex, columnIndex);
	}

	/**
	 * das Event wird aufgerufen, wenn ein Knopf Klick erfolgt ist um ein Edit zu ermöglichen
	 * 
	 * @param aTable
	 * @param aValue
	 * @param aRow
	 * @param aColumn
	 * @return the value that was edited by a GUI i.e. an object with includes a starting value
	 */
	public abstract Object onEdit(JTable aTable, Object aValue, int aRow, int aColumn);

	/**
	 * Event to be called an button pressing
	 */
	private void onButtonPressed()
	{
		// onEdit runs on the event thread and gets the value captured when editing began.
		Object res = onEdit(table, value, rowIndex, columnIndex);
		// Editing is cancelled rather than stopped, so the table does not write getCellEditorValue
		// back. The row and column fields still name the edited cell for the call below.
		cancelCellEditing();
		((AbstractTableModelAsync) table.getModel()).setValueAtAssync(res, rowIndex, columnIndex);
	}
}
