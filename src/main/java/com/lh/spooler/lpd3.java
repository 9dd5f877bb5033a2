package com.lh.spooler;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Vector;

/**
  Lpd-Daemon Main Class
*/

public class lpd3
{
  private static int port = 515;

  static int pccount = 0;

  /**
    Default Timeout for Job commands
   */
  static int timeout = 20 * 60 * 1000; // 20 Minutes

  /**
   * number of queue names in nam_queue
   */
  static int nam_queue_size = 0;

  static long lfn;
  static boolean isstarted = false;

  static boolean infomail = false;
  static boolean lpd3mailactive = false;
  static boolean newmail = false;

  static boolean pause = false;
  static boolean qsort = true;

  static Vector maillist = new Vector();

  static InetAddress thisaddress = null;

  static ThreadGroup tgroup;

  static Spooler spooler;

  static String JobDir;

  static ArrayList lfn_queue = new ArrayList();

  static String[] nam_queue;

/**
* set address for lpd-service
* @param adr a <code>InetAddress</code> value
*/
  static void set_address(InetAddress adr)
  {
    thisaddress = adr;
  }

/**
 * get the Queuenumber of <code>queuename</code>
 *
 * @param queuename a <code>String</code> value
 * @return a <code>long</code> value
 */
  static synchronized long get_queuenumber(String queuename)
  {
    lfn = spooler.getVariables().getNewUniqueNumber("JOBID");
    if( qsort || nam_queue_size != 0) lfn_queue.add(new jobs(queuename,lfn));
    return lfn;
  }

/**
 * get the permission to start a job with the Queuenumber of <code>queuenamen</code>
 *
 * @param queuenamen a <code>String</code> value
 * @param queuenumber a <code>long</code> value
 * @return a <code>boolean</code> value
 */

  static synchronized boolean get_permission(String queuenamen,long queuenumber) {
    if( !qsort && nam_queue_size == 0) return true;
    if( nam_queue_size != 0) { //check for names
        boolean found = false;
        for(int i = 0;i<nam_queue_size;i++) { if(queuenamen.compareToIgnoreCase(nam_queue[i])==0) { found = true; break; }}
        if( !found ) {
            for(int i=0; i<lfn_queue.size();i++) {
                jobs j = (jobs)lfn_queue.get(i);
                if(j.queuename.compareTo(queuenamen)==0) {
                    lfn_queue.remove(i);
                    break;
                }
            }
            return true;
        }
    }

    if(spooler.getJobHandler().isSpoolJob_lock()) return false;

    for(int i=0;i<lfn_queue.size();i++) {
        jobs j = (jobs)lfn_queue.get(i);
        if( j.queuename.compareToIgnoreCase(queuenamen)==0) {
            if( j.jobid < queuenumber )  return false;
            lfn_queue.remove(i);
            return true;
        }
    }
    return true;
  }

  static synchronized void reset_permission(String queuenamen,long queuenumber) {
      if( !qsort && nam_queue_size == 0) return;

      for(int i=0; i<lfn_queue.size();i++) {
          jobs j = (jobs)lfn_queue.get(i);
          if(j.queuename.compareToIgnoreCase(queuenamen)==0 && j.jobid == queuenumber) {
              lfn_queue.remove(i);
              break;
          }
      }
  }

  static void setqueuesort(Vector queues) {
      nam_queue_size=queues.size();
      nam_queue = new String[queues.size()];
      for(int i=0;i<nam_queue_size;i++) nam_queue[i] = queues.get(i).toString();
      lfn_queue = new ArrayList();
      qsort = false;
  }

  static void setsort(boolean sorted) {
          qsort = sorted;
          if(!qsort) lfn_queue = new ArrayList();
          nam_queue = null;
          nam_queue_size = 0;
  }

/**
set Port of lpd-service
 * @param newport a <code>int</code> value
 */
  static void setport(int newport)
  {
    port = newport;
  }

/**
get Port of lpd-service
 * @return a <code>int</code> value
 */
  static int getport()
  {
    return port;
  }

  /**
  set delay time for timeout
  */
  static void settimeout(int t)
  {
    timeout = t;
  }

  /**
   * get delay time for timeout
   */
  static int gettimeout()
  {
    return timeout;
  }

