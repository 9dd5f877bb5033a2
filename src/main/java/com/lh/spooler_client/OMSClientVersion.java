package com.lh.spooler_client;

import java.io.InputStream;
import java.util.Properties;

/**
 * Title:        Spooler-Client
 * Description:  Retrieve the version number of this client program from build.properties.
 */

public class OMSClientVersion {

    static String versionInfo = "x.x.x";

    static {
        // Read once, at class load. A missing file or any load error keeps "x.x.x". Missing keys
        // give "null" parts, e.g. "null.null".
        Properties p = new Properties();
        try (InputStream in = Resources.getClassLoader().getResourceAsStream("build.properties")) {
            p.load(in);
            versionInfo = p.getProperty("release.name") + "." + p.getProperty("build.number");
        } catch (Exception e) {
            // keep the default version info
        }
    }

    public static String getVersionInfo() {
        return versionInfo;
    }
}
