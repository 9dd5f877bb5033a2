/*
 * Handles the account and server commands of one client connection. The constructor registers the
 * object as processor for six command classes and as RPC target of its Connection, and
 * processMessage then dispatches each incoming command by type and answers through
 * connection.sendMessage. Password checks go to the accounts file in the user manager's config
 * dir. The admin password is checked against the hash kept in Config, and a new admin hash is
 * saved and pushed to every connection of the ClientDaemon. Most branches read the UserDescriptor
 * that login stored on the connection.
 */
package com.lh.spooler;

import com.lh.rpc.RPCUtil;

import de.profiforms.common.GenericMessageProcessorInt;
import de.profiforms.spooler.command.GetHTTPServiceConfiguration_CMD;
import de.profiforms.spooler.command.GetServerName_CMD;
import de.profiforms.spooler.command.LogUserAction_CMD;
import de.profiforms.spooler.command.SetHTTPServiceConfiguration_CMD;
import de.profiforms.spooler.command.SetServerName_CMD;
import de.profiforms.spooler.session.command.ChangeAdminPasswordFailed_CMD;
import de.profiforms.spooler.session.command.ChangeAdminPasswordOK_CMD;
import de.profiforms.spooler.session.command.ChangeAdminPassword_CMD;
import de.profiforms.spooler.session.command.ChangeUserPasswordFailed_CMD;
import de.profiforms.spooler.session.command.ChangeUserPasswordOK_CMD;
import de.profiforms.spooler.session.command.ChangeUserPassword_CMD;
import de.profiforms.spooler.session.command.GetUserDescriptor_CMD;
import de.profiforms.spooler.session.command.LoginFailed_CMD;
import de.profiforms.spooler.session.command.LoginOK_CMD;
import de.profiforms.spooler.session.command.SetUserDescriptor_CMD;
import de.profiforms.user.UserDescriptor;
import de.profiforms.util.HashUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The session commands of a client connection: login, user descriptor, passwords, server name,
 * HTTP service, user actions and the server version.
 */
public class SessionCommands implements GenericMessageProcessorInt {
	/**
	 * User actions are logged under the fixed category spooler.user-action, not under this class
	 * name.
	 */
	private static final Logger log = Logger.getLogger("spooler.user-action");
	private final Connection connection;

	SessionCommands(Connection connection) {
		this.connection = connection;
		// Only these six command types are routed here; a message of any other type falls through
		// every branch of processMessage and gets no answer.
		Class[] commands = {GetUserDescriptor_CMD.class, ChangeUserPassword_CMD.class, ChangeAdminPassword_CMD.class,
				GetServerName_CMD.class, GetHTTPServiceConfiguration_CMD.class, LogUserAction_CMD.class};
		for (int i = 0; i < commands.length; i++)
			connection.addProcessor(commands[i], this);
		// The RPC target registration is separate from the typed processors above; getVersionData
		// answers with an RPC document instead of a command object.
		connection.addRPCTarget(this);
	}

	private String getAccountsFile() {
		// Directory and file name are joined without a separator, so getConfigdir must end with
		// one.
		return connection.spooler.getUserManager().getConfigdir() + "accounts.properties";
	}

