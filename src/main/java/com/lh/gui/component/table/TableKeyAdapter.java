package com.lh.gui.component.table;

import javax.swing.JComponent;

/**
 * Base of the key adapters for tables. attach registers the bindings in the input map of the given
 * condition (a JComponent.WHEN_* constant); this base has none of its own, subclasses call it and
 * add theirs.
 */
public class TableKeyAdapter {
	public void attach(JComponent aComponent, int condition) {
	}
}
