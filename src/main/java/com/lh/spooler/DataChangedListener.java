/*
 * Listener interface whose single method receives a DataChangedEvent from its source.
 */
package com.lh.spooler;

import java.util.EventListener;

public interface DataChangedListener extends EventListener {
    void dataChanged(DataChangedEvent e);
}
