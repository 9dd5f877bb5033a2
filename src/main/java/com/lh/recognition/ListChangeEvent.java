/*
 * Event that carries only its source object, for ListChangeListener.ListdataChanged.
 */
package com.lh.recognition;

import java.util.EventObject;

public class ListChangeEvent extends EventObject {
	public ListChangeEvent(Object source) {
		super(source);
	}
}