  /**
   * Constructor of class lpd3
   */

  public lpd3(Spooler spooler)
  {
     this.spooler = spooler;
  }

  static synchronized void addjob(SpoolJob spooljob) // Generate Job from getclient parameters
  {
      spooler.getJobHandler().addSpoolJob(spooljob);
  }

  /**
   * Main to start lpd-Serivce
   *
   * @param nummer a <code>long</code> value
   * @param spoolinvz a <code>String</code> value
   * @return a <code>int</code> value
   */
  public static int start(long nummer, String spoolinvz, String Jobdir)
  {
    JobDir=Jobdir; // set class wide Jobdir

    if (isstarted == true)
    {
      return -1;
    }

    File temp = new File(spoolinvz);

    if (!temp.isDirectory() && !temp.mkdirs())
    {
      return -2;
    }

    tgroup = Thread.currentThread().getThreadGroup();

    if (thisaddress == null)
    {
      try
      {
        thisaddress = InetAddress.getLocalHost();
      }
      catch (Exception e)
      {
        return -1;
      }
    }

    try
    {
      ServerSocket ss = new ServerSocket(port, 150, thisaddress);
      isstarted = true;
      lpdinstall ls = new lpdinstall(nummer, temp, ss);
      ls.start();
      Thread.yield();
    }
    catch (IOException e)
    {
      System.err.println("module lpd3\nCan't access LPD-port " + port + ", Port may be in use by another Service\n:" + e.toString());
      isstarted = false;
      return -3;
    }

    if (infomail)
    {
      lpd3mail lm = new lpd3mail(tgroup);
      lm.setPriority(lm.getPriority() + 1);
      lm.start();
      Thread.yield();
    }

    return 0;
  }

/**
Remove all Threads before leaving
*/
  public static void stop()
  {
    // Exit command
    byte[] exit =
    {
      0x01, 0x0A
    };

    if (isstarted == false)
    {
      return;
    }

    isstarted = false;

    try
    {
      // Send Exit command to lpd-Server and closing
      Socket s = new Socket(thisaddress, port);
      s.setSoTimeout(3000);
      DataOutputStream outpu = new DataOutputStream(s.getOutputStream());
      outpu.write(exit);
      outpu.close();

    }
    catch (Exception e)
    {
      System.err.println("module lpd3_stop\n:" + e.toString());
    }
  }

/**
 * manage mail-receiver for information service.
 *
 * @param line a <code>String</code> value
 * @param add a <code>boolean</code> value
 */
  public static void mailhost(String line, boolean add)
  {
    int i = line.indexOf(32);

    if (i < 0 || line.lastIndexOf(32) == i)
    {
      return;
    }

    String host = line.substring(1, i);
    String p = line.substring(i + 1, line.lastIndexOf(32));
    int port = Integer.parseInt(p);

    for (i = 0; i < maillist.size(); i++)
    {
      mailuser mu = (mailuser) maillist.get(i);

      if (mu.hostadress.equals(host))
      {
        maillist.remove(i);
        break;
      }
    }

    if (add)
    {
      maillist.add(new mailuser(host, port));
      newmail = true;
    }

    if (maillist.size() == 0)
    {
      infomail = false;
    }
    else
    {
      infomail = true;

      if (lpd3mailactive == false)
      {
        lpd3mailactive = true;
        lpd3mail lm = new lpd3mail(tgroup);
        lm.setPriority(lm.getPriority() + 1);
        lm.start();
        Thread.yield();
      }
    }
  }

/**
 * set Pause information server
 *
 * @param wert a <code>boolean</code> value
 */
  public static void setpause(boolean wert)
  {
    pause = wert;
  }

/**
 * get Pause information for information server
 *
 * @return a <code>boolean</code> value
 */
  public static boolean getpause()
  {
    return pause;
  }

/**
  synchronised counter for packedcable service.
  @param increase use true to increase counter by 1, or resets counter if overload (at 2147483647)
   @return counter
*/
  public static synchronized int pcc(boolean increase)
  {
    if (increase == false)
    {
      return pccount;
    }

    if (++pccount < 0)
    {
      pccount = 0;
    }

    return pccount;
  }

} // end lpd3
