package com.lh.spooler;

import de.profiforms.spooler.printer.lpr.LPRPrinterDriverDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class LPRPrinter
{
  /**
   * Delegates with xerox set to false.
   */
  public static boolean print(SpoolJob SpoolJob, Printer printer, int StartPage, int EndPage, int dfAID)
  {
     return print(SpoolJob, printer, StartPage,EndPage, dfAID, false);
  }
  
  /**
   * Sends the job's file to the queue of the printer's LPD (RFC 1179): the data file
   * dfA&lt;nnn&gt;&lt;host&gt; (nnn from dfAID), then the control file. With xerox the data starts
   * with the job ticket, which carries the page range. On failure the job gets the error in its
   * history and state 11, and false is returned.
   */
  public static boolean print(SpoolJob SpoolJob, Printer printer, int StartPage, int EndPage, int dfAID, boolean xerox)
  {
    LPRPrinterDriverDescriptor driver = (LPRPrinterDriverDescriptor) printer.getPrinterDescriptor().getDriverDescriptor();
    try
    {
      String host = InetAddress.getLocalHost().getHostName();
      String user = SpoolJob.getVar("User") == null ? "spooler" : SpoolJob.getVar("User");
      String title = SpoolJob.getVar("PrintShow") == null ? SpoolJob.getVar("ShowName") : SpoolJob.getVar("PrintShow");
      String name = "dfA" + String.valueOf(1000 + dfAID % 1000).substring(1) + host;
      String control = "H" + host + "\nP" + user + "\nJ" + title + "\nl" + name + "\nU" + name + "\nN" + title + "\n";
      byte[] ticket = xerox ? getJobTicket(SpoolJob, StartPage, EndPage, user).getBytes() : new byte[0];
      File file = new File(SpoolJob.getSourceName());
      Socket socket = new Socket(driver.getHostName(), driver.getPort());
      try
      {
        OutputStream out = socket.getOutputStream();
        InputStream in = socket.getInputStream();
        command(out, in, "\002" + driver.getQueueName() + "\n");
        command(out, in, "\003" + (ticket.length + file.length()) + " " + name + "\n");
        out.write(ticket);
        FileInputStream data = new FileInputStream(file);
        try
        {
          byte[] buff = new byte[4096];
          for (int len; (len = data.read(buff)) > -1; )
            out.write(buff, 0, len);
        }
        finally
        {
          data.close();
        }
        command(out, in, "\000");
        command(out, in, "\002" + control.getBytes().length + " c" + name.substring(1) + "\n");
        command(out, in, control + "\000");
      }
      finally
      {
        socket.close();
      }
      return true;
    }
    catch (Exception ex)
    {
      SpoolJob.addHistory("LPR " + driver.getQueueName() + "@" + driver.getHostName() + ":" + driver.getPort() + ": " + ex);
      SpoolJob.setState(SpoolJob.DELIVERYPROBLEM);
      return false;
    }
  }

  /** Writes one command or file end and reads the LPD's acknowledgement, which must be 0. */
  private static void command(OutputStream out, InputStream in, String command) throws IOException
  {
    out.write(command.getBytes());
    out.flush();
    if (in.read() != 0)
      throw new IOException("no acknowledgement for " + command.trim());
  }

  /**
   * baut ein JobTicket, welches vom XeroxPrinter benötigt wird
   * @param job SpoolJob
   * @param StartPage int startpage to print 
   * @param EndPage int endpage to print
   * @param UserName String sender name
   * @return String
   */
  public static String getJobTicket(SpoolJob job, int StartPage, int EndPage, String UserName)
  {
    String ticket = "%XRXbegin: 001.0300";
    String Jobtitle = null;
    if (job != null) {
      Jobtitle = job.getVar("PrintShow");
      if (Jobtitle == null) Jobtitle = job.getVar("Showname");
      if (Jobtitle == null) Jobtitle = "";
      // Title is the show name plus the job ID, e.g. "SHOW_42_"; with neither variable set it is
      // "_42_".
      Jobtitle += "_" + job.getJobID() + "_";
    }

    Jobtitle = Jobtitle.toUpperCase();

    ticket += "\n%XRXtitle: " + Jobtitle;    
    ticket += "\n%XRXsenderName: " + UserName;
    // The range is written when StartPage is at least 0, or when EndPage is 0..32766; a missing
    // bound is filled in, e.g. -1/5 gives "1 5" and 3/-1 gives "3 32767".
    if (((StartPage > -1) || (EndPage > -1) && (StartPage < 32767) && (EndPage < 32767)) && ((StartPage > -1) || (EndPage > -1))) {
      if (StartPage < 0) StartPage = 1;
      if (EndPage < 0) EndPage = 32767;
      ticket += "\n%XRXpagesToPrint: " + StartPage + " " + EndPage;
    }
    // The page range is reset on the job once the ticket is built, so it applies to a single
    // ticket.
    job.setVar("STARTPAGE", "-1");
    job.setVar("ENDPAGE", "-1");

    String XRXdisposition = job.getVar("XRXdisposition");
    if (XRXdisposition == null)
      XRXdisposition = "PRINT";
    ticket += "\n%XRXdisposition: " + XRXdisposition;
    ticket += "\n%XRXend\n";

    return ticket;
  }


}
