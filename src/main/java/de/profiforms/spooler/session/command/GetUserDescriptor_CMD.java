package de.profiforms.spooler.session.command;

import java.io.Serializable;

/**
 * Asks for the descriptor of the logged-in user; answered by SetUserDescriptor_CMD.
 */
public class GetUserDescriptor_CMD implements Serializable {
}
