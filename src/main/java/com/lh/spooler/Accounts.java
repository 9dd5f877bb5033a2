package com.lh.spooler;

import de.profiforms.user.UserDescriptor;
import de.profiforms.util.HashUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

/**
 * The accounts of the admin client, in the properties file accounts.properties of the config
 * directory: "name.password" holds the SHA-256 hex of the password, "name.privileges" the
 * granted privilege names, separated by commas. The file is read at every login, so edits apply
 * without a restart.
 */
public class Accounts {

	/**
	 * @return the descriptor of the account, or null when the name is unknown or the password wrong
	 */
	static synchronized UserDescriptor login(String fileName, String name, String password) throws IOException {
		Properties accounts = load(fileName);
		String hash = accounts.getProperty(name + ".password");
		if (hash == null || !hash.equalsIgnoreCase(HashUtil.sha256Hex(password)))
			return null;
		String privileges = accounts.getProperty(name + ".privileges", "").trim();
		return new UserDescriptor(name, privileges.length() == 0 ? Collections.EMPTY_LIST
				: Arrays.asList(privileges.split("\\s*,\\s*")));
	}

	static synchronized void setPassword(String fileName, String name, String password) throws IOException {
		Properties accounts = load(fileName);
		accounts.setProperty(name + ".password", HashUtil.sha256Hex(password));
		OutputStream out = new FileOutputStream(fileName);
		try {
			accounts.store(out, "name.password = SHA-256 hex of the password, name.privileges = privilege names");
		} finally {
			out.close();
		}
	}

	private static Properties load(String fileName) throws IOException {
		Properties accounts = new Properties();
		InputStream in = new FileInputStream(fileName);
		try {
			accounts.load(in);
		} finally {
			in.close();
		}
		return accounts;
	}
}
