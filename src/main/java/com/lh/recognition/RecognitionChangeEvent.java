/*
 * Event that carries only its source object, for RecognitionChangeListener.RecognitionDataChanged.
 */
package com.lh.recognition;

import java.util.EventObject;

public class RecognitionChangeEvent extends EventObject {
	public RecognitionChangeEvent(Object source) {
		super(source);
	}
}
