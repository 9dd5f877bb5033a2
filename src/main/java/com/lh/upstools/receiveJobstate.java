/*
 * Runs a listener thread that opens a plain or SSL server socket on the port copied from
 * ups_client and accepts connections until ups_client.exit is set. When partner checking is on,
 * each peer is checked against ups_client.clientlist, and each accepted socket goes to a new
 * jobState thread. ups_client.rjs_up is true while the thread runs and false after the socket
 * closes, and a socket creation failure logs the error and calls ups_client.stop().
 */
package com.lh.upstools;

import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocketFactory;

class receiveJobstate extends Thread {

   static int  i;
   static int  port;
   boolean success = true;

   String  workdir;
   String  host;
   String  ipaddress;
   ServerSocket scs;
   ServerSocketFactory ssf = null;
   Socket sos;


   public receiveJobstate(){
      // port is static, so each construction overwrites the value seen by every instance.
      port = ups_client.target_port;
   }

   @Override
   public void run(){
      ups_client.rjs_up = true;
      try{
         if(!ups_client.ssl){
            scs = new ServerSocket(port,50,ups_client.thisaddress);
         }else{
            ssf = SSLServerSocketFactory.getDefault();
            scs = ssf.createServerSocket(port,50);
         }
      } catch (Exception e) {
         success = false;
         String err = e.toString().replace('\n',' ');
         // Drops the "java." prefix, so "java.net.BindException: ..." is logged as
         // "net.BindException: ...".
         if (err.startsWith("java.")) err = err.substring(5);
         StringQueue ers = new StringQueue("ups_servermanager: Failure creating ServerSocket\r\n");
         ers.append(err);
         System.err.println(ers.toString()); // Fehlerprotokoll
         ups_client.stop();
      }
      while(!ups_client.exit){
         try{
            sos = scs.accept();
            if(ups_client.server_partner_check){
               if(!validate_client()){
                  sos.close();
                  // A rejected peer is closed and no jobState is started for it.
                  continue;
               }
            }
            // Each connection gets its own thread, so the loop returns to accept() at once.
            jobState js = new jobState(sos); // Jobdaten übernehmen
            js.start();
         } catch (InterruptedIOException ex){
            // nur eventuell Ausstieg maskieren
         } catch (Exception e) {
            String err = e.toString().replace('\n',' ');
            if (err.startsWith("java.")) err = err.substring(5);
            StringQueue ers = new StringQueue("ups_servermanager: Failure getting Client\r\n");
            ers.append(err);
            System.err.println(ers.toString()); // Fehlerprotokoll
         }
      } // while
      try{
         scs.close();
      }catch(Exception e){}
      System.out.println("receiveJobstate stopped");
      ups_client.rjs_up = false;
   }

// Der Client muß in der Clientliste stehen
   private boolean validate_client(){
      host = sos.getInetAddress().getHostName();
      ipaddress = sos.getInetAddress().getHostAddress();
      // i is static and is shared by all instances.
      for(i=0;i < ups_client.clientlist.length ;i++){
         // The first character of an entry picks the match. "Hname" compares the rest
         // case-insensitively with the host name, and any other prefix compares the rest exactly
         // with the IP text.
         if(ups_client.clientlist[i].charAt(0) == 'H'){
            if(host.equalsIgnoreCase(ups_client.clientlist[i].substring(1))){
               return true;
            }
         }else{
            if(ipaddress.equals(ups_client.clientlist[i].substring(1))){
               return true;
            }
         }
      }
      // Reached when no entry matched, including when the list is empty.
      System.err.println( "ups: Unauthorized Client:" + host + "/" + ipaddress); //protokoll
      return false;
   }

}
