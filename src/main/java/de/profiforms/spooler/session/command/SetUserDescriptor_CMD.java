/*
 * Serializable message wrapping one UserDescriptor; the constructor stores the reference as given,
 * and getDescriptor returns that same object with no null check.
 */
package de.profiforms.spooler.session.command;

import de.profiforms.user.UserDescriptor;
import java.io.Serializable;

/**
 * The (changed) descriptor of the logged-in user.
 */
public class SetUserDescriptor_CMD implements Serializable {

    private UserDescriptor descriptor;

    public SetUserDescriptor_CMD(UserDescriptor aDescriptor) {
        descriptor = aDescriptor;
    }

    public UserDescriptor getDescriptor() {
        return descriptor;
    }
}
