/*
 * Holds the current user's descriptor; isGranted answers false while none is set or after reset,
 * otherwise asks the descriptor.
 */
package com.lh.spooler_client.session;

import de.profiforms.user.UserDescriptor;

public class UserSession {
	private UserDescriptor descriptor;

	public UserDescriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(final UserDescriptor aDescriptor) {
		descriptor = aDescriptor;
	}

	public void reset() {
		descriptor = null;
	}

	public boolean isGranted(String aCommand) {
		return descriptor == null ? false : descriptor.isGranted(aCommand);
	}
}
