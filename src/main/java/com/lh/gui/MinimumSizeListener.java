package com.lh.gui;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Sets a component back to its minimum width and height whenever it is resized below them.
 */
public class MinimumSizeListener extends ComponentAdapter {
	private final int minWidth;
	private final int minHeight;

	public MinimumSizeListener(int minWidth, int minHeight) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
	}

	public void componentResized(ComponentEvent e) {
		Component c = e.getComponent();
		if (c.getWidth() < minWidth || c.getHeight() < minHeight) {
			c.setSize(Math.max(c.getWidth(), minWidth), Math.max(c.getHeight(), minHeight));
		}
	}
}
