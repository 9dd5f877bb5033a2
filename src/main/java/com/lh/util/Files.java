package com.lh.util;

import java.io.File;

public class Files {
	/**
	 * Deletes a file or a whole directory tree. Failures are ignored; nothing is thrown.
	 */
	public static void delete(String path) {
		File f = new File(path);
		if (f.isDirectory()) {
			osutil.deltree(path);
		} else {
			f.delete();
		}
	}
}
