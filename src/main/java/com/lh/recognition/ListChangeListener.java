/*
 * Listener interface whose single method receives a ListChangeEvent from its source.
 */
package com.lh.recognition;

import java.util.EventListener;

public interface ListChangeListener extends EventListener {
	void ListdataChanged(ListChangeEvent e);
}
