/*
 * Sends a print file to a printer's raw TCP port, optionally wrapped in PJL commands, and follows
 * the job through the printer's status replies. print resolves the host, opens the socket, checks
 * that the printer reports itself online, and writes a PJL header, the file bytes and a PJL
 * trailer. It then sends a status request every 5 seconds. Meanwhile the object's own thread (run)
 * reads the replies through checkPJLBack and parseback, writes the page count and panel text into
 * the job, and clears sendHeartBeat once the printer reports the end of the job named by stamp.
 * The two threads share job, stamp, RawPortIn, lastReadTime and the flags, and meet through
 * syncObj and wakeUp.
 */
package com.lh.spooler;

import com.lh.printerstatus.printerStatus;

import de.profiforms.spooler.printer.raw.RAWPrinterDriverDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * One instance serves successive jobs: print runs on the caller's thread while the instance's own
 * thread reads replies, and both work on the per-job fields below, so an instance handles one job
 * at a time.
 */
public class RAWPortPrinter extends Thread
{
   static ResourceBundleWrapper res = Config.res;
   /**
    * Falls back to the time in milliseconds when the constructor can't get the local address; it
    * appears in the default job stamp.
    */
   String IPAddress = "" + System.currentTimeMillis();
   SpoolJob job      = null;
   /**
    * stamp is the quoted job name sent in the PJL JOB and EOJ commands and searched for in replies
    * to spot this job's end; Endblip is the trailer built by the last print call.
    */
   String   stamp,
            Endblip;
   /**
    * Input side of the current socket, read by checkonline before the thread is woken and by run
    * afterwards.
    */
   InputStream RawPortIn;
   Socket socket;
   String Error = "";
   FileWriter fw = null;
   int waittime = 300000;
   /**
    * While true, print keeps sending status requests; the reader thread clears it when the job end
    * arrives, and volatile makes that change visible to the sending loop.
    */
   volatile boolean sendHeartBeat = true;
   /**
    * Set under syncObj by print to release run from its wait; run clears it, so a wake-up given
    * before run starts waiting is not lost.
    */
   boolean wakeUp = false;
   /**
    * Set once a reply shows timed status reports; from then on 60 seconds without any reply counts
    * as the printer being switched off.
    */
   boolean isTimedOn;
   /**
    * Set when the printer answered an SNMP request during the online check; from then on a failed
    * request in the heartbeat loop counts as switched off.
    */
   boolean isSnmpOn;
   boolean printerTurnedOff = false;
   Object syncObj = new Object();
   String pjlInfoStatus = "@PJL INFO STATUS";
   String heartBeatStr = "\033%-12345X@PJL \r\n" + pjlInfoStatus + "\r\n" + "\033%-12345X" + "\r\n";
   String Host;
   /**
    * print sets it true for each job; setPrinterTurnedOff then records the failure in the history
    * and state instead of only the last error.
    */
   boolean tryagain = true;
   /**
    * Time of the last reply, set by checkPJLBack and compared against the 60 second limit.
    */
   long lastReadTime = 0;
   /**
    * Pages printed by earlier attempts, taken from the job's PrintedPages variable and added to
    * the page count the printer reports.
    */
   int alreadyPrinted = 0;
   boolean useUstatusDevice = false;
   /** The panel text last put into the history. */
   String display;

   public RAWPortPrinter()
   {

      try
      {
         IPAddress = InetAddress.getLocalHost().getHostAddress();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }

   }


   /**
    * Sends the job's file to the host, port and with the PJL settings of the printer's RAW driver;
    * true when it was delivered.
    */
   public boolean print(SpoolJob SpoolJob, Printer printer, int StartPage, int EndPage)
   {
      // Throws ClassCastException when the printer's driver descriptor is not a RAW one.
      RAWPrinterDriverDescriptor driver = (RAWPrinterDriverDescriptor) printer.getPrinterDescriptor().getDriverDescriptor();
      // Cleared so the first panel text of this job is recorded even if it equals the last one of
      // the previous job.
      display = null;
      // The long form returns the error text, which stays empty when the job went through.
      return print(new File(SpoolJob.getSourceName()), driver.getHostName(), driver.getPort(), driver.isPjlActive(),
                   driver.isPjlRequestActive(), SpoolJob, StartPage, EndPage).length() == 0;
   }

