/*
 * Accepts TCP client connections and relays job change events to every connected client. The
 * constructor binds a server socket to the configured local address, falling back to the local
 * host. jbInit then creates the connection list, the event queue thread, the UDP broadcast
 * responder, the accept thread and the HTTP service. The accept loop in run adds each new
 * Connection to the shared vector. MQueueProcessor collects JobChangeEvents from the JobHandler,
 * merges repeated ones for the same job, and hands them one at a time to informallConnections.
 */
package com.lh.spooler;

import com.lh.spooler_client.spooler_client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.w3c.dom.Document;

public class ClientDaemon implements Runnable  {
    /**
     * Bound to spooler_client.SERVER_PORT with a backlog of 150; the UDP broadcast socket uses the
     * same port number.
     */
    protected ServerSocket listen;
    /**
     * Holds Connection objects; written by the accept thread and read by the queue thread and by
     * callers of the send methods.
     */
    protected Vector connections;
    OutputStream clientOutputStream;
    InputStream clientInputStream;


    Thread connect;
    Thread refresh;
    InetAddress localAddress = null;
    
    MQueueProcessor mqueueProcessor;
    
    private Spooler spooler;

    public ClientDaemon(Spooler spooler) {
        
        this.spooler = spooler;
        try {

            // The first attempt binds only to the configured address.
            localAddress = InetAddress.getByName(spooler.getConfig().getLocalAddress());
            listen = new ServerSocket(spooler_client.SERVER_PORT, 150, localAddress);
        
        } catch (IOException e) {
            System.err.println("Fehler beim Erzeugen des Sockets auf der Adresse:" +  spooler.getConfig().getLocalAddress());
        
            try {
                
                localAddress = InetAddress.getLocalHost();
                if(Config.logOn) System.out.println("gewechselt auf Locale Adresse " + localAddress);
                System.err.println("gewechselt auf Locale Adresse " + localAddress);
                // The fallback socket listens on all interfaces, not just on localAddress.
                listen = new ServerSocket(spooler_client.SERVER_PORT);
                // A non-loopback local host address is written to the configuration and saved, so
                // the next start tries it directly; a loopback address is not saved.
                if (!localAddress.getHostAddress().equals("127.0.0.1")) {
                    spooler.getConfig().setLocalAddress(localAddress.getHostAddress());
                    spooler.getConfig().save();
                }
                
            } catch (Exception ex) {
                System.err.println("Fehler beim Erzeugen des Sockets auf Locale Adresse");
                ex.printStackTrace();
                // If neither bind works, the process exits with status 1.
                System.exit(1);
            }
        }
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    }

    private void jbInit() throws Exception
    {
        // Must come before the queue thread starts, because that thread calls
        // informallConnections, which reads this vector.
        connections = new Vector();
        connect = new Thread(this, "Wait_ClientConnect");
   
        mqueueProcessor = new  MQueueProcessor(this, spooler.getJobHandler());
        // The responder starts its own thread from its constructor, so no reference is kept here.
        new BroadCastReceiver(spooler_client.SERVER_PORT, localAddress);
        connect.start();
        // After the fallback bind, listen reports the wildcard address, so HttpService receives
        // that rather than localAddress.
        new HttpService(spooler, listen.getInetAddress());
    }
    public void run() {
      Socket client;
      Connection c;
      while (true) {
        try {
            // Blocks until a client connects; any IOException here ends the whole process.
            client = listen.accept();
            if(Config.logOn) System.out.println("Neue ClientVerbindung1 mit" + client.getInetAddress().getHostAddress());
            c = new Connection(this, client);
            if(Config.logOn) System.out.println("Neue ClientVerbindung ready");
            connections.addElement(c);
        } catch (IOException e) {
            System.err.println("Fehler beim Warten auf Verbindungen:" + e);
     System.exit(1);
        }
      }
    }
    /**
     * Single-consumer queue between the JobHandler listener callbacks and the clients. Producers
     * append under the vector's monitor and notify. The run loop waits, takes the oldest event and
     * informs connections outside the lock.
     */
    class MQueueProcessor extends Thread {

        ClientDaemon clientDaemon;
        JobHandler jobHandler;
        
        /**
         * Initial capacity 20, growing by 20; guarded by its own monitor in both
         * jobHandler_JobChanged and run.
         */
        Vector jobChangedEvents = new Vector(20, 20);
        
        
        public MQueueProcessor(ClientDaemon clientDaemon, JobHandler jobHandler) {
            this.clientDaemon = clientDaemon;
            this.jobHandler = jobHandler;
            try
            {
              jbInit();
            }
            catch(Exception e)
            {
              e.printStackTrace();
            }
        }
   
        private void jbInit() throws Exception
        {
            // The listener is registered before the thread starts; events arriving earlier wait in
            // the queue until run drains them.
            jobHandler.addJobChangeListener(new JobChangeListener() {
               public void JobChanged(JobChangeEvent e) {
                  jobHandler_JobChanged(e);
                  
               }
            });
            
            this.setName("MqueueProcessor");
            this.start();
        }
   
