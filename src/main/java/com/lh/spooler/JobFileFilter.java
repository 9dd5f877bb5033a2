package com.lh.spooler;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the job file of a job directory: &lt;id&gt;/&lt;id&gt;.xml.
 */
public class JobFileFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
        return name.equals(dir.getName() + ".xml") && new File(dir, name).isFile();
    }
}
