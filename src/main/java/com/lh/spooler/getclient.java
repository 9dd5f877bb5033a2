/*
 * Serves one LPD connection on its own thread. run reads newline-terminated command lines byte by
 * byte and command turns each into an action code. The switch then acknowledges it, stores a
 * control file in cbuf or a data file under wd/<id>/<id>.in, or answers status and admin requests;
 * logparse, getcfaparams and laenge pull the fields apart. Once both a control and a data file
 * have arrived, a SpoolJob is saved. The thread then waits on lpd3.get_permission so jobs of a
 * queue go out in number order, and hands the job to lpd3.addjob. A failure is reported, fails a
 * job that was already numbered, and deletes the temporary file.
 */
package com.lh.spooler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;

class getclient extends Thread
{

  /** 	bundle-ressourcen */
  static ResourceBundleWrapper res = Config.res;

  Socket csocket;
  /**
   * Job number: it starts as the constructor value and is replaced by a fresh number from
   * lpd3.get_queuenumber when the receive-job command arrives; it also names the data directory
   * and file.
   */
  long id = -1;
  /**
   * Byte count of the data file as announced in its subcommand; 0 or less makes case 5 refuse the
   * file.
   */
  long dlen = 0;
  /**
   * c_file and d_file record that a control file and a data file arrived; both true ends the loop
   * and leads to job creation.
   */
  boolean c_file = false;
  boolean d_file = false;
  boolean work = true;
  /**
   * Set once a receive-job command is accepted. After that, command reads a later 02 line
   * containing a blank as a control-file subcommand, and the catch block only releases and fails a
   * queued job when it is set.
   */
  boolean job = false;
  /**
   * Cleared when the data stream ends early or the length is refused; after the loop that becomes
   * an exception, so the catch block removes the partial file.
   */
  boolean transfer = true;
  /**
   * True only while the first command is handled, because it is cleared after every switch; a
   * failure then with a zero first byte is reported as a spool query instead of an error.
   */
  boolean sapquery = true;
  boolean issorted=false;
  /**
   * One letter/value pair per control-file line whose letter is not H, J or P; pstore collects
   * those letters in order.
   */
  String[][] params = null;
  final StringBuffer pstore = new StringBuffer();
  /**
   * Chunk size for data-file reads; case 5 lowers it for the final chunk and it stays lowered.
   */
  int bufsize = 32768;
  /**
   * x numbers received files starting at 10; xcfa and xdfa keep the number each file got, so xcfa
   * is 10 only when the control file came first.
   */
  int xcfa = 0;
  int xdfa = 0;
  int x = 10;
  int timeout;
  File wd;
  File tempdat = null;
  SpoolJob sj = null;
  BufferedOutputStream temp = null;
  BufferedInputStream inpu = null;
  DataOutputStream outpu = null;

  String host; /* to be used in host class of control file */
  String user; /* to be used in user class of control file */
  String jobname=""; /* to be used in mail message */
  String queuename;

  /**
   * cbuf holds the current command line, or the control file behind a leading line feed; name and
   * xlen receive the name and length fields split out by command.
   */
  byte[] cbuf;
  byte[] netbuf;
  byte[] name;
  byte[] xlen;
  int i; /* index */
  int k; /* read position in the command line */
  byte bb;
  public getclient(Socket client, long nextjobid, File dir, int t)
  {
    this.csocket = client;
    this.id = nextjobid;
    this.wd = dir;
    this.timeout = t;
  }

