package de.profiforms.spooler.session.command;

import java.io.Serializable;

/**
 * Login refused.
 */
public class LoginFailed_CMD implements Serializable {
}
