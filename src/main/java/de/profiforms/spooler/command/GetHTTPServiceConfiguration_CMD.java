package de.profiforms.spooler.command;

import java.io.Serializable;

/**
 * Asks for the server's HTTP service; answered by SetHTTPServiceConfiguration_CMD.
 */
public class GetHTTPServiceConfiguration_CMD implements Serializable {
}
