package de.profiforms.spooler.command;

import java.io.Serializable;

/**
 * Asks the server for its name; answered by SetServerName_CMD.
 */
public class GetServerName_CMD implements Serializable {
}