        public void setJobHandler(JobHandler jobHandler) {
            this.jobHandler = jobHandler;
        }
   
   
        void jobHandler_JobChanged(JobChangeEvent e)
        {
            synchronized (jobChangedEvents){
                /*
                 * Sucht in der Messagequeue ein wartendes Ereignis mit Aktion 0
                 * fuer denselben Job: bei Aktion 0 wird es ersetzt, bei Aktion 1
                 * entfernt und das neue Ereignis angehaengt.
                 * Ereignisse mit Aktion 2 oder 3 werden nicht zusammengefasst.
                 */
                
                if (e.getAction()!= 2 && e.getAction() != 3) {
                    int i;
                    // Scans from the newest queued event down to index 0. Only the first same-job
                    // action 0 match is acted on, since both branches return.
                    for ( i = jobChangedEvents.size()-1; i >= 0; i--) {
                        
                       
                        JobChangeEvent iEvent  = (JobChangeEvent) jobChangedEvents.elementAt(i);
                        
                        // Only queued action 0 events are merge targets. For example, with queue
                        // [A(job 5, action 0)], a new action 0 for job 5 replaces A in place. A
                        // new action 1 for job 5 removes A and appends the new event at the tail.
                        if (iEvent.getAction() == 0) {
                            SpoolJob iSpj = (SpoolJob) iEvent.getSource();
                            SpoolJob eSpj = (SpoolJob) e.getSource();
                            
                                if (iSpj.getInfoJobID() == eSpj.getInfoJobID()) {
                                    if (e.getAction() == 0) {
                                        jobChangedEvents.setElementAt(e,i);
                                        
                                        jobChangedEvents.notify();
                                        return;
                                    }
                                    if (e.getAction() == 1) {
                                        
                                        jobChangedEvents.remove(i);

                                        jobChangedEvents.add(e);

                                        jobChangedEvents.notify();
                                        return;
                                    }
                                } // Treffer
                                
                        }
                    }
                }
                          
                // Reached for actions 2 and 3, when no queued action 0 event has the same job, and
                // when the matching event's new action is neither 0 nor 1.
                jobChangedEvents.add(e);
                jobChangedEvents.notify();
            }
        }
   
        public void run() {
            JobChangeEvent event = null;
            while (true) {
                
                synchronized (jobChangedEvents) {
                    
                    // Waits only when the queue is empty; the size check below covers an interrupt
                    // or a wake-up with nothing queued.
                    if(jobChangedEvents.size() < 1) {
                        try {
                            jobChangedEvents.wait(); 
                        } catch (InterruptedException e) {
                            e.printStackTrace();   
                        }
                    }
                    event = null;
                    try {
                        
                        if(jobChangedEvents.size() > 0) {
                            // Takes the oldest event, so delivery is first in, first out, except
                            // where merging replaced or moved an entry.
                            event = (JobChangeEvent) jobChangedEvents.elementAt(0);
                            jobChangedEvents.removeElementAt(0);
                        }
                    } catch (Exception e) {
                        System.err.println("Fehler beim Leeren der Messagequeue\n");
                        e.printStackTrace();   
                    }
                }
                
                if(event != null) {
                    // Called outside the synchronized block, so producers can keep queuing while
                    // connections are informed.
                    clientDaemon.informallConnections(event);
                }
            }
        }
    }
    

   public void setJobHandler(JobHandler jobHandler) {
        mqueueProcessor.setJobHandler(jobHandler);
    }

    public void sendtoallConnections(Document doc) {
        Connection c;
        
        for (int i = 0; i < connections.size(); i++) {
            c = (Connection) connections.elementAt(i);
            c.sendDoctoQueue(doc);
        }
    }
    
    public void sendtoallConnections(Document doc, Connection except) {
        
        Connection c;
        
        for (int i = 0; i < connections.size(); i++) {
            c = (Connection) connections.elementAt(i);
            // Skips the connection that equals except; every other connection receives the same
            // Document instance.
            if (!c.equals(except))
           c.sendDoctoQueue(doc);
        }
    }

   public void removeConnection(Connection c)
   {
      // Interrupts the connection before dropping it from the list, so later broadcasts no longer
      // reach it.
      c.interrupt();
      Connection.interrupted();
      connections.removeElement(c);
      c = null;

   }

    public com.lh.spooler.Spooler getSpooler() {
        return spooler;
    }

    /**
     * Runs on the MQueueProcessor thread; each connection present at that moment receives the same
     * event object.
     */
    public void informallConnections(JobChangeEvent e)
    {
        Connection c;
        
        for (int i = 0; i < connections.size(); i++) {
            c = (Connection) connections.elementAt(i);
            c.inform(e);
        }

    }
}
