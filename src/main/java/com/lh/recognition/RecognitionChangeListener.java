/*
 * Listener interface whose single method receives a RecognitionChangeEvent from its source.
 */
package com.lh.recognition;

import java.util.EventListener;

public interface RecognitionChangeListener extends EventListener {
	void RecognitionDataChanged(RecognitionChangeEvent e);
}
