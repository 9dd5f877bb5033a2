package com.lh.spooler_client.printer.renderer;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer that shows a Boolean as one of two icons (either may be null for no icon) and no
 * text. Any value other than Boolean.TRUE counts as false.
 */
public class BooleanIconRenderer extends DefaultTableCellRenderer
{
	private Icon trueIcon;
	private Icon falseIcon;

	public BooleanIconRenderer(Icon aTrueIcon, Icon aFalseIcon)
	{
		trueIcon = aTrueIcon;
		falseIcon = aFalseIcon;
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	protected void setValue(Object aValue)
	{
		setIcon(Boolean.TRUE.equals(aValue) ? trueIcon : falseIcon);
		setText("");
	}
}
