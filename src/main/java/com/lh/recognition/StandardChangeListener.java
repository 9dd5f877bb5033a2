/*
 * Listener interface whose single method receives a StandardChangeEvent from its source.
 */
package com.lh.recognition;

import java.util.EventListener;

public interface StandardChangeListener extends EventListener {
	void StandarddataChanged(StandardChangeEvent e);
}
