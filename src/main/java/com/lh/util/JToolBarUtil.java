package com.lh.util;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class JToolBarUtil {
	/**
	 * Clears blank button labels and narrows the margins of the toolbar's buttons.
	 *
	 * @param toolbar the toolbar whose buttons are adjusted
	 */
	public static void fixButtonsSize(JToolBar toolbar) {
		Component[] components = toolbar.getComponents();
		if (components != null) {
			for (Component c : components) {
				if (c instanceof JButton) {
					JButton btn = (JButton) c;
					String txt  = btn.getText();
					// A label of only whitespace, such as " ", is set to null so the button shows
					// its icon alone.
					if ((txt != null) && (txt.trim().length() == 0)) {
						btn.setText(null);
					}
					// Zero margin top and bottom, two pixels left and right, for compact toolbar
					// buttons.
					btn.setMargin(new Insets(0, 2, 0, 2));
				}
			}
		}
	}

}
