package com.lh.util;

import java.awt.Component;
import java.awt.Frame;

public class Frames {
	/**
	 * Returns the first Frame among the component and its parents. The parent of a window is its
	 * owner, so a dialog leads to the frame that owns it. Null if there is none.
	 */
	public static Frame getParentFrame(Component c) {
		for (Component p = c; p != null; p = p.getParent()) {
			if (p instanceof Frame) {
				return (Frame) p;
			}
		}
		return null;
	}
}
