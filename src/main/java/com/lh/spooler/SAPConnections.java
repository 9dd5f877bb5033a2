package com.lh.spooler;

import com.lh.util.XmlDocument;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The connections to the SAP systems of the server settings: with SAP active the spooler registers
 * at the gateway of each host of SAP/HostName (several separated by ";"), port 3300 + system
 * number, as the output management system named by ROMS, and holds the connection.
 */
public class SAPConnections {
	private static final Vector connections = new Vector();

	/** Closes the connections and, with SAP active, opens them again. */
	static synchronized void restart(Config config) {
		for (int i = 0; i < connections.size(); i++)
			((SAPConnection) connections.get(i)).close();
		connections.clear();
		if (!config.isSAPactiv())
			return;
		String systemNo = config.getSAPSystemNo().trim();
		int port = 3300 + (systemNo.length() == 0 ? 0 : Integer.parseInt(systemNo));
		String[] hosts = config.getSAPHostName().split(";");
		for (int i = 0; i < hosts.length; i++) {
			if (hosts[i].trim().length() > 0) {
				SAPConnection connection = new SAPConnection(hosts[i].trim(), port, config.getROMS());
				connections.add(connection);
				connection.start();
			}
		}
	}

	/**
	 * &lt;SAPState state&gt;&lt;SAPConn host state&gt;&lt;error&gt;…&lt;/error&gt;&lt;/SAPConn&gt;…&lt;/SAPState&gt;
	 */
	static synchronized XmlDocument getState(Config config) {
		XmlDocument doc = new XmlDocument();
		Element state = doc.createElement("SAPState");
		state.setAttribute("state", Config.res.getString(config.isSAPactiv() ? "SAP_active" : "SAP_inactive"));
		doc.appendChild(state);
		for (int i = 0; i < connections.size(); i++) {
			SAPConnection connection = (SAPConnection) connections.get(i);
			Element conn = doc.createElement("SAPConn");
			conn.setAttribute("host", connection.host);
			conn.setAttribute("state", Config.res.getString(connection.connected ? "SAP_connected" : "SAP_not_connected"));
			conn.appendChild(XmlDocument.createNode(doc, "error", connection.error));
			state.appendChild(conn);
		}
		return doc;
	}

	/** Closes the connection to the host and drops it from the list. */
	static synchronized void remove(String host) {
		for (int i = connections.size() - 1; i > -1; i--) {
			SAPConnection connection = (SAPConnection) connections.get(i);
			if (connection.host.equals(host)) {
				connection.close();
				connections.remove(i);
			}
		}
	}

	/**
	 * Registers with the program ID at the gateway, which answers "OK ...", and holds the
	 * connection until one side closes it.
	 */
	private static class SAPConnection extends Thread {
		final String host;
		final int port;
		final String programID;
		final Socket socket = new Socket();
		volatile boolean connected;
		volatile String error = "";

		SAPConnection(String host, int port, String programID) {
			super("SAP " + host);
			this.host = host;
			this.port = port;
			this.programID = programID;
		}

		public void run() {
			try {
				socket.connect(new InetSocketAddress(host, port), 10000);
				socket.getOutputStream().write((programID + "\n").getBytes("UTF-8"));
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String answer = in.readLine();
				connected = answer != null && answer.startsWith("OK");
				error = connected ? "" : String.valueOf(answer);
				while (connected && in.readLine() != null);
				error = connected ? Config.res.getString("SAP_connection_closed") : error;
			} catch (IOException e) {
				error = e.getMessage();
			}
			connected = false;
			close();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
