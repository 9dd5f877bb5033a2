/*
 * Event that carries only its source object, for StandardChangeListener.StandarddataChanged.
 */
package com.lh.recognition;

import java.util.EventObject;

public class StandardChangeEvent extends EventObject {
	public StandardChangeEvent(Object source) {
		super(source);
	}
}
