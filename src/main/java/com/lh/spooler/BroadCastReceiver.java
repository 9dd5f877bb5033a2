/*
 * Answers UDP discovery requests with this host's identity. The constructor binds a datagram
 * socket to the given port and address, builds the reply once as hostname/address/version bytes,
 * then names and starts the thread. If binding fails, it returns before starting, so no listener
 * runs. run loops forever, reads each request as "address[:port]" and sends the reply back to the
 * sender.
 */
package com.lh.spooler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class BroadCastReceiver extends Thread
{
   DatagramSocket dSocket;
   byte[] dBuf = new byte[200];
   DatagramPacket dPacket;
byte[] msg;

   public BroadCastReceiver(int receiverPort, InetAddress localAddress) {
       // Fallback text only; it is overwritten below once the address resolves.
       String IPMsg ="127.0.0.1";
      try
      {
         dSocket = new DatagramSocket(receiverPort, localAddress);
         dPacket = new DatagramPacket(dBuf, dBuf.length);

         try
         {
            IPMsg = localAddress.getHostName()+"/"+localAddress.getHostAddress();
         }
         catch (Exception ex)
         {
         // If the local address cannot be resolved, the whole process exits with status -45.
         System.err.println("kein Netzwerk gefunden");
         System.exit(-45);

         }
         IPMsg = IPMsg +"/"+ OMSSpoolerVersion.getVersion();
         msg = IPMsg.getBytes();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
         if(Config.logOn) System.out.println("Broadcast Error");
         return;

      }

      this.setName("BroadCastReceiver");
      start();
   }

   public void run()
   {
      String ClientAdress;
      String sendPortStr;
      int sendPort;
      int index;
      while (true)
      {
         try
         {
            // A fresh zero-filled buffer for each request keeps bytes of a longer earlier request
            // from surviving, and the NUL cut below depends on that.
            dBuf = new byte[200];
            dPacket = new DatagramPacket(dBuf, dBuf.length);

            dSocket.receive(dPacket);
             DatagramPacket hi = new DatagramPacket((msg), msg.length);
            String bufString = new String(dBuf);
             index = bufString.indexOf( (char)0);
             if (index != -1)
                 bufString = bufString.substring(0, index);
             ClientAdress = bufString;
             sendPortStr = null;
             // Anfrage hat die Form "adresse[:port]"
             index = bufString.indexOf( (char)':');
             if (index != -1)
            {
                ClientAdress = bufString.substring(0, index);
                sendPortStr = bufString.substring(index+1);
            }
            if(Config.logOn) System.out.println("Anfrage von "+ClientAdress);

            hi.setAddress(dPacket.getAddress());
             // Port 7034 is used when the request has no port part or it fails to parse, since the
             // catch below leaves this default in place.
             sendPort = 7034;
            try
            {
               if (sendPortStr != null)
                  sendPort = Integer.parseInt(sendPortStr);
            }
            catch (Exception ex)
            {
               System.err.println("sendPortStr=" + sendPortStr);
               ex.printStackTrace();
            }
            hi.setPort(sendPort);
            try
            {
               dSocket.send(hi);
            }
            catch (java.io.IOException ex)
            {
					System.err.println("Anwortversuch gescheitert");
            }
         }
         catch (IOException e)
         {
            System.err.println("Fehler beim Warten auf BroadCastVerbindungen:");
            e.printStackTrace();
         }
      }
   }
}