   public String print( File f, String Host, int RawPort, boolean PJLactiv, boolean PJLRequestactiv)
   {
      // a throwaway job takes the history and state that the printing records
      return print(f,Host, RawPort,PJLactiv,PJLRequestactiv,new SpoolJob(),-1,-1);
   }

   public String print( File f, String Host, int RawPort, boolean PJLactiv, boolean PJLRequestactiv,SpoolJob job, int StartPage, int EndPage)
   {
      // Reset every field shared with the reader thread before this job uses it; a sendHeartBeat
      // or printerTurnedOff value left from the last job would skip the heartbeat loop or fail the
      // job at once.
      this.Error = "";
      this.job = job;
      this.isTimedOn = false;
      this.isSnmpOn  = false;
      this.tryagain = true;
      this.printerTurnedOff = false;
      System.currentTimeMillis();
      this.sendHeartBeat = true;
      byte[] buff = new byte[4096];
      int copied = 0;
      OutputStream RawPortOut = null;
      RawPortIn = null;
      alreadyPrinted = 0;
      InetAddress address = null;
      String stamp = "\"" + IPAddress + " " + System.currentTimeMillis() + "\"";
      String Jobtitle = null;
      String Printedpages = null;

      // A resumed job carries the pages already printed; an unparsable value leaves the count at
      // 0.
      Printedpages = job.getVar("PrintedPages");
      if (Printedpages != null)
      {
         try
         {
            alreadyPrinted = Integer.parseInt(Printedpages);
         }
         catch (Exception ex)
         {
         }
      }

      if (job != null)
      {
         // The job name prefers PrintShow, then Showname, then empty, followed by the job ID:
         // title Invoice and ID 42 give the stamp "Invoice(42)" with its quotes.
         Jobtitle = job.getVar("PrintShow");
         if (Jobtitle == null)
            Jobtitle = job.getVar("Showname");

         if (Jobtitle == null)
            Jobtitle = "";
         stamp = "\"" + Jobtitle + "(" + job.getJobID() + ")\"";
      }
      stamp.toUpperCase();
      this.stamp = stamp;

      String pjlPageState = "@PJL USTATUS PAGE = ON";
      String pjlDeviceState = "@PJL USTATUS DEVICE = ON";
      String pjlJobState = "@PJL USTATUS JOB = ON";
      String pjlTIMEDState = "@PJL USTATUS TIMED = 5";
      String pjlSTATUSOFF = "@PJL USTATUSOFF";
      String pjlJobStart = "@PJL JOB NAME = " + stamp;
      // The optional page range is appended to the JOB command: StartPage 3 and EndPage 5 give JOB
      // NAME = "Invoice(42)" START = 3  END = 5, and -1 leaves that bound out.
      if (StartPage > -1)
         pjlJobStart += " START = " + StartPage + " ";
      if (EndPage > -1)
         pjlJobStart += " END = " + EndPage + " ";

      String pjlJobEnd = "@PJL EOJ NAME = " + stamp;

      String pjlINFOUSTATUS = "@PJL INFO USTATUS";
      // The panel shows PrintShow or, when that is missing or empty, a text with the job ID;
      // resetDisplay clears it at the end.
      String DisplayText = job.getVar("PrintShow");
      if (DisplayText==null || DisplayText.length()<1)
      {
         DisplayText = "OMS-Spooler ID:" + job.getJobID();
      }
      String setDisplay = "@PJL RDYMSG DISPLAY = \"" + DisplayText + "\" ";
      String resetDisplay = "@PJL RDYMSG DISPLAY = \"\" ";

      // The header starts with the universal exit sequence; when status requests are on, it first
      // switches off earlier unsolicited reports, then asks for page, device and job reports plus
      // timed ones every 5 seconds, asks for the report settings and opens the named job.
      String Startblip = "\033%-12345X@PJL \r\n";
      if(PJLRequestactiv)
         Startblip += pjlSTATUSOFF + "\r\n" +
                      pjlPageState + "\r\n" +
                      pjlTIMEDState+ "\r\n"+
                      pjlDeviceState + "\r\n" +
                      pjlJobState + "\r\n" +
                      pjlINFOUSTATUS + "\r\n" +
                      pjlJobStart + "\r\n";

      Startblip = Startblip + setDisplay +
                    "\r\n" + "\033%-12345X";


      // The trailer closes the named job only when status requests are on, since only then was one
      // opened, and always resets the panel text.
      Endblip = "\033%-12345X@PJL \r\n" +
                (PJLRequestactiv?pjlJobEnd + "\r\n":"") +
                resetDisplay + "\r\n" + "\033%-12345X" + "\r\n";
      String heartBeatStr = "\033%-12345X@PJL \r\n" + pjlInfoStatus + "\r\n" + "\033%-12345X" + "\r\n";

      try
      {
         // An unresolvable host puts the job in state 11 with a message from the resource bundle,
         // which is also the return value.
         address = InetAddress.getByName(Host);
      }
      catch (Exception ex)
      {
         Error = Config.res.getString(
            "RawPortPrinter_Error_Hostname___could_not_be_resolved",
            new String[] { Host, ex.getMessage()});

         job.addHistory(Error);
         job.setState(11);


         ex.printStackTrace();
         return Error;
      }

      try
      {
         // Keep-alive is set on the socket, and the input stream is kept in a field for
         // checkonline and the reader thread.
         socket = new Socket(address, RawPort);
         socket.setKeepAlive(true);
         RawPortIn = socket.getInputStream();

         RawPortOut = socket.getOutputStream();
      }
      catch (Exception ex)
      {

         Error = Config.res.getString(
            "RawPortPrinter_RawPortPrinter_Error_Rawport___at___could_not_be_open",
            new String[]
            { "" + RawPort, Host, ex.getMessage()});
         ex.printStackTrace();
         job.addHistory(Error);
         job.setState(11);
         return Error;
      }

      // The online check needs both PJL flags because it relies on the printer answering status
      // requests; state 3 skips it, as it also stops the data copy.
      if (PJLactiv && PJLRequestactiv && (job.getState()!=3))
      {
         if (!checkonline(socket,job))
         {
            Error = "printer is offline";
            job.addHistory(Error);
            job.setState(11);
            try
            {
               closesocket(socket);
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
            }

            return Error;
         }
      }

      try
      {
         try
         {
            FileInputStream fileIn = null;
            try
            {
               fileIn = new FileInputStream(f);
               copied = 0;
               // pjlback.txt in the log directory is overwritten for each job and holds only the
               // header text, with a marker where the data goes.
               fw = new FileWriter(Config.LogDir + "pjlback.txt");
               fw.write(Startblip + "\n_________________________DATEN__________________________________________\n");
               fw.flush();
               fw.close();

               // The reader thread uses job, stamp and RawPortIn, which are set above; start() may
               // run only once per Thread, so later jobs wake the waiting loop in run through
               // syncObj.
               if (PJLactiv && PJLRequestactiv  && (job.getState()!=3))
                  if (!isAlive())
                     start();
                  else
                     synchronized (syncObj)
                     {
                        wakeUp = true;
                        syncObj.notify();
                     }

               if (PJLactiv)
                  RawPortOut.write(Startblip.getBytes());
               // Copies the file in 4096 byte chunks until end of file, stopping early when the
               // job's state turns to 3 while sending.
               while (copied > -1 && (job.getState()!=3))
               {
                  copied = fileIn.read(buff);

                  if (copied > -1)
                  {
                     RawPortOut.write(buff, 0, copied);
                  }
               }
               if (PJLactiv){
                  RawPortOut.write(Endblip.getBytes());
               }
               // State 15 marks the data as sent while the printer's job end report is still
               // awaited.
               if (PJLactiv && PJLRequestactiv  && (job.getState()!=3))
                  job.setState(15);

               fileIn.close();
               RawPortOut.flush();

            }
            catch (Exception e)
            {
               // A read or write failure closes the file and the socket, records the text as the
               // job's last error and returns it.
               e.printStackTrace();
               try
               {
                  if (fileIn != null)
                     fileIn.close();
                  closesocket(socket);
               }
               catch (Exception ex)
               {
                  ex.printStackTrace();
               }
               job.setLastError( "Read or write error " + e);
               return "Read or write error " + e;

            }

         }
         catch (Exception e)
         {
            job.addHistory(Error);
            job.setState(11);
            return "Output open error " + e;
         }
      }
      catch (Exception e)
      {
         job.setLastError( "Input open error " + e);
         return "Input open error " + e;
      }
     
      lastReadTime = System.currentTimeMillis();
      if (PJLactiv && PJLRequestactiv  && (job.getState()!=3))
      {
         try
         {
            // Every 5 seconds a status request is sent so the printer keeps replying, until the
            // reader thread sees the job end or the state turns to 3; an exception here, such as a
            // failed write, just ends the loop.
            while (sendHeartBeat  && (job.getState()!=3))
            {
                // With SNMP available, a printer that stops answering it is taken as switched off.
                if(isSnmpOn  && ! pingSnmpPrinter(socket.getInetAddress().getHostAddress())){
                   printerTurnedOff = true;
                }
     

                // With timed reports due every 5 seconds, 60 seconds without a reply means about
                // 12 missed reports.
                if(isTimedOn  && System.currentTimeMillis() - this.lastReadTime > 60000 ){
                   printerTurnedOff = true;
                }

               // A switched-off printer ends the job here: setPrinterTurnedOff records it and sets
               // the resume page, and its error text is returned.
               if(printerTurnedOff){
                  setPrinterTurnedOff(job);
                  try
                  {
                     closesocket(socket);
                  }
                  catch (Exception ex)
                  {
                     ex.printStackTrace();
                  }
                  return this.Error;
               }

               
               RawPortOut.write(heartBeatStr.getBytes());
               RawPortOut.flush();
               Thread.currentThread();
               Thread.sleep(5000);
            }
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
      try
      {
         // When the job reached state 3, the trailer goes over a fresh connection, closing the
         // named job and clearing the panel text.
         if(PJLactiv && (job.getState()==3))
         {
            closesocket(socket);
            socket = new Socket(address, RawPort);
            RawPortIn = socket.getInputStream();

            RawPortOut = socket.getOutputStream();
            // Print job end blip
            RawPortOut.write(Endblip.getBytes());
         }
         closesocket(socket);
      }
      catch (Exception ex)
      {
         // A failure to close or reconnect is added to the history and returned, without changing
         // the state.
         Error = Config.res.getString(
            "RawPortPrinter_RawPortPrinter_Error_Rawport___at___could_not_be_close",
            new String[]
            { "" + RawPort, Host, ex.getMessage()});
         job.addHistory(Error);

         return Error;
      }
      // Always empty at this point, which print(SpoolJob, ...) reads as success.
      return Error;
   }

   public void closesocket(Socket s) throws Exception
   {
      s.close();
   }

   /**
    * Reads the next status reply of the printer (upper case), or null when the connection ended.
    * The page count goes to PrintedPages (after the pages printed before a resume), a new panel
    * text to the history. The job end reported for PJLAuth (the job's stamp) ends the heartbeat.
    */
   public String checkPJLBack( InputStream RawPortIn, String PJLAuth, SpoolJob job)
   {
      // Blocks until the printer sends something; a read error or end of stream returns null,
      // which ends the reading loop in run.
      byte[] buff = new byte[2048];
      int len;
      try
      {
         len = RawPortIn.read(buff);
      }
      catch (Exception ex)
      {
         return null;
      }
      if (len < 0)
         return null;
      String back = new String(buff, 0, len).toUpperCase();
      // Every reply, of any kind, restarts the 60 second silence limit used when timed reports are
      // on.
      lastReadTime = System.currentTimeMillis();
      String[] arr = parseback(back);
      // The reported count is added to earlier pages: 4 pages from a previous attempt and a report
      // of 2 give PrintedPages 6.
      if (!arr[0].equals("-1"))
         job.setVar("PrintedPages", "" + (alreadyPrinted + Integer.parseInt(arr[0])));
      // The panel text goes to the history only when it changed, so repeated timed reports of the
      // same text add one entry.
      if (!arr[1].equals("no information") && !arr[1].equals(display))
         job.addHistory(display = arr[1]);
      // Only the text after the last job report is searched, and it must hold END and this job's
      // stamp; the stamp is upper-cased to match the reply.
      int jobIndex = back.lastIndexOf("@PJL USTATUS JOB");
      if (jobIndex > -1 && back.indexOf("END", jobIndex) > -1 && back.indexOf(PJLAuth.toUpperCase(), jobIndex) > -1)
         sendHeartBeat = false;
      return back;
   }

   /**
    * Reads the printer's status replies while the heartbeat of a job runs, then waits for print
    * to wake it for the next job.
    */
   public void run()
   {
      // Runs for the life of the object: the inner loop reads replies until the heartbeat ends or
      // the connection closes, then the thread waits for the next job.
      while (true)
      {
         while (sendHeartBeat && checkPJLBack(RawPortIn, stamp, job) != null)
            ;
         synchronized (syncObj)
         {
            try
            {
               // The loop guards against waking without a job, and clearing the flag makes the
               // next round wait again; an interrupt is ignored and the thread goes back to
               // reading.
               while (!wakeUp)
                  syncObj.wait();
               wakeUp = false;
            }
            catch (InterruptedException ex)
            {
            }
         }
      }
   }

   /**
    * Returns the text between the first pair of double quotes, else the trimmed text after the
    * first equals sign, else the whole trimmed line: DISPLAY="READY" gives READY, and for
    * ONLINE=TRUE Index1 is 0, Index2 is -1 and the equals branch gives TRUE.
    */
   private String parseValue(String pagesLine)
   {
      String Value = null;
      int Index1, Index2, Index3;
      Index1 = pagesLine.indexOf("\"") + 1;
      Index2 = pagesLine.indexOf("\"", Index1);
      Index3 = pagesLine.indexOf("=") + 1;

      if (Index1 > -1 && Index2 > -1)
         Value = pagesLine.substring(Index1, Index2).trim();
      else if (Index3 > -1)
         Value = pagesLine.substring(Index3).trim();
      return Value;
   }

   /**
    * Returns the page count, panel text and online value from the last matching lines of a reply,
    * with -1, no information and FALSE when a line is missing; a timed report in the reply also
    * turns on the silence check.
    */
   public String[] parseback(String back)
   {

      if(back.lastIndexOf("@PJL USTATUS TIMED")>-1)
          this.isTimedOn = true;


      // The page count is the text on the line after the last page report header: "@PJL USTATUS
      // PAGE\r\n12\r\n" gives 12.
      String pagecountString = "@PJL USTATUS PAGE" + "\r\n";
      String[] arr = new String[]{"-1","no information","FALSE"};

      int lastPageIndex = back.lastIndexOf(pagecountString);
      int lastPageIndexEnd = back.indexOf('\r', lastPageIndex + pagecountString.length()+1);
      if (lastPageIndex > -1 & lastPageIndexEnd > -1)
      {
         arr[0] = back.substring(lastPageIndex + pagecountString.length(),lastPageIndexEnd).trim();
      }


      int lastDisplayIndex =-1;
      // When a device report is present, the panel text comes from the first DISPLAY line after
      // its last occurrence; otherwise the last DISPLAY line anywhere is used.
      int ustatusDeviceIndex = back.lastIndexOf("@PJL USTATUS DEVICE");

      if(ustatusDeviceIndex<0)
          lastDisplayIndex = back.lastIndexOf("\n" + "DISPLAY");
      else
          lastDisplayIndex = back.indexOf("\n" + "DISPLAY",ustatusDeviceIndex);

      // The offsets 9 here and 8 for ONLINE step past the newline, the keyword and one more
      // character before looking for the line end.
      int lastDisplayIndexEnd = back.indexOf('\r', lastDisplayIndex + 9);
      if (lastDisplayIndex > -1 & lastDisplayIndexEnd > -1)
      {
         String DisplayValue = parseValue(back.substring(lastDisplayIndex, lastDisplayIndexEnd));
         if (DisplayValue != null)
            arr[1] = DisplayValue;
      }


      int lastOnlineIndex = back.lastIndexOf("\n" + "ONLINE");
      int lastOnlineIndexEnd = back.indexOf('\r', lastOnlineIndex + 8);
      if (lastOnlineIndex > -1 & lastOnlineIndexEnd > -1)
      {
         String OnlineValue = parseValue(back.substring(lastOnlineIndex, lastOnlineIndexEnd));
         if (OnlineValue != null){
            arr[2] = OnlineValue;
         }
      }

      return arr;
   }

   /**
    * Asks for a status report and polls up to 10 times, 2 seconds apart, for a reply; ONLINE=TRUE
    * returns true after checking whether the printer answers SNMP, while any other ONLINE value
    * adds the panel text to the history and returns false. A reply without an ONLINE line keeps
    * the polling going, and no reply within the ten rounds or an exception returns false.
    */
   public boolean checkonline(Socket s,SpoolJob job)
   {
      try
      {
         s.getOutputStream().write(heartBeatStr.getBytes());
         // Heat Puls
         for (int i = 0; i < 10; i++)
         {
            if (RawPortIn.available() > 0)
            {
               String back = "";
               int j = 0;
               byte[] buff = new byte[2048];
               while (RawPortIn.available() > 0)
               {
                  j = RawPortIn.read(buff);
                  if (j > -1)
                  {
                     String part = new String(buff, 0, j).toUpperCase();
                     back += part;
                  }
               }

               if(back.lastIndexOf("@PJL USTATUS TIMED")>-1)
                  this.isTimedOn = true;

               int lastOnlineIndex = back.lastIndexOf("\n" + "ONLINE");
               int lastOnlineIndexEnd = back.indexOf('\r', lastOnlineIndex + 8);
               if (lastOnlineIndex > -1 & lastOnlineIndexEnd > -1)
               {
                  String OnlineValue = parseValue(back.substring(lastOnlineIndex, lastOnlineIndexEnd));
                  System.err.println("PrinterOnline=" + OnlineValue);
                  if (OnlineValue != null)
                  {
                     if (OnlineValue.equalsIgnoreCase("true"))
                     {
                        this.isSnmpOn = pingSnmpPrinter(s.getInetAddress().getHostAddress()); 
                        return true;
                     }
                     else
                     {
                        int lastDisplayIndex = back.lastIndexOf("\n" + "DISPLAY");
                        int lastDisplayIndexEnd = back.indexOf('\r', lastDisplayIndex + 9);
                        if (lastDisplayIndex > -1 & lastDisplayIndexEnd > -1)
                        {
                           String DisplayValue = parseValue(back.substring(lastDisplayIndex, lastDisplayIndexEnd));
                           if (DisplayValue != null)
                           {
                              job.addHistory(DisplayValue);
                           }
                        }
                        return false;
                     }
                  }
               }
            }
            Thread.currentThread();
            Thread.sleep(2000);
         }
         return false;
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      return false;
   }
    /**
     * True when the SNMP get request to the address throws nothing; the value it returns is not
     * looked at.
     */
    public boolean  pingSnmpPrinter(String IP_Addr){
            try{
                printerStatus.performeGetRequest("1.3.6.1.2.1.1.1.0",IP_Addr);
            }catch(Exception ex){
                return false;
            }
            return true;
    }

    /**
     * Marks the job failed with state 11 and sets STARTPAGE one past the reported count, so
     * PrintedPages 6 gives STARTPAGE 7; without a count no STARTPAGE is set.
     */
    public void setPrinterTurnedOff(SpoolJob job){
            Error = "printer was turned off";
            if(tryagain){
                job.addHistory( this.Error);
                job.setState(11);
                String printedPages = "-1";
                try{
                    printedPages = job.getVar("PrintedPages");
                    if (printedPages != null)
                    {
                        printedPages = "" + ( Integer.parseInt(printedPages) + 1);
                        job.setVar("STARTPAGE", printedPages );
                    }
                }catch(Exception ex){
                   ex.printStackTrace();
                }
            }else{
                job.setLastError( this.Error);
            }
    }


}
