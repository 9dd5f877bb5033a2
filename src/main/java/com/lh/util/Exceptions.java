package com.lh.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Exceptions {
	/**
	 * Returns the stack trace as printed by printStackTrace.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter w = new StringWriter();
		t.printStackTrace(new PrintWriter(w));
		return w.toString();
	}
}
