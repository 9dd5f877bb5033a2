/*
 * Status broadcaster that lpd3 starts while receivers are registered. Once a second it counts
 * threads of the given group whose names begin with J_ and turns the pause state and that count
 * into a short text. It sends the text by UDP to every receiver in lpd3.maillist when the text
 * changes or a receiver was just added. It runs while lpd3.isstarted and lpd3.infomail hold, then
 * sends a disabled notice and clears lpd3mailactive so mailhost can start a new one.
 */
package com.lh.spooler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
  Class to send packets to maillist if info service is activated and jobs has to be managed.
 */

class lpd3mail extends Thread
{

  String mail = "";
  /**
   * Last text sent, so an unchanged status is not repeated.
   */
  String last = "";
  ThreadGroup ttgroup;
  int active = 0;

  /**
   * Constructor of class
   *
   * @param tgroup a <code>ThreadGroup</code> value
   */
  public lpd3mail(ThreadGroup tgroup)
  {
    ttgroup = tgroup;
  }

/**
 *Run thread. Check mailusers, write usernewmail or mail with active jobstatus.
 * If there is no mailuser then exit.
 */

  @Override
  public void run()
  {
    // Set here as well as by mailhost, so a second broadcaster is not started.
    lpd3.lpd3mailactive = true;

    while ((lpd3.isstarted == true) && (lpd3.infomail == true))
    {
      active = 0;

      try
      {
        int num_threads = ttgroup.activeCount();
        Thread[] threads = new Thread[num_threads];
        // enumerate returns how many slots it filled, which may be fewer than the activeCount
        // estimate; false leaves out subgroups.
        num_threads = ttgroup.enumerate(threads, false);

        for (int i = 0; i < num_threads; i++)
        {
          if (threads[i].getName().startsWith("J_", 0))
          {
            active++;
          }
        }
      }

      catch (Exception e)
      {}

      if (lpd3.pause == true)
      {
        mail = "#LPD3 - Pause";
      }

      else if (active == 0)
      {
        mail = "#LPD3  nothing to do";
      }

      else
      {
        mail = "#LPD3  " + active + " active Jobs";
      }

      // newmail forces a send so a newly added receiver gets the current status at once.
      if ((last.equals(mail) == false) || (lpd3.newmail == true))
      {
        last = mail;
        sm();
        lpd3.newmail = false;
      }

      waitfor();
    }

    lpd3.lpd3mailactive = false;
    mail = "%LPD3 disabled";

    sm();
  }

  public void sm()
  {
    DatagramSocket dsocket = null;
    try
    {
      byte[] buf = mail.getBytes();
      dsocket = new DatagramSocket();
      DatagramPacket packet;
      for (int i = 0; i < lpd3.maillist.size(); i++)
      {
        mailuser mu = (mailuser) lpd3.maillist.get(i);
        packet = new DatagramPacket(buf, buf.length, mu.adress,
                                                     mu.hostport);
        dsocket.send(packet);
      }

      // The counter grows once per broadcast, not once per receiver.
      lpd3.pcc(true);


      dsocket.close();
    }

    catch (Exception e)
    {
      System.err.println("module lpd3_lpd3mail\n:" + e.toString());
    }

    finally
    {
      if (dsocket != null)
      {
        dsocket.close();
      }
    }

  }

  public void waitfor()
  {
    try
    {
      Thread.sleep(1000);
    }

    catch (Exception e)
    {}
  }
}
