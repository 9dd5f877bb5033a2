package de.profiforms.spooler.filter.command;

import java.io.Serializable;

/**
 * Asks for a new filter ID; answered by SetNextFilterID_CMD.
 */
public class GetNextFilterID_CMD implements Serializable {
}
