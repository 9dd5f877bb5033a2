package com.lh.spooler;

import java.io.File;

/**
 * Titel:        OMS-SpoolServer
 * Beschreibung: Alle Methoden sind zur Entfernung vorgesehen und werfen
 *               eine RuntimeException.
 */

public class FilePrinter
{
  /**
   * Every method throws a RuntimeException at once; none reads its arguments or prints anything.
   */
  public static boolean print(SpoolJob SpoolJob, Printer printer, int StartPage, int EndPage)
  {
      throw new RuntimeException("method is subject to be removed");
  }

  private static String copy(File Input, File Output, SpoolJob job, String Startblip, String Endblip, Printer printer)
  {
      throw new RuntimeException("method is subject to be removed");
  }

  public static String[] getPJLBilps(SpoolJob job, Printer printer, int StartPage, int EndPage)
  {
      throw new RuntimeException("method is subject to be removed");
  }

}
