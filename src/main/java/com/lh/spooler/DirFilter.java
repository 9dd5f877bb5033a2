/*
 * Accepts a name only when it resolves, within dir, to an existing directory.
 */
package com.lh.spooler;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the sub-directories (job directories).
 */
public class DirFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
        return new File(dir, name).isDirectory();
    }
}
