package com.lh.net;

import java.util.EventObject;

/**
 * Sent to ConnectionListeners; the source is the connection.
 */
public class ConnectionEvent extends EventObject {
	public ConnectionEvent(Object source) {
		super(source);
	}
}