	/**
	 * Answers &lt;getUser user password/&gt; with LoginOK_CMD, or LoginFailed_CMD (also when the
	 * accounts file can't be read).
	 */
	void login(Element getUser) {
		// Stays null when Accounts.login rejects the user or throws, so both cases end in
		// LoginFailed_CMD.
		UserDescriptor descriptor = null;
		try {
			descriptor = Accounts.login(getAccountsFile(), getUser.getAttribute("user"), getUser.getAttribute("password"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stored before answering, even when null, so a failed login replaces any descriptor left
		// from an earlier login on this connection.
		connection.setUserDescriptor(descriptor);
		if (descriptor == null)
			connection.sendMessage(new LoginFailed_CMD());
		else
			connection.sendMessage(new LoginOK_CMD(descriptor, connection.connectionUser.getUserDocument().toString()));
	}

	public void getVersionData(Element command) {
		Document doc = RPCUtil.createMessageDocument();
		Element answer = RPCUtil.addCommandNode(doc.getDocumentElement(), "setVersionData");
		answer.setAttribute("version", OMSSpoolerVersion.getVersion());
		answer.setAttribute("dbDialect", "");
		connection.sendRPC(doc);
	}

	public void processMessage(Object message) throws Exception {
		// Read once per message; the user password and user action branches call getUserName on
		// it, so they rely on a login having set it.
		UserDescriptor descriptor = connection.getUserDescriptor();
		if (message instanceof GetUserDescriptor_CMD) {
			connection.sendMessage(new SetUserDescriptor_CMD(descriptor));
		} else if (message instanceof ChangeUserPassword_CMD) {
			ChangeUserPassword_CMD change = (ChangeUserPassword_CMD) message;
			String name = descriptor.getUserName();
			// The old password is verified by a full login against the accounts file; code 2
			// answers a wrong old password, code 1 a new password equal to the old one.
			if (Accounts.login(getAccountsFile(), name, change.getOldPassword()) == null) {
				connection.sendMessage(new ChangeUserPasswordFailed_CMD(2, new HashMap()));
			} else if (change.getNewPassword().equals(change.getOldPassword())) {
				connection.sendMessage(new ChangeUserPasswordFailed_CMD(1, new HashMap()));
			} else {
				Accounts.setPassword(getAccountsFile(), name, change.getNewPassword());
				connection.sendMessage(new ChangeUserPasswordOK_CMD(change.getNewPassword()));
			}
		} else if (message instanceof ChangeAdminPassword_CMD) {
			changeAdminPassword((ChangeAdminPassword_CMD) message);
		} else if (message instanceof GetServerName_CMD) {
			// The local address of the client's socket is the interface that client reached, so on
			// a host with several interfaces each client gets the address it can use.
			InetAddress address = connection.client.getLocalAddress();
			// Joined as host name, address and spooler version, separated by "/".
			connection.sendMessage(new SetServerName_CMD(address.getHostName() + "/" + address.getHostAddress() + "/"
					+ OMSSpoolerVersion.getVersion()));
		} else if (message instanceof GetHTTPServiceConfiguration_CMD) {
			// Points the client at that same local address with the fixed HttpService.PORT, sent
			// as text.
			connection.sendMessage(new SetHTTPServiceConfiguration_CMD("http",
					connection.client.getLocalAddress().getHostAddress(), String.valueOf(HttpService.PORT)));
		} else if (message instanceof LogUserAction_CMD) {
			log.info(descriptor.getUserName() + ": " + ((LogUserAction_CMD) message).getAction());
		}
	}

	/**
	 * The admin password (the hash PictureType of the config) is checked like the client does and
	 * saved with the config, which goes to every client again.
	 */
	private void changeAdminPassword(ChangeAdminPassword_CMD change) {
		Config config = connection.spooler.getConfig();
		// Both passwords are trimmed before hashing and comparing, so " secret " and "secret" give
		// the same SHA-256 hex and count as equal.
		if (!HashUtil.sha256Hex(change.getOldPassword().trim()).equals(config.getPasswordHash())) {
			connection.sendMessage(new ChangeAdminPasswordFailed_CMD(2, new HashMap()));
		} else if (change.getNewPassword().trim().equals(change.getOldPassword().trim())) {
			connection.sendMessage(new ChangeAdminPasswordFailed_CMD(1, new HashMap()));
		} else {
			// The new hash replaces the text of the first PictureType element of a freshly built
			// config document, which is set and saved before OK is sent.
			Document doc = config.createConfigDocumentWithoutAdditionalTags();
			doc.getElementsByTagName("PictureType").item(0).setTextContent(HashUtil.sha256Hex(change.getNewPassword().trim()));
			config.setConfigDocument(doc);
			config.save();
			connection.sendMessage(new ChangeAdminPasswordOK_CMD(change.getNewPassword()));
			ClientDaemon daemon = connection.spooler.getClientDaemon();
			// Every connection of the daemon, this one included, gets the updated config document
			// queued.
			for (int i = 0; i < daemon.connections.size(); i++)
				((Connection) daemon.connections.get(i)).sendDoctoQueue(config.getConfigDocument());
		}
	}
}
