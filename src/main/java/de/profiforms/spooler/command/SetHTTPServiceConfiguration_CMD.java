package de.profiforms.spooler.command;

import java.io.Serializable;

/**
 * Where the server's HTTP service (previews, job history) is reached. The port is a number in text
 * form.
 */
public class SetHTTPServiceConfiguration_CMD implements Serializable {

    private String protocol;
    private String host;
    private String port;

    public SetHTTPServiceConfiguration_CMD(String aProtocol, String aHost, String aPort) {
        protocol = aProtocol;
        host = aHost;
        port = aPort;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }
}
