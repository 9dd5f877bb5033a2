/*
 * Reads the release name and build number from build.properties once, when the class loads, and
 * joins them into a dotted version string. The major and minor numbers are then parsed from its
 * first and second dot-separated tokens.
 */
package com.lh.spooler;

import com.lh.spooler_client.Resources;

import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

public class OMSSpoolerVersion
  {
  static String versionInfo = "x.x.x";
  static {
    Properties p = new Properties();
    // A missing resource makes load throw NullPointerException, so either caught failure leaves
    // the default string.
    try {
      p.load(Resources.getClassLoader().getResourceAsStream("build.properties") );
      versionInfo = p.getProperty("release.name") + "." + p.getProperty("build.number");
      }
    catch(IOException ex) {
      }
    catch(NullPointerException ex) {
      }
  }

  public static String getVersion()
  {
    return versionInfo;
  } // public static String getVersion()

  public static int getMajorVersion()
  {
    StringTokenizer st = new StringTokenizer(versionInfo, ".");
    if (st.hasMoreTokens()) {
      // For "3.2.145" this returns 3.
      return Integer.parseInt(st.nextToken());
    } // if (st.hasMoreTokens()) {
    return -1;
  } // public static int getMajorVersion()

  public static int getMiniorVersion()
  {
    String Ret = "-1";
    StringTokenizer st = new StringTokenizer(versionInfo, ".");
    if (st.hasMoreTokens()) {
      st.nextToken();
      // Only a second token replaces "-1": "3.2.145" gives 2, while "3" gives -1.
      if (st.hasMoreTokens()) Ret = st.nextToken();
    } // if (st.hasMoreTokens()) {
    return Integer.parseInt(Ret);
  } // public static int getMiniorVersion()

}
