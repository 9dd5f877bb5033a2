package com.lh.gui.component.table;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * A table renderer that can show an icon next to the value (e.g. a sort indicator). Used as a
 * header renderer (row -1) it paints in the look of the table header. The icon is
 * getRendererIcon(), shown only while showIcon is set; subclasses may override getRendererIcon.
 */
public class IconableRenderer extends DefaultTableCellRenderer {
	private boolean showIcon;
	private boolean showText = true;
	private Icon rendererIcon;

	public IconableRenderer(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (row < 0) {
			JTableHeader header = table == null ? null : table.getTableHeader();
			if (header != null) {
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
			}
			setValue(value);
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			setHorizontalAlignment(CENTER);
			setHorizontalTextPosition(LEADING);
		} else {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		if (!showText) {
			setText(null);
		}
		setIcon(showIcon ? getRendererIcon() : null);
		return this;
	}

	public Icon getRendererIcon() {
		return rendererIcon;
	}

	public void setRendererIcon(Icon icon) {
		rendererIcon = icon;
	}

	public void setShowIcon(boolean show) {
		showIcon = show;
	}

	/** Shows the icon only, without the value text. */
	public void showTextDisabled() {
		showText = false;
	}
}
