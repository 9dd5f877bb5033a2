package com.lh.spooler;

import de.profiforms.spooler.printer.raw.RAWPrinterDriverDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Titel:        OMS-SpoolServer
 * Beschreibung: Druck in eine Datei oder auf ein Geraet: ein RAW-Drucker mit Port 0, dessen
 *               Host der Datei- oder Geraetename ist.
 */

public class FilePrinter
{
  /**
   * Appends the job's file, between the PJL blips for the page range, to the file or device named
   * by the printer's host. On failure the job gets the error in its history and state 11.
   */
  public static boolean print(SpoolJob SpoolJob, Printer printer, int StartPage, int EndPage)
  {
      String[] blips = getPJLBilps(SpoolJob, printer, StartPage, EndPage);
      RAWPrinterDriverDescriptor driver = (RAWPrinterDriverDescriptor) printer.getPrinterDescriptor().getDriverDescriptor();
      String error = copy(new File(SpoolJob.getSourceName()), new File(driver.getHostName()), SpoolJob, blips[0], blips[1], printer);
      if (error.length() == 0)
        return true;
      SpoolJob.addHistory(error);
      SpoolJob.setState(SpoolJob.DELIVERYPROBLEM);
      return false;
  }

  /** Copies until the end of the input or until the job is aborted; returns "" or the error. */
  private static String copy(File Input, File Output, SpoolJob job, String Startblip, String Endblip, Printer printer)
  {
      try (FileInputStream in = new FileInputStream(Input);
           FileOutputStream out = new FileOutputStream(Output, true))
      {
        out.write(Startblip.getBytes());
        byte[] buff = new byte[4096];
        for (int len; job.getState() != SpoolJob.ABORTED && (len = in.read(buff)) > -1; )
          out.write(buff, 0, len);
        out.write(Endblip.getBytes());
        out.close();
        in.close();
        return "";
      }
      catch (Exception ex)
      {
        return printer.getName() + ": " + ex;
      }
  }

  /**
   * The PJL start and end blips of the job when the printer's driver has PJL on: the job name
   * with the page range (-1 for no limit) and the panel text; two empty texts otherwise.
   */
  public static String[] getPJLBilps(SpoolJob job, Printer printer, int StartPage, int EndPage)
  {
      if (!((RAWPrinterDriverDescriptor) printer.getPrinterDescriptor().getDriverDescriptor()).isPjlActive())
        return new String[] {"", ""};
      String title = job.getVar("PrintShow") == null ? job.getVar("ShowName") : job.getVar("PrintShow");
      String stamp = "\"" + title + "(" + job.getJobID() + ")\"";
      String start = "@PJL JOB NAME = " + stamp + (StartPage > -1 ? " START = " + StartPage : "") + (EndPage > -1 ? " END = " + EndPage : "");
      return new String[] {"\033%-12345X@PJL \r\n" + start + "\r\n@PJL RDYMSG DISPLAY = " + stamp + " \r\n\033%-12345X",
                           "\033%-12345X@PJL \r\n@PJL EOJ NAME = " + stamp + "\r\n@PJL RDYMSG DISPLAY = \"\" \r\n\033%-12345X\r\n"};
  }

}
