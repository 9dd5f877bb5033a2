/*
 * Accept loop for LPD connections. While lpd3.isstarted is set, it hands each accepted socket to a
 * new getclient thread, together with a running job number, the work directory and lpd3.timeout.
 * It closes the server socket once the flag clears.
 */
package com.lh.spooler;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

 /**
 * class accepts lpd connections and hands each one to a getclient thread
 */
class lpdinstall extends Thread
{
     long nummer;
     File workdir;
     static ServerSocket serverSocket;
     static Socket client;

    public lpdinstall(long nummer, File dir, ServerSocket ss)
    {
        this.nummer=nummer;
        workdir=dir;
        serverSocket=ss;
    }

    public void run()
    {
        System.out.println("lpd-dienst starting now");
        while (lpd3.isstarted)   {
                try
                {
                    client = serverSocket.accept( );
                    // nummer++ passes the old value, while the thread name uses the new one. For
                    // example, with nummer 5 the getclient gets 5 and is named "J_6".
                    getclient g1 = new getclient(client,nummer++,workdir,lpd3.timeout);
                    g1.setName("J_"+nummer);
                    g1.start( );
                    Thread.yield( );
                } catch(IOException e) {System.err.println("module lpd3_lpdinstall\n:"+e.toString( ));}
        }
        try{serverSocket.close( );}
        catch(Exception en){}
    }
}
