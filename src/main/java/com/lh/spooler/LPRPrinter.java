package com.lh.spooler;

public class LPRPrinter
{
  /**
   * Delegates with xerox set to false.
   */
  public static boolean print(SpoolJob SpoolJob, Printer printer, int StartPage, int EndPage, int dfAID)
  {
     return print(SpoolJob, printer, StartPage,EndPage, dfAID, false);
  }
  
  public static boolean print(SpoolJob SpoolJob, Printer printer, int StartPage, int EndPage, int dfAID, boolean xerox)
  {
    // Both print overloads end here, so every call throws a RuntimeException.
    throw new RuntimeException("method is subject to be removed");
  } //public static boolean print(SpoolJob SpoolJob, Printer printer, int StartPage, int EndPage, int dfAID, boolean xerox) {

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

    Jobtitle.toUpperCase();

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