  @Override
  public void run()
  {
    try
    {
      // The timeout bounds every blocking read, including each single-byte read of a command line,
      // so an idle client ends in the catch block.
      csocket.setSoTimeout(timeout);
      this.outpu = new DataOutputStream(csocket.getOutputStream());
      this.inpu = new BufferedInputStream(csocket.getInputStream(), bufsize *2);

      while (work)
      {
        // Fresh zeroed buffers on each pass keep name and xlen zero-terminated for the loops and
        // for laenge, which stop at the first zero.
        k = 0;
        cbuf = new byte[4096];
        name = new byte[256];
        xlen = new byte[16];

        // Reading one byte at a time consumes nothing past the line feed. k only advances past a
        // non-zero byte, so after a line feed k is the line length including it, while a zero byte
        // stops the loop with k unchanged.
        do
        {
          inpu.read(cbuf, k, 1);
        } while ((cbuf[k] != 0) && (cbuf[k++] != 0x0A) );

        switch (command(cbuf, name, xlen, job))
        {

          case 0:
          {
            break;
          }

          case 1:
          {
            work = false;
            break;
          }

          case 2:
          {
            work = false;
            break;
          }

          case 3:
          {
            // Acknowledges the control-file subcommand before its content is read.
            outpu.write(0);

            // The line feed at index 0 lets logparse match the first line like any other, since it
            // only matches a letter that follows a line feed.
            cbuf[0] = 10;
            cbuf[4095] = 10;

            i = 1;

            // Reads until the zero byte that ends the control file; the announced length in xlen
            // is not used. Once i reaches 4094, further bytes overwrite that slot and only the
            // final zero advances i, so cbuf[4095] keeps its line feed and nothing is written past
            // it.
            while (cbuf[i - 1] != 0)
            {
              inpu.read(cbuf, i, 1);

              if( i < 4094 || cbuf[i] == 0 ) {
                  i++;
              }
            }

            // 72, 80, 74 and 78 are the ASCII letters H, P, J and N. A missing line yields an
            // empty string, so without a J line the N line supplies the job name.
            this.host = logparse(cbuf, i, 72);
            this.user = logparse(cbuf, i, 80);
            this.jobname = logparse(cbuf, i, 74);
            if(jobname.equalsIgnoreCase(""))this.jobname = logparse(cbuf, i, 78);
            getcfaparams(i);
            c_file = true;
            xcfa = x++;
            break;
          }

          case 4:
          {
            // While paused, a new job is refused with 1 and the connection ends.
            if( lpd3.pause ) {
                outpu.write(1);
                work = false;
                break;
            }
            job = true;
            i = 0;

            while (name[i] != 0)
            {
              i++;
            }

            // name was filled up to the line feed, so the first zero marks the end of the queue
            // name.
            queuename = new String(name, 0, i);
            // When ordering is on, the new number is also recorded so that get_permission holds
            // this job until earlier ones of the same queue have been handed over.
            id = lpd3.get_queuenumber(queuename);
            break;
          }

          case 5:
          {
            // Example: wd /spool and id 42 give the file /spool/42/42.in.
            File dir = new File(wd.getPath()+File.separator+id);
            dir.mkdirs();
            tempdat = new File(wd.getPath()+File.separator+id+File.separator+id+".in");
            temp = new BufferedOutputStream(new FileOutputStream(tempdat), (bufsize * 2));

            // laenge also yields 0 for non-numeric text, which the else branch answers with 1
            // before ending the session.
            dlen = laenge(xlen);
            outpu.write(0);

            netbuf = new byte[bufsize];

            long counter = 0;

            if ((dlen > 0))
            {

              do
              {


                // Shrinking the last read to the remaining bytes leaves the zero byte that follows
                // the data in the stream; e.g. dlen 40000 with chunks of 32768 reads 32768, then
                // 7232.
                if ((counter + bufsize) > dlen)
                {
                  bufsize = (int) (dlen - counter);
                }

                i = inpu.read(netbuf, 0, bufsize);

                // A read of 0 just loops again. -1 means the client closed early: the transfer is
                // marked failed, d_file is still set below so the loop ends, and the exception
                // after the loop cleans up.
                if( i > 0) {
                    temp.write(netbuf, 0, i);
                    counter += i;
                } else if( i < 0 ) {
                    transfer = false;
                    break;
                }

                if (inpu.available() == 0)
                {
                  try
                  {
                    Thread.sleep(100);
                  }
                  catch (Exception e)
                  {
                  }
                }
                else
                {
                  Thread.yield();
                }

              }
              while (counter < dlen);

              d_file = true;
              temp.close();
              xdfa = x++;

            }
            else
            {
              outpu.write(1);
              work = false;
              transfer = false;

            }

            break;
          }


          case 6:
          {
            // Echoes the status request without its command byte, line feed included, as the
            // answer.
            outpu.write(cbuf, 1, k - 1);

            if( lpd3.infomail ) {
              // k-2 drops the command byte and the line feed from the queue text.
              sendmessage("PrinterQueue " + new String(cbuf, 1, k-2) + " ready\n");
            }

            work = false;
            break;
          }

          case 7:
          {
            work = false;
            break;
          }

          case 20:
          {

            // Admin request: answers byte 34 and the current packet counter as a four-byte
            // big-endian int, then mailling applies the request.
            outpu.write(34);
            outpu.writeInt(lpd3.pcc(false));

            mailling(cbuf);

            work = false;
            break;
          }

          default:
          {
            outpu.write(1);
            work = false;
            break;
          }
        }

        sapquery = false;

        if ((c_file == true) && (d_file == true))
        {
          /* Transfer and Spoolprocesses completed all Files has been transferred */
          work = false;

          if( transfer == true) {
              // the jobname can contain an extension (as in ps files for example),
              // so cut off everything from the last point
              if(jobname.equals(""))jobname="unknown";
              String BaseName = jobname;
              // Example: C:\docs\report.ps loses .ps, then everything through the backslash,
              // giving report; a slash at the very start or end is left in place.
              if(jobname.lastIndexOf(".") > 0)BaseName = jobname.substring(0,jobname.lastIndexOf("."));

              // some protocoll adds paths to the name, so cut off till last "/" or "\"
              int lastSlashPos = BaseName.lastIndexOf("/");
              if(lastSlashPos < 0)lastSlashPos = BaseName.lastIndexOf("\\");
              if(lastSlashPos > 0 && lastSlashPos < (BaseName.length()-1))
                 BaseName = BaseName.substring(lastSlashPos+1,BaseName.length());

              // ok name is fix for genereation, goto job
              sj = new SpoolJob(id,lpd3.JobDir,wd.getPath()+File.separator);
              sj.setSourceName(tempdat.toString());
              sj.setVar("Host",host);
              sj.setVar("User",user);
              sj.setSpooler(lpd3.spooler);
              sj.setVar("BaseName",BaseName);
              sj.setVar("JobPrinter",queuename);
              sj.setVar("Jobname",jobname);
              sj.setVar("ShowName",BaseName); // default
              sj.setVar("Interface","LPD"); // default
              if( queuename == null)queuename = "unknown"; // set default when no queue name was received
              sj.setQueueName(queuename);
              sj.setSortVar(queuename);
              sj.setIncomingSize(dlen);
              // Each extra control-file line becomes a variable such as LPDParameter_L holding the
              // text after its letter.
              if( params != null ) {
                  for(int i=0;i<params.length;i++) {
                      sj.setVar("LPDParameter_"+params[i][0],params[i][1]);
                  }
              }

              sj.setState(1);
              sj.save();
          }
        }
        else if (work)
        {
          // Acknowledges the handled command or file; skipped on the final step and whenever the
          // session ends.
          outpu.write(0);
        }
      }
      // Final acknowledgment, sent only when the control file came before the data file, because
      // then the loop wrote no ack for the last file.
      if (xcfa == 10)
      {
        outpu.write(0);
      }

      inpu.close();
      outpu.close();
      csocket.close();

      // Throwing routes a failed transfer through the catch block, which deletes the temporary
      // file and fails the job.
      if (transfer == false)
      {
        throw new Exception("module lpd3_getclient: Filetransfer failed");
      }
      else if (c_file && d_file)
      {
        if( lpd3.infomail ) { // Generate mail
          sendmessage(id+" -- "+queuename+" -- "+host+" -- "+user+" -- "+jobname+" -- "+dlen+" bytes\n");
        }
        // Polls every 75 ms until no smaller job number of the same queue is still listed and the
        // job handler is not locked.
        while(!lpd3.get_permission(queuename,id)) {
            try {
                Thread.sleep(75);
            } catch (Exception ee) { };
        };
        lpd3.addjob(sj);
        return;

      }
    }

    catch (Exception e)
    {
      if (lpd3.infomail && sapquery && cbuf[0] == 0)
      {
        sendmessage("SAP SpoolQuery \n");
      }
      else
      {
        System.err.println("module lpd3_getclient_code:" + cbuf[0] + "\n:" + e.toString());
        if (lpd3.infomail)
        {
          sendmessage(id + " - lpd3_error_code:" + cbuf[0] + "\n:" + e.toString() + "\n");
        }
      } /* end sapquery */
      // Removing the entry from the ordering list keeps later jobs of this queue from waiting
      // forever; a state-8 job carries the error text to the handler.
      if( job == true ) {
          // release SpoolJob - must abort with generall error message
          lpd3.reset_permission(queuename,id);
          SpoolJob sj = new SpoolJob(id,lpd3.JobDir,wd.getPath()+File.separator);
          sj.setState(8);
          sj.setLastError(Config.res.getString("lpd3_LPD_Error___",new String[]{""+cbuf[0]+"\n"+e.toString()}));
          lpd3.addjob(sj);
      }

      // Each close has its own try, so one failure, or a stream that was never opened, does not
      // skip the rest.
      try
      {
        inpu.close();
      }
      catch (Exception e1)
      {
      }
      ;

      try
      {
        outpu.close();
      }
      catch (Exception e1)
      {
      }

      try
      {
        csocket.close();
      }
      catch (Exception e1)
      {
      }

      try
      {
        temp.close();
      }
      catch (Exception e1)
      {
      }

      try
      {
        tempdat.delete();
      }
      catch (Exception e1)
      {

      }

    }
  }


/**
 * Maps a command line to an action code. First byte 0 gives 0 and above 19 gives 20. 01 gives 1
 * when bare, else 2. 02 gives 4 with the queue name in pqueu, or 3 when job is set and a blank
 * follows the count, with the count in lenBuf and the file name in pqueu. 03 gives 5, or 6 when
 * the count does not start with a digit. 04 and 05 with an operand give 6 and 7; anything else
 * gives 100. Example: after a receive job, 02 "123 cfA001host" LF gives 3 and lenBuf 123.
 */
private byte command(byte[] cmd, byte[] pqueu, byte[] lenBuf, boolean job)
{

  if (cmd[0] > 19)
  {
    return 20;
  }

  if (cmd[0] == 0)
  {
    return cmd[0];
  }

  byte code = 100;
  boolean whitespace = false;
  int i = 1;
  int k = 1;
  int j = 0;

  // Stops on the first tab, vertical tab, form feed or space after cmd[1], leaving i on it; that
  // blank separates the count from the name.
  while (cmd[i++] != 0)
  {

    if ((cmd[i] == 9) || (cmd[i] == 11) || (cmd[i] == 12) || (cmd[i] == 32))
    {
      whitespace = true;
      break;
    }

  }

  if ((cmd[0] == 1) && (cmd[1] == 10))
  {
    return 1;
  }
  else if ((cmd[0] == 1) && (cmd[1] != 10))
  {
    return 2;
  }
  else if (cmd[0] == 2)
  {
    code = 4;

    if (whitespace && job)
    {
      code = 3;

      for (k = 1; k < i; k++)
      {
        lenBuf[k - 1] = cmd[k];
      }
      k++;
    }

    while (cmd[k] != 10)
    {
      pqueu[j++] = cmd[k++];
    }

    return code;
  }

  else if (cmd[0] == 3)
  {
    code = 5;

    for (k = 1; k < i; k++)
    {
      lenBuf[k - 1] = cmd[k];
    }

    // Steps over the blank so the name starts after it.
    k++;

    while (cmd[k] != 10 && cmd[k] != 0)
    {
      pqueu[j++] = cmd[k++];
    }

    if ((lenBuf[0] < 48) || (lenBuf[0] > 57))
    {
      code = 6;
    }

    return code;

  }
  else if ((cmd[0] == 4) && (cmd[1] != 10))
  {
    code = 6;
  }

  else if ((cmd[0] == 5) && (cmd[1] != 10))
  {
    code = 7;
  }

  return code;
}


/**
 * Parses the bytes before the first zero as a decimal count, e.g. 4096 followed by zeros gives
 * 4096; empty or non-numeric text gives 0.
 */
private long laenge(byte[] B)
{
  int i = 0;
  int len = B.length;

  while ((i < len) && (B[i++] != 0))
  {}

  try
  {
    return Long.parseLong(new String(B, 0, i - 1));
  }
  catch (NumberFormatException ne)
  {
    return 0;
  }
}


/**
 * Collects the letter of each control-file line other than H, J and P into pstore, then pairs each
 * letter with the value logparse finds for it; a repeated letter gets the first line's value each
 * time.
 */
private void getcfaparams(int i)
{
  for (int z = 1; z < i; z++)
  {
    if ((cbuf[z - 1] == 10) &&
        (cbuf[z] != 72) &&
        (cbuf[z] != 74) &&
        (cbuf[z] != 80) &&
        (cbuf[z] != 0))
    {
       pstore.append((char)cbuf[z]);
    }
  }

  if( pstore.length() > 0 ) {
     this.params = new String[pstore.length()][2];

     for(int z=0;z<pstore.length();z++) {
        params[z][0]=pstore.substring(z,z+1);
        params[z][1]=logparse(cbuf,i,pstore.charAt(z));
     }
  }

}

/**
 * Returns the text after the first line in cbuf[0..i) that starts with search, up to the next line
 * feed or zero; e.g. LF "Hpc1" LF "Pbob" LF with P gives bob. If no line matches, z ends at i and
 * the start becomes i+1, so the result is empty.
 */
private String logparse(byte[] cbuf, int i, int search)
{


  int z;
  int j;


  for (z = 1; z < i; z++)
  {

    if ((cbuf[z] == search) && (cbuf[z - 1] == 10))
    { /* line feed & search */
       break;
    }
  }

  z++;
  j = z;

  for (z = j; z < i; z++)
  {

    if ((cbuf[z] == 10) || (cbuf[z] == 0))
    {
        break;
    }

  }

  return new String(cbuf,j,z-j);
}

/**
 * 0x14 and 0x15 set and clear the pause that makes case 4 refuse jobs; 0x16 and 0x17 pass the
 * whole line to lpd3.mailhost to add or remove a status receiver.
 */
private void mailling(byte[] cmd)
{
  switch (cmd[0])
  {
    case 0x14:
    {
      lpd3.pause = true;
      break;
    }

    case 0x15:
    {
      lpd3.pause = false;
      break;
    }

    case 0x16:
    {
      lpd3.mailhost(new String(cmd), true);
      break;
    }

    case 0x17:
    {
      lpd3.mailhost(new String(cmd), false);
      break;
    }

    default:
    {
      break;
    }
  }
}

/**
 * Sends the text as one UDP datagram to each registered receiver, then raises the shared packet
 * counter once; errors are ignored so a notice cannot end the session.
 */
private void sendmessage(String message)
{
  byte[] buf = message.getBytes();
  DatagramSocket dsocket = null;
  try
  {
    dsocket = new DatagramSocket();
    for (int i = 0; i < lpd3.maillist.size(); i++)
    {
      mailuser mu = (mailuser) lpd3.maillist.get(i);
      DatagramPacket packet = new DatagramPacket(buf, buf.length, mu.adress,mu.hostport);
      dsocket.send(packet);
    }
    lpd3.pcc(true);
  }
  catch (Exception e)
  {
  }
  finally
  {
    if (dsocket != null)
    {
      dsocket.close();
    }
  }
}

}
