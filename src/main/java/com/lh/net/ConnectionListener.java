package com.lh.net;

import java.util.EventListener;

/**
 * Told when a connection is made or lost and when a data transfer starts or stops.
 */
public interface ConnectionListener extends EventListener {
	void connected(ConnectionEvent e);

	void disconnected(ConnectionEvent e);

	void transferStarted(ConnectionEvent e);

	void transferStopped(ConnectionEvent e);
}
