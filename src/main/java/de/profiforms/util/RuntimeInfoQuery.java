/*
 * Writes facts about the running program to a log4j logger at info level: a fixed list of system
 * properties, the default locale, the processor count and the maximum heap. After these, each
 * VersionPropertiesLoader registered through withExtraProperties logs the entries of its
 * class-path resource. The loaders run in the order they were added, and all of this repeats on
 * every call to query.
 */
package de.profiforms.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Logs facts about the running program: JVM, operating system, user, memory and, through
 * extra property loaders, the build.
 */
public class RuntimeInfoQuery {

    private static final String[] SYSTEM_PROPERTIES = {"java.version", "java.vendor", "java.home",
            "java.vm.name", "java.vm.version", "os.name", "os.version", "os.arch", "user.name",
            "user.home", "user.dir", "file.encoding", "java.class.path"};

    private final List extraProperties = new ArrayList();

    /**
     * Returns this object so several loaders can be chained before query is called.
     */
    public RuntimeInfoQuery withExtraProperties(VersionPropertiesLoader aLoader) {
        extraProperties.add(aLoader);
        return this;
    }

    public void query(Logger aLogger) {
        for (int i = 0; i < SYSTEM_PROPERTIES.length; i++) {
            aLogger.info(SYSTEM_PROPERTIES[i] + " = " + System.getProperty(SYSTEM_PROPERTIES[i]));
        }
        Runtime rt = Runtime.getRuntime();
        aLogger.info("default locale = " + Locale.getDefault());
        aLogger.info("available processors = " + rt.availableProcessors());
        // Division binds before concatenation and is integer, so bytes become whole megabytes
        // rounded down: 536870912 bytes logs as 512 MB.
        aLogger.info("max memory = " + rt.maxMemory() / (1024 * 1024) + " MB");
        for (Iterator it = extraProperties.iterator(); it.hasNext();) {
            ((VersionPropertiesLoader) it.next()).log(aLogger);
        }
    }

    /**
     * Reads a properties resource from the class path (e.g. build.properties) and logs its
     * entries, each key prefixed with the given name.
     */
    public static class VersionPropertiesLoader {

        private final String prefix;
        private final String resourceName;

        public VersionPropertiesLoader(String aPrefix, String aResourceName) {
            prefix = aPrefix;
            resourceName = aResourceName;
        }

        /**
         * Package-private, so query is the way these entries get logged.
         */
        void log(Logger aLogger) {
            Properties p = new Properties();
            InputStream in = RuntimeInfoQuery.class.getClassLoader().getResourceAsStream(resourceName);
            // A missing resource only gives a warning, so query still goes on with the next
            // loader.
            if (in == null) {
                aLogger.warn(prefix + ": resource not found: " + resourceName);
                return;
            }
            try {
                p.load(in);
                in.close();
            } catch (Exception e) {
                aLogger.warn(prefix + ": can't read " + resourceName, e);
                return;
            }
            // Keys are sorted through a TreeSet so the order is stable: keys version and build are
            // logged as prefix.build before prefix.version.
            for (Iterator it = new TreeSet(p.keySet()).iterator(); it.hasNext();) {
                String key = (String) it.next();
                aLogger.info(prefix + "." + key + " = " + p.getProperty(key));
            }
        }
    }
}
