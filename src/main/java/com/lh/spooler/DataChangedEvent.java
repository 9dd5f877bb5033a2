/*
 * Event that carries only its source object, for DataChangedListener.dataChanged.
 */
package com.lh.spooler;

import java.util.EventObject;

public class DataChangedEvent extends EventObject {
    public DataChangedEvent(Object source) {
        super(source);
    }
}
