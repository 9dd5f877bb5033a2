/*
 * Keeps one TCP link between the spooler client and its server, and turns XML documents into
 * framed socket traffic and back. Callers queue command documents through sendDoctoQueue; a
 * separate send thread drains that queue and writes each document, gzip-compressed while zipon is
 * set, followed by a literal "</Command>". This object is itself the receive thread: doRun calls
 * readAnswer, which rebuilds one reply up to "</Data>" and keeps surplus bytes for the next call,
 * then routes it by root element on the Swing thread. The connect state lives in the client
 * object, and when it turns false the receive loop schedules a reconnect.
 */
package com.lh.spooler_client;

import com.lh.net.ConnectionEvent;
import com.lh.net.ConnectionListener;
import com.lh.rpc.RPCDispatcher;
import com.lh.spooler.Config;
import com.lh.spooler.JobLocator;
import com.lh.spooler.PFEvent;
import com.lh.spooler.Printer;
import com.lh.spooler.Program;
import com.lh.spooler.SpoolJob;
import com.lh.spooler.Task;
import com.lh.spooler.User;
import com.lh.spooler.client.IOListenerInt;
import com.lh.util.DOM;
import com.lh.util.Exceptions;
import com.lh.util.XmlDocument;

import de.profiforms.spooler.printer.PrinterLocator;
import de.profiforms.spooler.printer.queue.command.CloseQueueView_CMD;
import de.profiforms.spooler.printer.queue.command.OpenQueueView_CMD;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The receiving thread is this object itself: startReceivingThread calls start() on it, and run()
 * drives the endless read loop in doRun, while a second thread created in startSendingThread
 * writes the outgoing queue.
 */
public class ServerConnect extends Thread {
  private static Logger log = Logger.getLogger( "spooler.server-connect" );

  private static final int DEFAULT_LOCAL_PORT = 0;
  /**
   * Outgoing command queue shared by every caller of sendDoctoQueue and the send thread. Vector
   * methods synchronize on the vector itself, and the wait/notify pair in sendDoctoQueue and
   * XMLDocumentsQueue_flush use the same monitor; waitForPermission polls its size to see when it
   * has drained.
   */
  private Vector  XMLDocuments = new Vector(30,100);
  private Socket  socket;
  private int XMLErrorCount        = 1;
  /**
   * Counts compressed frames in readAnswer and numbers the "ziperror<n>.gz" dump files written
   * when a frame can't be decompressed.
   */
  private int count1 = 1;
  private DataInputStream in;
  /**
   * Passed to ServerDetection as its search time; 3000 unless the second constructor overrides it.
   */
  private int searchtime = 3000;
  /**
   * True only while restart() runs. During that window sendDoctoQueue drops messages not flagged
   * as requests, doRun starts no reconnect thread, and a failed read in readAnswer returns null
   * without marking the connection down.
   */
  private boolean restart = false;
  private GZIPInputStream zin;
  private PrintStream out;
  private InetAddress serverAddress;
  private int serverPort;
  private spooler_client   spoolerClient;

  private Document Userdocument = null, Taskdocument = null,Eventdocument = null;
  private Document emptydocument;
	/**
	 * Decoded bytes received past the end of the previous message; readAnswer puts them in front
	 * of the next result.
	 */
	private ByteArrayOutputStream restString = new ByteArrayOutputStream(); 
	/**
	 * Raw compressed-mode bytes received after the last "</Data>" of a frame; readAnswer starts
	 * the next frame with them.
	 */
	private ByteArrayOutputStream restZipString = new ByteArrayOutputStream();
  private ServerDetection sd;
  private ReprintDialog Reprintdia   = null;
  private Thread                 sendThread;
  /**
   * Whether frames in both directions are gzip-compressed. It starts true and changes only when a
   * "Zip" message arrives from the server, not when setZipon is called.
   */
  private boolean                zipon = true;
  private ConfigDialog      configdia;
  boolean receive = false; 
  /**
   * Static, so shared by every instance. sendDoctoQueue drops ordinary messages while it is below
   * 2; each "config" or "User" reply increments it, and fireConnected runs when it reaches exactly
   * 2.
   */
  static int reconnect = 2;
  private List ioListeners = new java.util.ArrayList();
  private List connectionListeners = new java.util.ArrayList();
  /**
   * Open queue views keyed by dialog ID. The map is synchronized because the UI registers and
   * removes dialogs while incoming messages look them up; the methods that loop over it first copy
   * it.
   */
  private Map queueDialogs = Collections.synchronizedMap( new HashMap() );
  
  /**
   * A null address leaves the choice of server to connect(), which may take the configured address
   * or ask ServerDetection.
   */
  public ServerConnect( spooler_client aClient, InetAddress aServerAddress, int aServerPort ) {
    spoolerClient = aClient;
    serverAddress = aServerAddress;
    serverPort = aServerPort;
    emptydocument = createEmptyDocument();
  }   // ServerConnect( )
  
  /**
   * Uses the default server port and no address, so the first connect must resolve one; the search
   * time is handed to ServerDetection.
   */
  public ServerConnect( spooler_client aClient, int aSearchTime ) {
    this( aClient, null, spooler_client.SERVER_PORT );
    searchtime = aSearchTime;
  }	 // ServerConnect(  )
 
  public int getServerPort( ) { return serverPort; }
  
  /**
   * Builds the fixed document <Data><Empty>empty</Empty></Data> once per instance.
   */
  private Document createEmptyDocument( ) {
    Document res = new XmlDocument();
    Node DataNode = res.createElement("Data");
    DataNode.appendChild(createNode(res,"Empty", "empty"));
    res.appendChild(DataNode);
    return res;
  }

  /**
   * Reuses a known or configured address and passes an empty teardown, so no earlier connection is
   * closed first.
   */
  public void connect( ) throws Exception {
    connect( false );
  }
  
  /**
   * Chooses the server address, runs the teardown, opens the socket and starts both threads. It
   * returns false only when the user cancels a ServerDetection dialog; socket errors are thrown to
   * the caller.
   */
  private boolean connect( boolean aReinitServerAddress, Runnable  aTearDownConnection ) throws Exception {
    if( aTearDownConnection == null ) throw new IllegalArgumentException( "teardown-connection runnable can't be null" );
  
    String serverStr;
    
    // Direct path: no reinit was asked, a configured address exists, and either the detection
    // dialog is switched off or both username and password are set, so no dialog is shown.
    if( !aReinitServerAddress
      && spooler_client.SERVER_IP != null
      && _isSet( spooler_client.SERVER_IP.getHostAddress() )
      && ( spooler_client.noDetectionDialog
        || _isSet( spooler_client.username ) && _isSet( spooler_client.password ) )
      ) {
      if( serverAddress == null ) serverAddress = spooler_client.SERVER_IP;
      serverStr = serverAddress.getHostAddress();
    } else if( spooler_client.SERVER_IP != null && _isSet( spooler_client.SERVER_IP.getHostAddress() ) ) {
      if( serverAddress == null ) serverAddress = spooler_client.SERVER_IP;
      serverStr = serverAddress.getHostAddress();
      // A configured address exists but the direct-path conditions failed, so the detection dialog
      // opens with that address filled in.
      sd = new ServerDetection( aReinitServerAddress, serverPort, serverAddress, spoolerClient, searchtime );
      
      // check if user issued cancel
      if( !sd.isokButtonPressed() ) return( false );
    } else if( serverAddress != null && !aReinitServerAddress ) {
      // bestehende Konfiguration weiterverwenden
      serverStr = serverAddress.getHostAddress();
    } else {
      // No configured address and nothing reusable, so the dialog searches without a preset, and
      // its chosen address and display string are taken.
      sd = new ServerDetection( aReinitServerAddress, serverPort, null, spoolerClient, searchtime );
      
      // check if user issued cancel
      if( !sd.isokButtonPressed() ) return( false );
   
      serverAddress =   sd.getServerAddress();
      serverStr = sd.getServerString();
    }
    
    // The teardown runs only after the address is settled, so cancelling a dialog returns before
    // the old connection is touched.
    aTearDownConnection.run();

    spoolerClient.setServerConnect( this );
    socket         = new Socket( serverAddress, serverPort );
    // Disables Nagle's algorithm so small command frames leave at once instead of waiting to be
    // merged.
    socket.setTcpNoDelay(true);
    spoolerClient.setServerName( serverStr );
    in             = new DataInputStream( socket.getInputStream() );
    out            = new PrintStream    ( socket.getOutputStream() );
    
    // Both starters are idempotent: the send thread is reused while alive and this thread is
    // started only once, so a restart reconnects on new streams without new threads.
    startSendingThread( );
    startReceivingThread( );
    // The state is set before listeners hear of the connection, so a listener that checks the
    // client's connect state sees true.
    spoolerClient.setConnectState(true);
    fireConnected( );
    log.info( "Connection Established..." );
    return( true );
  }
  
  
  private void connect( boolean aReinitServerAddress ) throws Exception {
    connect( aReinitServerAddress, new Runnable() { public void run( ) {} } );
  }
  
  
  /**
   * Listeners are told before the streams close, while the socket is still usable.
   */
  public void disconnect( ) throws Exception {
    fireDisconnected( );
    _disconnect( );
  }
  
  
  /**
   * Shutting down input first makes a read blocked in the receive thread hit end of stream, which
   * readAnswer turns into an exception and, outside a restart, a dropped connection.
   */
  private void _disconnect( ) throws Exception {
    socket.shutdownInput( );
    socket.shutdownOutput( );
    in.close( );
    out.close( );
    socket.close( );
  }
  
  
  /**
   * True for a non-null, non-empty string; "" and null both count as unset.
   */
  private boolean _isSet( String aString ) {
    return( aString != null && aString.length() > 0 );
  }
  
  
  /**
   * A new send thread is made only if none exists or the last one ended; the flush loop has no
   * break or return, so after the first connect the same thread keeps serving, and it reads the
   * out field again for each document.
   */
  private void startSendingThread( ) {
    if( sendThread == null || !sendThread.isAlive() ) {
      sendThread = new Thread( "sendThread" ) {
        public void run( ) {
          XMLDocumentsQueue_flush( );
        }
      };
      sendThread.start( );
    }
  }
  
  
  /**
   * Thread.start may be called once per object, so this only starts the receive loop when it is
   * not already running.
   */
  private void startReceivingThread( ) {
    if( !isAlive( ) ) start( );
  }
  
  
  /**
   * Reconnects, then resyncs client state: reset scope data, request init data, and either fetch
   * all config or, when versions don't match, report it and disconnect. The finally block clears
   * restart even when connect throws.
   */
  public void restart( boolean aReinitServerAddress ) throws Exception {
    try {
      final Runnable disconnectRunnable =  new Runnable() { public void run( ) {
        // Setting restart first makes sendDoctoQueue refuse new ordinary messages while the queue
        // drains, and lets readAnswer treat the closing socket's read failure as expected.
        restart = true;
        // Waits up to about 100 seconds for the send thread to empty the queue before the socket
        // is closed.
        waitForPermission();
        if( !socket.isClosed() ) {
          try {
            disconnect( );
          }
          catch( Throwable e ) { /* ignore */ }
        }
        // Partial input from the old socket must not be joined to the first reply on the new one,
        // so both byte buffers and the command queue are cleared.
        flushIOQueues();
      } };
      
      // False means the user cancelled detection; the teardown never ran, so the old connection is
      // left as it was.
      if( !connect( aReinitServerAddress, disconnectRunnable ) ) return;
  
      // Discards anything queued or buffered between the teardown and the new socket.
      flushIOQueues();
      spoolerClient.resetScopeData();
      // restart is still true here, so only request-flagged documents (sendRequest, sendgetUser,
      // sendMessage with aRequest) get queued until the finally block runs.
      spoolerClient.requestInitData();
  
      String clientVersion = OMSClientVersion.getVersionInfo();
      String serverVersion = spoolerClient.getServerVersion();
    
      if( spoolerClient.isSuitableVersion( clientVersion, serverVersion ) ) {
        spoolerClient.requestAllConfigData( true );
      } 
      else {
        // A null server version is shown as an empty string in the mismatch message.
        serverVersion = serverVersion != null ? serverVersion : "";
        showErrorMessage( spooler_client.res.getString( "ServerDetection_diffrent_Version", new String[] { serverVersion, clientVersion } ) );
        try {
          disconnect( );
        } 
        catch( Exception e ) {  log.error( "Unable to disconnect from server " + serverAddress.getHostAddress() ); }
      }
    } finally {
      restart = false;
    }
  }
  
  
  /**
   * Drops partial input in both byte buffers and every unsent command document.
   */
  private void flushIOQueues( ) {
    restString.reset( );
    restZipString.reset( );
    XMLDocuments.removeAllElements( );
  }
  
  /**
   * Listeners are guarded by the list's own monitor; the notify methods copy it, so a listener may
   * add or remove listeners from inside a callback.
   */
  public void addIOListener( IOListenerInt l ) {
    synchronized( ioListeners ) {
      ioListeners.add( l );
    }
  }
  
  public void removeIOListener( IOListenerInt l ) {
    synchronized( ioListeners ) {
      ioListeners.remove( l );      
    }
  }
  
  /**
   * Called on the Swing thread through invokeAndWait in doRun; a listener that throws ends up in
   * doRun's catch and marks the connection down.
   */
  private void _notifyNewInput( String aMessage ) {
    List clone;    
    synchronized( ioListeners ) {
      clone = new ArrayList( ioListeners );
    }
     
    for ( Iterator it = clone.iterator(); it.hasNext(); ) {
      ( ( IOListenerInt )it.next() ).in( aMessage );      
    }
  }
  /**
   * Called from the send thread with each serialized command before it is written, not on the
   * Swing thread.
   */
  private void _notifyNewOutput( String aMessage ) {
    List clone;    
    synchronized( ioListeners ) {
      clone = new ArrayList( ioListeners );
    }
     
    for ( Iterator it = clone.iterator(); it.hasNext(); ) {
      ( ( IOListenerInt )it.next() ).out( aMessage );      
    }
  }
  
  /**
   * Routes one parsed server message. A first child named "lh" goes to the RPC dispatcher with the
   * client as target; anything else has its Data wrapper removed and is chosen by root name. Names
   * not listed are ignored.
   */
  private void onNextMessage( Document aDoc ) throws Exception  {
    final Element documentElement = aDoc.getDocumentElement();

    // doRun sends any text containing "generic-message" to the String overload, so parsed
    // documents reaching here from doRun don't carry it.
    if( documentElement.getFirstChild().getNodeName( ).equalsIgnoreCase( "generic-message" ) ) {
      throw new RuntimeException( "generic message processor is not supported in this version" );
    } 
    else if( aDoc.getDocumentElement().getFirstChild().getNodeName( ).equalsIgnoreCase( "lh" )  ) {
      // Dispatch errors are printed to standard error and not rethrown, so one bad call doesn't
      // stop the receive loop.
      try {
        RPCDispatcher.execute( spoolerClient, ( Element )aDoc.getDocumentElement().getFirstChild() );
      } catch( NoSuchMethodException ex ) {
        StringWriter errorW = new StringWriter();
    
        errorW.write( "*** ERROR *** NoSuchMethodException: " );
        DOM.serialize( ( Element )aDoc.getDocumentElement().getFirstChild(), errorW  );
  
        System.err.println( errorW.toString() );
        
        errorW.close( );
        errorW = null;
      } catch( InvocationTargetException e ) {
        StringWriter w = new StringWriter();
    
        w.write( "*** ERROR *** invocation  exception: " );
        e.printStackTrace( new PrintWriter( w ) );
        
        System.err.println( w.toString() );
      } catch( Exception e ) {
        StringWriter w = new StringWriter();
    
        w.write( "*** ERROR *** unexpected  exception: " );
        e.printStackTrace( new PrintWriter( w ) );
        
        System.err.println( w.toString() );
      }
    } else {
      // Example: <Data><Tasks/></Data> becomes a document rooted at Tasks; see delDataNode for
      // which child is chosen.
      aDoc = delDataNode( aDoc );
      final String nodeName = aDoc.getDocumentElement().getNodeName(); 

      // These RuntimeExceptions, like any other thrown here, are caught by the Runnable in doRun
      // and only logged; the connection stays up.
      if( nodeName.equals( "JobProperty" )  ) {
        throw new RuntimeException( "3.5 migration exception" );
      } else if( nodeName.equals( "ReprintInfo" ) ) {
        setReprintInfo( ( Element )aDoc.getDocumentElement() );
      } else if( nodeName.equals( "QueueJobs" ) ) {
        setQueueJobs( ( Element )aDoc.getDocumentElement() );
      } else if( nodeName.equalsIgnoreCase( "Tasks" ) ) {
        // Stored for getTasks, which polls this field until it is non-null.
        Taskdocument = aDoc;
      } else if( nodeName.equals( "SAPState" ) ) {
        setSAPState( aDoc );
      } else if( nodeName.equals( "config" ) ) {
        // Worked case: from 0, the config reply makes 1 and the User reply makes 2, so connected
        // fires once; from the initial 2 it becomes 3 and nothing fires.
        reconnect ++;
        if( reconnect == 2 ) fireConnected( );
        // The first config reply creates the Config; later replies replace its document in place.
        if( spoolerClient.getConfig() == null ) {
          spoolerClient.setConfig( new Config() );      
        }
        spoolerClient.getConfig().setConfigDocument( aDoc );
        if( spoolerClient.getSpoolerFrame() != null ) {
          spoolerClient.getSpoolerFrame().configChanged();
          spoolerClient.getSpoolerFrame().repaint( );
        }
      } else if( nodeName.equals( "Events" ) ) {
        Eventdocument = aDoc;
      } else if( nodeName.equals( "User" ) ) {
        reconnect ++;
        if( reconnect == 2 ) fireConnected( );
        setUser( aDoc );
        // Only the first User document is kept; later ones still update the client through
        // setUser.
        if( Userdocument == null ) Userdocument = aDoc;
      } else if( nodeName.equals( "Zip" ) ) {
        // new Boolean(String) is true only for "true" in any letter case, so any other text turns
        // compression off.
        Boolean ZipOnBool        = new Boolean(
          aDoc.getDocumentElement().getFirstChild().getNodeValue( ).toString( ).trim( ) );
        zipon = ZipOnBool.booleanValue( );
      } else if( nodeName.equals( "notRemovePrinter" ) ) {
        shownotRemovePrinter( ( Element )aDoc.getDocumentElement() );
      } else if( nodeName.equals( "PrinterConfig" ) ) {
        throw new RuntimeException( "3.5 migration exception" );
      } else if( nodeName.equals( "ChangePrinter" ) ) {
        changePrinter( ( Element ) aDoc.getDocumentElement() );
      } else if( nodeName.equals( "notImported" ) ) {
        // The server's text is appended directly to the localized message.
        String msg = spooler_client.res.getString( "ServerConnect_Errormsg_ImportError" ) +
          aDoc.getDocumentElement().getFirstChild().getNodeValue( ).toString( ).trim( );
        showErrorMessage( msg );
      } else if( nodeName.equals( "Pong" ) ) {
        // nothing to do
      } else if( nodeName.equals( "notRedirected" ) ) {
        throw new RuntimeException( "3.5 migration exception" );
      } else if( nodeName.equals( "AccessDenied" ) ) {
        // accessDenied ends the JVM, so nothing after it runs.
        Node accessNode = aDoc.getDocumentElement().getFirstChild();
        String command = accessNode.getNodeValue( ).toString( ).trim( );
        accessDenied( command );
      } else if( nodeName.equals( "noView" ) ) {
        throw new RuntimeException( "3.5 migration exception" );
      }
    }
  }

  /**
   * Handles text messages marked "generic-message" on the receive thread and passes the inner text
   * to the client. It assumes the open tag has no attributes and the name occurs only in the two
   * tags.
   */
  public void onNextMessage( String aMessage ) throws Exception {
    final int startIdx = aMessage.indexOf( "generic-message" );
    final int endIdx   = aMessage.lastIndexOf( "generic-message" );
    // Example: "<generic-message>abc</generic-message>" gives startIdx 1, start 1+15+1=17, endIdx
    // 22, end 20, so "abc"; the +1 skips ">" and the -2 skips "</".
    aMessage= aMessage.substring( startIdx + "generic-message".length() + 1, endIdx - 2 );
    spoolerClient.onMessage( aMessage );
  }
  
  private void setUp( ) throws Exception {
  
  }
  
  private void tearDown( ) {
    
  }
  
  /**
   * Endless loop with two states. While disconnected it sleeps three seconds and, unless a restart
   * is running, starts a thread calling connectionRestart, repeating as long as the state stays
   * false. While connected it reads one message and processes it.
   */
  private void doRun( ) throws Exception {
    while (true) {   
      
      try {
        if( !spoolerClient.getConnectState() ) {
          // reconnect
          try {
            System.out.println( "reconnect timeout 3 sec" );
            Thread.currentThread().sleep( 3000 );
          } catch( Exception e ) {
            e.printStackTrace();
          }
          // Reconnecting runs on its own thread so this loop keeps going; during a restart the
          // restart owns reconnection, so none is started.
          if ( ! restart ) {
            new Thread( new Runnable() {
              public void run( ) {
                try {
                  getSpoolerClient( ).connectionRestart( false );
                } catch ( Exception e ) {
                  log.error( "can't reconnect: " + e.getMessage() + " " + serverAddress.getHostAddress() );
                }
              }
            }, "reconnect-thread" ).start( );
          }
        } else {
          try {
            // Blocks until one message is complete; null means nothing to process (view data saved
            // to file, a compression switch mid-read, or a failed read).
            final String nextMessage = readAnswer();
            fireDataTransferStopped( );
            
            if( nextMessage != null ) {
                // invokeAndWait holds this thread until the Swing thread is done, so messages are
                // handled one at a time in arrival order and no new data is read meanwhile.
                SwingUtilities.invokeAndWait( new Runnable( ) {
                  public void run( ) {
                    _notifyNewInput( nextMessage );
                  }
                } );
                
                // The generic path is checked on the raw text before any XML parsing and runs on
                // this thread.
                if( nextMessage.indexOf( "generic-message" ) != -1 ) {
                  onNextMessage( nextMessage );
                } else {
                  // Parsing happens here on the receive thread; only processing goes to the Swing
                  // thread, and errors there are logged without dropping the connection.
                  final Document doc = DOM.parseXmlString( nextMessage, false );
                  SwingUtilities.invokeAndWait( new Runnable( ) {
                    public void run( ) {
                      try {
                        onNextMessage( doc );
                      } catch ( Exception e ) {
                        log.error( "can not process server message", e );
                      }
                    }
                  } );
                }
            }
          } catch ( Throwable t ) {
            // Any failure in reading, parsing or listener calls marks the connection down, which
            // the next loop pass turns into a reconnect.
            log.error( t.getMessage(), t );
            spoolerClient.setConnectState( false );
          }
        }
      } catch( Exception e ) {
        System.err.println( "unexpected error: " + Exceptions.getStackTrace( e ) );
        System.out.println( "error recover timeout... 3 sec" );
        try { sleep( 3000 ); } catch( Exception ex ) { ex.printStackTrace(); }
      }
    }
  }
  
  /**
   * doRun only leaves by throwing; setUp and tearDown have no body.
   */
  public void run( ) {
    try {
      setUp( );
      doRun( );
    } catch( Throwable t ) {
      log.error( t.getMessage(), t );
    } finally {
      tearDown( );
    }
  }
  
  /**
   * Marks access as denied, prints and shows the message, then ends the whole JVM with status
   * -195; callers never get control back.
   */
  public void accessDenied(String aCommand){
    spoolerClient.accessDenied=true;
    String msg = spooler_client.res.getString("ServerConnect_Errormsg_AccessDenied_error");
    System.err.println( "ServerConnect.java-accessDenied(String aCommand)="+msg+" "+aCommand);
    showErrorMessage( msg );
    System.exit(-195);
  }
  
  
  /**
   * Antwort vom Server einlesen und zurückgeben
   * die Daten kommen gezipped an.
   */
  public String readAnswer( ) {
    // Holds the last read count; -1 at the start matters to the end-of-stream check near the loop
    // end and to the restart check in the catch.
    int           i=-1;
    ByteArrayOutputStream partout  = new ByteArrayOutputStream();
    // Every message, compressed or plain, ends with this text terminator.
    String      endString    = "</Data>";
    ByteArrayOutputStream  zipFile      = null;
    int           EOS          = -1;
    boolean notend;
    notend=true;
    try{
			// Bytes held over from the previous call come first, so a message split across calls
			// is rebuilt in order.
			if (restString.size()>0){
        partout.write( restString.toByteArray());
      }
      // One 100 KB buffer serves both socket reads and gzip decoding.
      byte[] bytti = new byte[102400];
      do {
        // A new read is needed only when the held bytes don't already contain a whole message.
        if (restString.toString().indexOf(endString)==-1){
          // Compressed mode: collect raw bytes, starting with any held raw tail, until "</Data>"
          // appears, then decompress the part before it.
          if( zipon ) {
            zipFile = new ByteArrayOutputStream();
            if (restZipString.size()>0){
              zipFile.write( restZipString.toByteArray());
            }
            EOS     = -1;
            do {
              // If the held raw tail already holds a terminator, no socket read happens and the
              // loop ends after the search.
              if (restZipString.toString().indexOf(endString)==-1){
                i = in.read( bytti );
                fireDataTransferStarted( );
                
                // End of stream becomes an exception; the catch then marks the connection down
                // unless a restart is running.
                if( i < 0 ) throw new Exception( "read returns -1" );
                // zipon may be switched on the Swing thread between reads; then the bytes just
                // read are kept as plain input and null is returned, so doRun reads again in plain
                // mode.
                if( zipon == false ) {
                  restString.reset();
                  restString.write( bytti, 0, i );
                  return( null );
                }
                if( i <= -1 ) return( null );
                zipFile.write( bytti, 0, i );
              }
              // EOS is the byte offset where "</Data>" starts in the collected frame, searched
              // from the start each time more data arrives.
              EOS     = indexOf(zipFile.toByteArray(), endString);
            }
            while( EOS == -1 && i > -1 );
            
            // Numbers this frame for any error dump.
            count1++;             
            try{
              byte[] arr = zipFile.toByteArray();
              int zipstartindex = -1;
              
              // search for the gzip header bytes
              for (int j = 0; j < arr.length-1;j++)
                if (arr[j]==(byte)0x1F && arr[j+1]==(byte)0x8B){
                 zipstartindex = j;
                 break;
                }
              // No gzip header before the terminator: the frame through "</Data>" is dropped and
              // its tail kept, e.g. "<Data>x</Data>YZ" keeps "YZ". continue re-tests the outer
              // loop condition, still true, so the next pass starts from that tail.
              if (zipstartindex==-1 || zipstartindex > EOS) {
                restZipString.reset();
                restZipString.write( arr, EOS+endString.length(), arr.length-(EOS+endString.length()) );
                continue;
              }
           
              // Only bytes from the header up to the terminator are decoded, so the text
              // terminator and anything after it never reach the gzip decoder, and bytes before
              // the header are skipped.
              zin      = new GZIPInputStream( new ByteArrayInputStream(
                zipFile.toByteArray(), zipstartindex, EOS - zipstartindex )
              );
            }catch(Exception ex){
              ex.printStackTrace();
              // The raw frame up to the terminator goes to "ziperror<count1>.gz" in the log
              // directory, then the error is rethrown to the outer catch.
              FileOutputStream zfosi = new FileOutputStream( spoolerClient.getLogDirectoryPath()+"ziperror"+count1+".gz" );
              try {
                zfosi.write( zipFile.toByteArray(), 0, EOS );
              } finally {
                zfosi.close();
              }
              throw ex;
            }

						// Everything after "</Data>" becomes the held raw tail, e.g. a 100-byte
						// frame with EOS 60 keeps bytes 67 to 99, since the terminator is 7 bytes.
						int len = ((java.io.ByteArrayOutputStream)zipFile).toByteArray().length;
            restZipString.reset();
            restZipString.write( zipFile.toByteArray(), EOS+endString.length(), len-(EOS+endString.length()) );
						
            FileOutputStream fos = null;
            boolean firstread = true;
            boolean writeInFile = false;
            try {
            // When this loop ends, i is -1, which the end-of-stream check after the main block
            // relies on.
            while( ( i = zin.read( bytti ) ) >= 0 ) {
              if (firstread){
                // Decoded data not starting with "<?xml" is taken as view content: all of it goes
                // to "View.vw" in the log directory and nothing is added to the message.
                String firstpart = new String(bytti,0,10);
                if (!firstpart.startsWith("<?xml")){
                  writeInFile = true;
                  fos = new FileOutputStream( spoolerClient.getLogDirectoryPath()+"View.vw"); 
                }
                firstread = false;
              }
              if (writeInFile){
                if( i > 0 ) {             
                  fos.write( bytti, 0, i );
                }
                continue;
              }
							partout.write( bytti, 0, i );
            }
            } finally {
              if( fos != null ) fos.close();
            }
            // View content is never returned as a message, so doRun skips it.
            if (writeInFile){
              return null;
            }
          }
          else
          {
            // Plain mode: one read per pass, echoed to standard output and added to the message.
            i = in.read( bytti );
            fireDataTransferStarted( );
            if( i < 0 ) throw new Exception( "read returns -1" );
            // Compression was switched on meanwhile: the bytes are kept as raw compressed input
            // and null is returned, so the next call treats them as a frame.
            if(	zipon ){
              restZipString.reset();
              restZipString.write(bytti, 0, i)  ;
              return null;
            }
            if( i > 0 ) {
              System.out.println( new String( bytti, 0, i  ));
              partout.write( bytti, 0, i );
            }
          }
        }
				// Looks for a second message start at or after byte 3, so the declaration at byte
				// 0 is not found; first "<?xml", then a 0x1F gzip header byte.
				int lastIndex = indexOf( partout.toByteArray(), "<?xml".getBytes("UTF-8"), 3 );
				if (lastIndex == -1) 
					lastIndex = indexOf( partout.toByteArray(), new byte[] { (byte)0x1F }, 3 );
				// Example: if a second document starts at byte 40, bytes 0 to 39 stay in partout
				// and the rest move to restString, so one call returns one message.
				if (lastIndex>0){
					restString.reset();
					restString.write(partout.toByteArray(), lastIndex, partout.size()-lastIndex);
					byte[] bytti3=partout.toByteArray();
					partout.reset();
					partout.write( bytti3,0,lastIndex);
				}
				else
					restString.reset();
				// The loop ends once the terminator is in the decoded text or a second message was
				// split off.
				if ((partout.toString("UTF-8").indexOf(endString)!=-1) |(lastIndex>0)) notend = false;
				// After a compressed frame i is -1 from the decoder, so decoded text without
				// "</Data>" ends the loop here: a message is printed, listeners are told of a
				// disconnect, and the partial text is still returned.
				if (notend & i ==-1){
					notend = false;
					System.err.println("transmission aborted without \""+endString+"\" send for end of transmission");
					fireDisconnected( );
			  }
      } while(notend);
    } catch( Exception e ) {
      // During a restart the old socket's closing is expected, so the read failure returns null
      // without touching the connect state.
      if( restart && i < 0 ) return( null );
      spoolerClient.setConnectState(false);
      System.err.println( "ServerConnect: readAnswer *Failed*" );
      e.printStackTrace( );
      return( null );
    }
    String result = null;
    try{
      // Bytes are decoded as UTF-8; a decoding failure is logged and null returned.
      result = partout.toString("UTF-8"); 
    }catch (Exception e){
      log.error( e.getMessage( ), e );
    }
    return( result );
  }  // readAnswer( )
  
  /************************************************
   * Die XML-Befehle vom SpoolerClient abholen, in XML-Dokument einfügen
   * XML-Dokument weiterschicken an sendDoctoQueue();
   *************************************************/
  public void sendMessage( Document doc ) {
    sendMessage( doc, false );
  }
  /**
   * Changes the caller's document: the old root is moved under a new Command root, so <X/> is sent
   * as <Command><X/></Command>. aRequest lets it through during a restart.
   */
  public void sendMessage( Document doc, boolean aRequest ) {
    Node oldRoot = doc.getDocumentElement();
    Node newRoot = doc.createElement("Command");
    try{
      // The root must be detached before it can be appended under the new element, since a DOM
      // node has one parent.
      doc.removeChild(oldRoot);
      newRoot.appendChild(oldRoot);
      doc.appendChild(newRoot);
			sendDoctoQueue( doc, aRequest ); 
    }catch (Exception e){
      System.err.println( "*** ERROR *** can not cover message this Command node: " + e.getMessage()       );
    }
  }
 
  /**
   * Sends <Command>text</Command> flagged as a request, so it passes the restart and reconnect
   * checks in sendDoctoQueue.
   */
  private void sendRequest( String inp ) {
    XmlDocument doc      = new XmlDocument();
    Node        CommandNode    = doc.createElement("Command");
    Text        CommandData    = doc.createTextNode(inp);
    CommandNode.appendChild( CommandData );
    doc.appendChild(CommandNode);
    sendDoctoQueue( doc, true );
  }
  /**
   * Like sendRequest but not flagged, so it is dropped during a restart or while reconnect is
   * below 2.
   */
  private void send( String inp ) {
    XmlDocument doc      = new XmlDocument();
    Node        CommandNode    = doc.createElement("Command");
    Text        CommandData    = doc.createTextNode(inp);
    CommandNode.appendChild( CommandData );
    doc.appendChild(CommandNode);
    sendDoctoQueue( doc );
  }
  
  /**
   * Returns a new document whose root is a deep copy of one child of a Data root; any other root,
   * or null, is returned unchanged.
   */
  private Document delDataNode( Document DataDoc ) {
    if( DataDoc != null ) {
      Node DataNode = DataDoc.getDocumentElement();
      if( DataNode.getNodeName().equals( "Data" ) ) {
        Node newDocumentElement = null;
  
        // The second child wins when there is one: <Data><A/><B/></Data> gives B,
        // <Data><A/></Data> gives A. A Data root with no children makes getFirstChild() null and
        // the call throws.
        if( DataNode.getFirstChild().getNextSibling( ) != null ) {
          newDocumentElement = DataNode.getFirstChild().getNextSibling( ).cloneNode( true );
        } 
        else {
          newDocumentElement = DataNode.getFirstChild().cloneNode( true );
        }
        XmlDocument returnDoc = new XmlDocument();
        Node importNode = returnDoc.changeNodeOwner( newDocumentElement );
        returnDoc.appendChild( importNode );
        return( returnDoc );
      }
      else return( DataDoc );
    } 
    else return( DataDoc );
  }
  
  /**
   * Sends a deep copy of the root of the client's current config document inside
   * <Command><setConfig>, so the client's own document stays unchanged.
   */
  public void sendSpoolerConfig( Config config ) {
    XmlDocument doc = new XmlDocument();
    Node CommandNode = doc.createElement( "Command" );
    Node setConfigNode = doc.createElement( "setConfig" );
    Node ConfigNode = spoolerClient.getConfig().getConfigDocument().getDocumentElement().cloneNode( true );
    doc.appendChild( CommandNode );
    CommandNode.appendChild( setConfigNode );
    Node importNode = doc.changeNodeOwner( ConfigNode );  
    setConfigNode.appendChild( importNode );
    sendDoctoQueue( doc );
  }
  
  /**
   * fordert alle Spooljobs beim Server an
   */
  public void sendgetallSpooljobs(  ) {
    send( "getallSpooljobs" );
  }
  
  /**
   * Builds <Command><setTasks><Tasks> holding a programs element, one element per task, the
   * StandardTask name and an InputTasks list of task names, and queues it.
   */
  public void sendTasks(Vector Tasks){      
    XmlDocument doc = new XmlDocument();
    Node TasksNode=doc.createElement("Tasks");
    Node CommandNode = doc.createElement( "Command" );
    Node SetTasksNode = doc.createElement( "setTasks" );
    doc.appendChild( CommandNode );
    CommandNode.appendChild( SetTasksNode );
    SetTasksNode.appendChild( TasksNode );
    
    Vector Programs = spoolerClient.getPrograms();
    Node ProgramsNode = doc.createElement("programs");
    // A null program list still sends an empty programs element.
    if( Programs != null ) {
      for (int i=0; i<Programs.size(); i++){
        Program iprogram=(Program)Programs.elementAt(i);
        ProgramsNode.appendChild(iprogram.getProgramNode(doc));
      }
    }
    TasksNode.appendChild(ProgramsNode);
    
    for (int i=0; i<Tasks.size(); i++){
      Task iTask=(Task)Tasks.elementAt(i);
      TasksNode.appendChild( iTask.getElementNode( doc ) );
    }
    Node StandardTaskNode=doc.createElement("StandardTask");
    // A missing standard task is sent as empty text.
    String standardTask = "";
    if (spoolerClient.getStandardTask()!=null)
      standardTask = spoolerClient.getStandardTask();
  
    Vector inputTasks = spoolerClient.getInputTasks();
  
    Node InputTasksNode=doc.createElement("InputTasks");
    for (int i=0;i<inputTasks.size();i++){
      Task iTask=(Task)inputTasks.elementAt(i);
      InputTasksNode.appendChild(createNode(doc,"InputTask",iTask.getTaskName()));
    }
    Text StandardTaskData=doc.createTextNode(standardTask);
    StandardTaskNode.appendChild(StandardTaskData);
    TasksNode.appendChild(StandardTaskNode);
    TasksNode.appendChild(InputTasksNode);
    sendDoctoQueue( doc );
  } // sendTasks
  
  
  /**
   * Asks the server for tasks and blocks until onNextMessage stores the reply in Taskdocument. It
   * polls every 100 ms, re-sends every 50 polls (5 s) and gives up after 600 polls (about 60 s)
   * with an error dialog and null. The reply is stored on the Swing thread, so this must run on
   * another thread.
   */
  public Vector getTasks( ) {
    Vector result=new Vector(5,5);
    Vector Programs = new Vector(5,5);
  
    // Clearing first ensures an older reply isn't taken as the answer to this request.
    Taskdocument = null;
    send("getTasks");
    int j= 0;
    do {
      j++;
      // Tasks immer wieder anfordern
      if( j%50 == 0 ) send( "getTasks" );
      try{
        Thread.currentThread().sleep(100);
      }catch (Exception e){
        e.printStackTrace();
      }
    }
    while ((Taskdocument == null )&&( j < 600 )); 
  
    // Only a timed-out loop reaches 600.
    if (j>599){
      JOptionPane.showMessageDialog( 
        new JFrame(), 
        spooler_client.res.getString("ServerConnect_Errormsg_spooler_answer"), 
        spooler_client.res.getString("Error"), 
        JOptionPane.ERROR_MESSAGE );
      return null;
    }
    Document doc=Taskdocument;
    result=new Vector(5,5);
    // Programs are read from every "program" element at any depth and replace the client's program
    // list before tasks are built.
    NodeList programsNL = doc.getElementsByTagName("program");
    for (int i=0;i<programsNL.getLength();i++){
      Node iprogramNode = programsNL.item(i);
      Program iprogram = new Program();
      iprogram.setProgramNode(iprogramNode);
      Programs.addElement(iprogram);
    }
    spoolerClient.setPrograms(Programs);
    // Tasks are read in two passes: the first builds every Task with programs only, the second
    // gives each the complete task vector and the configured printers, which the first pass could
    // not supply because that vector did not exist yet.
    if( doc.getDocumentElement().hasChildNodes() ) {
      Map taskMap = new HashMap();
      for (Node runNode = doc.getDocumentElement().getFirstChild(); runNode != null; runNode = runNode.getNextSibling() ) {
        if( runNode.getNodeName().equals( "Task" ) ) {
          Task task = new Task( "task" );
          task.setElementNode( runNode, Programs, null, null );
          taskMap.put( runNode, task );
        }
      }
      // The vector follows HashMap iteration order, not document order.
      result = new Vector( taskMap.values() );
      // The second pass also reads StandardTask (null when empty) and InputTasks.
      for (Node runNode=doc.getDocumentElement().getFirstChild();runNode!=null;runNode=runNode.getNextSibling()){
        if (runNode.getNodeName().equals("Task")){
          Task task = ( Task )taskMap.get( runNode );
          task.setElementNode( runNode, Programs, result, spoolerClient.getConfig().getPrinters() );
        }
        if (runNode.getNodeName().equals("StandardTask")){
          if (runNode.getFirstChild()!=null)
            spoolerClient.setStandardTask(runNode.getFirstChild().getNodeValue( ).toString( ).trim( ));
          else
            spoolerClient.setStandardTask(null);
        }
        if (runNode.getNodeName().equals("InputTasks")){
          Vector inputTasks = new Vector(5,5);
          for (Node thisNode=runNode.getFirstChild();thisNode!=null;thisNode=thisNode.getNextSibling()){
            if (thisNode.getNodeName().equals("InputTask")){
              if (thisNode.getFirstChild()!=null){
                String iTaskName = thisNode.getFirstChild().getNodeValue( ).toString( ).trim( );
                // An unknown name yields null from getTask, which is still added to the list.
                inputTasks.addElement( getTask(iTaskName, result ));
              }
            }
          }
          spoolerClient.setInputTasks( inputTasks );
        }
      }
    } 
    return( result );
  } // getTasks
  
  /**
   * Sends a queueMove with a distance attribute and one job element per locator, holding its JobID
   * and InfoJobID.
   */
  public void sendQueueMove(List aLocators, int distance) {
    XmlDocument doc = new XmlDocument();
    Node commandNode = doc.createElement( "Command" );
    Element moveNode = doc.createElement( "queueMove" );
    moveNode.setAttribute( "distance", "" + distance );
    doc.appendChild( commandNode );
    commandNode.appendChild( moveNode );
    for( Iterator it = aLocators.iterator(); it.hasNext(); ) {
      JobLocator locator = ( JobLocator )it.next();
      Element jobElement = doc.createElement( "job" );
      jobElement.setAttribute( "JobID", String.valueOf( locator.getJobID() ) );
      jobElement.setAttribute( "InfoJobID", String.valueOf( locator.getInfoJobID() ) );
      moveNode.appendChild( jobElement );
    }
    
    sendDoctoQueue( doc );
  }
  
  /**
   * Wraps each event's element under <Command><setEvents><Events> and queues it.
   */
  public void sendEvents( Vector Events ) {      
    XmlDocument doc = new XmlDocument();
    Node EventsNode     = doc.createElement( "Events" );
    Node CommandNode    = doc.createElement( "Command" );
    Node SetEventsNode  = doc.createElement( "setEvents" );
    doc.appendChild( CommandNode );
    CommandNode.appendChild( SetEventsNode );
    SetEventsNode.appendChild( EventsNode );
    for( int i = 0; i < Events.size(); i++ ) {
      PFEvent iEvent = ( PFEvent ) Events.elementAt( i );
      EventsNode.appendChild( iEvent.getElementNode( doc ) );
    }
    sendDoctoQueue( doc );
  } // sendEvents

  /**
   * Same request-and-poll pattern as getTasks: 100 ms polls, re-send every 5 s, give up after
   * about 60 s with a dialog and null; it must not run on the Swing thread.
   */
  public Vector getEvents( ) {      
    Vector Events = new Vector(5,5);
    Eventdocument = null;
    send( "getEvents" );
    int i = 0;
    do {
      i++;
      // Re-sending covers a request dropped by sendDoctoQueue or a lost reply.
      if( i%50 == 0 ) send( "getEvents" );
      try{
        Thread.currentThread().sleep( 100 );
      } catch( Exception e ) {
        e.printStackTrace( );
      }
    } while( ( Eventdocument == null ) && ( i < 600 ) );
    // Only a timed-out loop reaches 600.
    if( i > 599 ) {
      JOptionPane.showMessageDialog( 
        new JFrame(), 
        spooler_client.res.getString( 
          "spooler_client_Errormsg_spooler_event_answer" ),
        spooler_client.res.getString( "Error" ), 
        JOptionPane.ERROR_MESSAGE 
      );
      return null;            
    }
    Document doc = Eventdocument;
    // The stored document already had its Data wrapper removed in onNextMessage, so this returns
    // it unchanged unless the root is still Data.
    doc = delDataNode( doc );
    Vector tempEvents = new Vector(5,5);
    System.out.println( "doc "+doc.getDocumentElement( )  );
    if( doc.getDocumentElement().hasChildNodes() ) {
      for( Node runNode = doc.getDocumentElement().getFirstChild(); runNode != null; runNode = runNode.getNextSibling() ) {
         if( runNode.getNodeName().equalsIgnoreCase( "Event" ) ) {
            PFEvent event = new PFEvent( "Event" );
            event.setElementNode( ( Element )runNode );
            tempEvents.addElement( event );
        }
      }
      
      // Only children named Event in any letter case become PFEvents.
      for (Node runNode = doc.getDocumentElement().getFirstChild(); runNode != null; runNode = runNode.getNextSibling() ) {
        if( runNode.getNodeName().equalsIgnoreCase( "Event" ) ) {
          PFEvent event = new PFEvent( "Event" );
          event.setElementNode( ( Element )runNode );
          Events.addElement( event );
        }
      }
    }
    return Events;
  } // getEvents
 
  public void sendChangePrinter(Printer p, String oldName){
  }
  
  /**
   * Writes one compressed document and then the plain "</Command>" terminator after the gzip
   * stream.
   */
  private void writeZip( XmlDocument doc ) throws Exception {
    // A new GZIPOutputStream per document writes a fresh gzip header, which the server side needs
    // in order to find each frame.
    GZIPOutputStream zout = new GZIPOutputStream( out );
    doc.write( zout );
    // finish() writes the gzip trailer without closing the socket stream, so later documents can
    // use it.
    zout.finish( );
    zout.flush( );
    // The terminator is plain bytes in the default charset, sent after the compressed data.
    out.write( new String( "</Command>" ).getBytes() );
    out.flush( );
    zout = null;
  }
  
  /**
   * Only asks the server; the local zipon flag changes when the server's Zip reply arrives, so
   * frames sent before that keep the old format.
   */
  public void setZipon( boolean newZipon ) {
    XmlDocument doc = new XmlDocument();
    Node CommandNode = doc.createElement("Command");
  
    CommandNode.appendChild( createNode(doc,"Zip", ""+newZipon ) );     
    doc.appendChild(CommandNode);
    sendDoctoQueue( doc );
  }
  
  public boolean isZipon( ) { return zipon; };
  
  
  /**
   * A null value gives an element with empty text.
   */
  private Node createNode( Document doc, String Name, String Value ) {
    Node node = doc.createElement(Name);
    if (Value == null) 
      Value="";
    Text ValueNode = doc.createTextNode(Value);
    node.appendChild(ValueNode);
    return node;
  }
  
  /**
   *holt sich den User - ruft spooler_client.setUser( ) auf 
   */
  public void setUser(Document doc) {
    
    // Wraps the document in a new User with an empty name and hands it to the client.
    User user=new User("");
    user.setUserDocument(doc);
    spoolerClient.setUser(user);
  }
  /**
  *schickt den modifizierten User an den Server
  */
  public void sendUser(User user, boolean filterChanged){
    // Sets FilterChanged on the user's own root element, so the attribute stays in the user's
    // document, then sends it under <Command><setUser> and stores the user in the client.
    XmlDocument doc = new XmlDocument();
    Node CommandNode = doc.createElement("Command");
    Node setUserNode = doc.createElement("setUser");
    doc.appendChild(CommandNode);
    CommandNode.appendChild(setUserNode);  
    Element UserNode=user.getUserDocument().getDocumentElement();
    UserNode.setAttribute("FilterChanged", String.valueOf(filterChanged));
  
    Node importNode = doc.changeNodeOwner(UserNode);      
    setUserNode.appendChild(importNode); 
    sendDoctoQueue( doc );
    spoolerClient.setUser(user);
  } // sendUser
  
  public void sendrestartSAP(){
    send( "restartSAP");
  } // sendrestartSAP
  
  /**
   * The dialog is kept so the later SAPState reply can be written into it; setSAPState needs this
   * call first.
   */
  public void sendgetSAPState(ConfigDialog configDia){
    configdia = configDia;
    send( "getSAPState");
  } // sendgetSAPState
  
  public void sendRemoveSAPConn(String SAPConn){
    XmlDocument doc = new XmlDocument();
    Node CommandNode = doc.createElement("Command");
    Element RemoveSAPConnElement = doc.createElement("RemoveSAPConn");
    RemoveSAPConnElement.setAttribute("SAPConn",SAPConn);    
    doc.appendChild(CommandNode);
    CommandNode.appendChild(RemoveSAPConnElement);
    System.out.println(doc.getDocumentElement());
    sendDoctoQueue( doc );   
  } // sendRemoveSAPConn
  
  /**
   * Writes the overall state and one row per SAPConn into the dialog passed to sendgetSAPState.
   */
  public void setSAPState( Document doc ) {
    NodeList NL = doc.getElementsByTagName( "SAPConn" );
    Element SAPStateElement = ( Element )doc.getElementsByTagName("SAPState").item(0);
    String state = SAPStateElement.getAttribute("state"); 
     
    // Each row is host, state, error text; e.g. a connection with host "h1", state "down" and
    // error " timeout " gives {"h1","down","timeout"}.
    String[][] arr = new String[ NL.getLength() ][3];
    for( int i = 0; i < NL.getLength(); i++ ) {
      Element SAPConn = ( Element )NL.item(i);
      arr[i][0] = SAPConn.getAttribute( "host" );
      arr[i][1] = SAPConn.getAttribute( "state" );
      
      Node errorNode = SAPConn.getElementsByTagName( "error" ).item( 0 );
      String errorStr = null;
      if( errorNode != null && errorNode.getFirstChild( ) != null && errorNode.getFirstChild().getNodeValue() != null )
        errorStr = errorNode.getFirstChild().getNodeValue().toString( );
  
      // Missing error text is stored as "" rather than null.
      arr[ i ][ 2 ] = "";
      if( errorStr != null )  arr[i][2] = errorStr.trim();
    }
  
    configdia.state  = state;
    configdia.sapState = arr;
  } // setSAPState
  
  /**
   * Credentials come from the client's static fields and go in as attributes with cmd="all".
   */
  public void sendgetUser( ) {
    XmlDocument doc = new XmlDocument();
    Node CommandNode = doc.createElement("Command");
    Element getUserNode = doc.createElement("getUser");
    getUserNode.setAttribute("user",spooler_client.username);
    getUserNode.setAttribute("password",spooler_client.password);
    getUserNode.setAttribute("cmd","all");
    CommandNode.appendChild(getUserNode);
    doc.appendChild(CommandNode);
    // Flagged as a request so the user can be fetched during a restart.
    sendDoctoQueue( doc, true );
  } // sendgetUser
  
  public void sendgetConfig( ) {
		sendRequest( "getConfig" );
  } // sendgetConfig
  
  public void sendgetView( long JobID ) {  
    XmlDocument doc = new XmlDocument();
    Node CommandNode = doc.createElement("Command");
    Element getViewNode = doc.createElement("getView");
    getViewNode.setAttribute("JobID", ""+JobID);
    doc.appendChild(CommandNode);
    CommandNode.appendChild(getViewNode);
    sendDoctoQueue( doc );
  } // sendgetView
  
  /***************************************************
   * 
   * 
   * Hilfsmethoden
   ***************************************************/
  public Task getTask( String TaskName, Vector Tasks ) {
    // Names match ignoring case and the first match wins; a null list or no match gives null.
    if( Tasks != null ) {
      for (int i=0;i<Tasks.size();i++){
        Task iTask=(Task)Tasks.elementAt(i);
        if (iTask.getTaskName().equalsIgnoreCase(TaskName))
          return iTask;
      }
    }
    return null;
  } // getTask
  
  public void sendremovePrinter(String PrinterName) {
    XmlDocument doc = new XmlDocument();
    Node CommandNode = doc.createElement("Command");
    CommandNode.appendChild(createNode(doc,"RemovePrinter", PrinterName) );    
    doc.appendChild(CommandNode);
    sendDoctoQueue( doc );
  }
  
  public void sendWakeUpPrinter( String PrinterName ) {
    XmlDocument doc = new XmlDocument();
    Node CommandNode = doc.createElement("Command");
    CommandNode.appendChild(createNode(doc,"WakeUpPrinter", PrinterName) );    
    doc.appendChild(CommandNode);
    sendDoctoQueue( doc );
  }
  
  private void sendDoctoQueue( Document doc ) { sendDoctoQueue( doc, false ); }  
  /**
   * Entry point for every outgoing document. Ordinary messages are dropped during a restart or
   * while reconnect is below 2; requests always go in.
   */
  private void sendDoctoQueue( Document doc, boolean aRequest ) {
    // Example: with reconnect at 1, send("getTasks") is dropped but sendRequest("getConfig") is
    // queued.
    if( !aRequest && ( restart || reconnect < 2 ) ) return; // ignore this message
  
    synchronized( this.XMLDocuments ) {
      this.XMLDocuments.add( doc );
      // Wakes the send thread if it waits on an empty queue.
      this.XMLDocuments.notify( );
    }
  }
  
  /**
   * Sleeps at least once, then every 100 ms until the queue is empty, and after 1000 polls (about
   * 100 s) prints a warning and returns. The queue empties when the send thread takes a document,
   * which may be before writing ends.
   */
  protected void waitForPermission( ) {
    int j = 0;
    do {
      // warten, bis die Warteschlange geleert ist
      try{
        Thread.currentThread().sleep( 100 );
      } catch( Exception e ) { /* ignore */ }
      j++;
      if( j > 999 ) {
        System.err.println( "ServerConnect: *Warning* waitForPermissionTimeout!" );
        return;
      }
    } while( XMLDocuments.size() > 0 );
  }

  // sendDocto flushen:
  private void XMLDocumentsQueue_flush( ) {
    // Send loop: wait while the queue is empty, take the head document, report its text to output
    // listeners, then write it compressed or plain. Writing happens outside the lock, so producers
    // aren't blocked by socket I/O.
    while( true ) {
      XmlDocument doc = null;
      
      synchronized( this.XMLDocuments ) {
        if( this.XMLDocuments.size() < 1) {
          try {
              XMLDocuments.wait();
          } catch (InterruptedException e) {
              e.printStackTrace();
          }
        }
      }
        
      try {
        final Document domDocument;
        synchronized( this.XMLDocuments ) {
          // A wakeup can come with nothing queued, for example after a flush cleared the queue, so
          // the check is repeated under the lock.
          if( XMLDocuments.isEmpty() ) continue;
          domDocument = ( Document ) XMLDocuments.get( 0 );
          XMLDocuments.removeElementAt( 0 );
        }
          StringWriter w = new StringWriter();
        DOM.serialize( domDocument, w );
        
        final String resStr = w.toString();
        // Listeners see the uncompressed text, whatever the wire format.
        _notifyNewOutput( resStr );
                   
        // Documents not of type XmlDocument are wrapped through its constructor so write() is
        // available.
        if( domDocument instanceof XmlDocument )
          doc = ( XmlDocument )domDocument;
         else if( domDocument instanceof Document )
          doc = new XmlDocument( domDocument );
        
  
        // zipon is read for each document, so a switch takes effect at the next document.
        if( zipon )
          writeZip( doc );
        else {
          doc.write( out );
          out.flush( );
        }
        
      } catch( Throwable t ) {
        // The message names the first child of the root, e.g. getView for
        // <Command><getView/></Command>.
        String s = spooler_client.res.getString( "ServerConnect_Errormsg_cannt_send" ) + "\nDoc="
          + ( doc != null ? doc.getDocumentElement().getFirstChild().getNodeName() : "null" );
        System.err.println( s );
        t.printStackTrace( );
  
        // A failed write drops every pending document and buffered input byte, then marks the
        // connection down so doRun reconnects.
        synchronized( this.XMLDocuments ) {
          flushIOQueues();
        }
        spoolerClient.setConnectState( false );
      }
    }
  } // XMLDocumentsQueue_flush

  /**
   * The range is sent as from and to attributes of getSmallJobIDs.
   */
  public void sendgetSmallJobIDs(int from, int to){
    XmlDocument doc = new XmlDocument();
    Node CommandNode = doc.createElement("Command");
    Element SmallJobIdElement = doc.createElement("getSmallJobIDs");
    CommandNode.appendChild( SmallJobIdElement );
    SmallJobIdElement.setAttribute( "from", String.valueOf( from ) );
    SmallJobIdElement.setAttribute( "to", String.valueOf( to ) );
    doc.appendChild(CommandNode);
    sendDoctoQueue( doc );
  }
  
  /**
   * Sends the four paths and two flags as child elements of Import; null paths become empty text.
   */
  public void sendImport( String JobDir, String Workdir, String SAPDir, String BackupDir, boolean makeBackup,boolean delete ){    
    XmlDocument doc1         = new XmlDocument();
    Node        CommandNode  = doc1.createElement("Command");
    Element ImportNode = doc1.createElement("Import");
    doc1.appendChild(CommandNode);
    CommandNode.appendChild(ImportNode);
    ImportNode.appendChild( createNode( doc1, "JobDir", JobDir ) );
    ImportNode.appendChild( createNode( doc1, "Workdir", Workdir ) );
    ImportNode.appendChild( createNode( doc1, "SAPDir", SAPDir ) );
    ImportNode.appendChild( createNode( doc1, "BackupDir", BackupDir ) );
    ImportNode.appendChild( createNode( doc1, "makeBackup", ""+makeBackup ) );
    ImportNode.appendChild( createNode( doc1, "delete", ""+delete ) );
    sendDoctoQueue( doc1 );
  }
  
  public void showErrorMessage( String msg ) {
    spoolerClient.showErrorMessage( msg );
  }
  
  public void showErrorMessage( String msg, Component comp ) {
    spoolerClient.showErrorMessage( msg, comp );
  } 
  
  public void setJobProperty( Element PropElement ) {
  }
  
  /**
   * Fills the dialog given to sendgetReprintInfo; that call must come first. Only the first
   * spooljob element is used.
   */
  public void setReprintInfo( Element InfoElement ) {
    NodeList NL = InfoElement.getElementsByTagName( "spooljob" );
    if( NL.getLength() > 0 ) {
      Reprintdia.spj = new SpoolJob( ( Element )NL.item( 0 ) );
    }
    // DOM getAttribute gives an empty string for a missing attribute, so IDList is then set to "".
    String IDs = InfoElement.getAttribute( "IDs" );
    if( IDs != null ) {
      Reprintdia.IDList = IDs;
    }
  }
  
  /**
   * The job ID and type go out as the JobID and TYP attributes.
   */
  public void sendgetJobProperty(String JobID, String SpoolJobTyp) {
    XmlDocument doc1 = new XmlDocument();
    Node CommandNode = doc1.createElement("Command");
    Element JobElement = doc1.createElement("getJobProperty");
    CommandNode.appendChild( JobElement );
    JobElement.setAttribute( "JobID", JobID );
    JobElement.setAttribute( "TYP", SpoolJobTyp );
    doc1.appendChild(CommandNode);
    sendDoctoQueue( doc1 );
  }
  
  /**
   * The dialog is kept for setReprintInfo; the IDs go in the "Indexs" attribute as given.
   */
  public void sendgetReprintInfo(String JobIDs, ReprintDialog dia) {
    Reprintdia = dia;
    XmlDocument doc1 = new XmlDocument();
    Node CommandNode = doc1.createElement("Command");
    Element JobElement = doc1.createElement("getReprintInfo");
    CommandNode.appendChild( JobElement );
    JobElement.setAttribute( "Indexs", JobIDs );
    doc1.appendChild(CommandNode);
    sendDoctoQueue( doc1 );
  }
  
  /**
   * Applies one queue update to the dialog named by dialog-id. typ selects add, remove, move or
   * update, matched ignoring case; the tree table is then resized.
   */
  public void setQueueJobs( Element aElement ) {
    String dialogID = aElement.getAttribute( "dialog-id" );
    
    // A dialog ID not in the map means that view was closed or never opened, so its update is
    // dropped.
    if( queueDialogs.get( dialogID ) != null ) { // messages of a view already closed are dropped
      QueueDialog dialog = ( QueueDialog )queueDialogs.get( dialogID );
      String typ = aElement.getAttribute("typ");
      int pos = -1;
      typ.trim();
      if (typ == null) return;
      // addJob
      if (typ.equalsIgnoreCase("add")) {
        for (Node runNode=aElement.getFirstChild();runNode!=null;
             runNode=runNode.getNextSibling()) {
               if( runNode.getNodeName().equals( "row" ) ) {
                 SmallSpoolJob_g newSmallJob = new SmallSpoolJob_g( );
                 newSmallJob.parseXmlNode( runNode );
                 // Pos belongs to the enclosing element, so every added row gets the same
                 // position; a missing or non-numeric Pos keeps -1.
                 try {
                   pos = Integer.parseInt(aElement.getAttribute("Pos"));
                 }
                 catch (Exception ex) {} // ignore
                 dialog.addJob(newSmallJob,pos);
               }
        }
      }
      // removeJob
      if (typ.equalsIgnoreCase("remove")) {
        String jobID = aElement.getAttribute("JobID");
        String infoJobID = aElement.getAttribute("InfoJobID");
        dialog.removeJob( infoJobID, jobID );     
      }
      // moveJob
      if (typ.equalsIgnoreCase("move")) {
        String jobID = aElement.getAttribute("JobID");
        String infoJobID = aElement.getAttribute("InfoJobID");
        int oldPos;
        // If Pos or oldPos won't parse, the whole move is ignored and the resize below is skipped
        // too.
        try{
          pos = Integer.parseInt(aElement.getAttribute("Pos"));
          oldPos = -1;
          oldPos = Integer.parseInt(aElement.getAttribute("oldPos"));
        }
        catch (Exception ex){
          return;
        }
        dialog.moveJob( infoJobID, jobID, oldPos, pos );     
      }
      // update Status (TreeTable)
      if (typ.equalsIgnoreCase("update")) {
        for( Node runNode = aElement.getFirstChild(); runNode != null;
             runNode = runNode.getNextSibling() )
        {
          if( runNode.getNodeName().equals( "row" ) ) {
            SmallSpoolJob_g newSmallJob = new SmallSpoolJob_g( );
            newSmallJob.parseXmlNode( runNode );
            dialog.updateJob( newSmallJob );
          }
        }
      }
      // Runs after every handled update type.
      dialog.setTreeTableCurrentSize();
    }
  }


  private spooler_client getSpoolerClient() { return spoolerClient; }


  /**
   * Sends the open command through the client, then registers the dialog so setQueueJobs and the
   * printer-info methods reach it.
   */
  public void sendOpenQueueView( QueueDialog aDialog ) {
    getSpoolerClient().sendMessage( new OpenQueueView_CMD( aDialog.getPrinterLocator(), aDialog.getDialogID() ) );
    queueDialogs.put( aDialog.getDialogID(), aDialog );
  }


  /**
   * After removal, later updates for this dialog ID are dropped by setQueueJobs.
   */
  public void sendCloseQueueView( QueueDialog aDialog ) {    
    getSpoolerClient().sendMessage( new CloseQueueView_CMD( aDialog.getPrinterLocator(), aDialog.getDialogID() ) );
    queueDialogs.remove( aDialog.getDialogID() );
  }

  /**
   * ErrorCode "1" and "2" each give their own warning on the main frame; other codes show nothing.
   */
  public void shownotRemovePrinter(Element notRem_Printer_Element) {
    String printername = notRem_Printer_Element.getAttribute("Name");
    String Errorcode = notRem_Printer_Element.getAttribute("ErrorCode");
    if (Errorcode.equalsIgnoreCase("1"))
      JOptionPane.showMessageDialog( 
                                    spoolerClient.getSpoolerFrame(),
                                    spooler_client.res.getString("ServerConnect_printer_cannt_delete_printjobs",
                                    new String[] { printername } ),
                                    spooler_client.res.getString( "Error" ),
                                    JOptionPane.WARNING_MESSAGE );

    // Code 2 appends the trimmed text of the first found element to the message.
    if (Errorcode.equalsIgnoreCase("2")){
      Node foundNode = notRem_Printer_Element.getElementsByTagName( "found" ).item( 0 );
      String found= foundNode.getFirstChild( ).getNodeValue( ).trim( );
      JOptionPane.showMessageDialog( 
                                   spoolerClient.getSpoolerFrame(),
                                   spooler_client.res.getString( "ServerConnect_printer_cannt_delete_taskitems",
                                                              new String[] { printername } ) + found,
                                   spooler_client.res.getString( "Error" ),
                                   JOptionPane.WARNING_MESSAGE );
    }
  }
    
  public InetAddress getServerAddress( ) {
    return serverAddress;
  }

  public void changePrinter( final Node changePrinterNode  ) {
  }

  /**
   * Works on a copy so dialogs may open or close during the loop; only dialogs whose printer
   * locator equals aLocator are updated.
   */
  public void setPrinterDisplayInfo( PrinterLocator aLocator, String[] aDisplayInfo ) {
    Map clone = new HashMap( queueDialogs );
    for( Iterator it = clone.values().iterator(); it.hasNext(); ) {
      QueueDialog dialog = ( QueueDialog )it.next();
      if( aLocator.equals( dialog.getPrinterDescriptor().getPrinterLocator() ) ) {
        dialog.setPrinterDisplayInfo( aDisplayInfo );
      }
    }    
  }
  
  public void setPrinterInfo( PrinterLocator aLocator, String aPrinterInfo ) {
    Map clone = new HashMap( queueDialogs );
    for( Iterator it = clone.values().iterator(); it.hasNext(); ) {
      QueueDialog dialog = ( QueueDialog )it.next();
      if( aLocator.equals( dialog.getPrinterDescriptor().getPrinterLocator() ) ) {
        dialog.setPrinterInfo( aPrinterInfo );
      }
    }    
  }

  /**
   * Sent unflagged, so it is dropped during a restart or while reconnect is below 2.
   */
  public void sendConnectionPing( ) {
    send( "CacheRemove" );
  }
  
  /**
   * Sent unflagged, so it is skipped under the same conditions as other ordinary messages.
   */
  public void sendAlivePing( ) {
    send( "DoYouLive" );
  }

  public boolean isRestart( ) {
    return this.restart;
  }
  
  public boolean isReceive( ) {
    return this.receive;
  }

  public void addConnectionListener( ConnectionListener l ) {
    synchronized( connectionListeners ) {
      connectionListeners.add( l );
    }
  }

  public void removeConnectionListener( ConnectionListener l ) {
    synchronized( connectionListeners ) {
      connectionListeners.remove( l );
    }
  }
  
  /**
   * Each fire method copies the listener list under its lock and calls listeners outside it, on
   * the calling thread: connect's caller, the Swing thread for config and User replies, or the
   * receive thread for transfer events.
   */
  private void fireConnected( ) {
    
    List clone;    
    synchronized( connectionListeners ) {
      clone = new ArrayList( connectionListeners );
    }
    
    final ConnectionEvent e = new ConnectionEvent( this );
    
    for( Iterator it = clone.iterator(); it.hasNext(); ) {
      final ConnectionListener l = ( ConnectionListener )it.next();
      l.connected( e );
    }      
  }

  /**
   * Called before the socket closes in disconnect, and from readAnswer when decoded text ends
   * without a terminator.
   */
  private void fireDisconnected( ) {
    
    List clone;    
    synchronized( connectionListeners ) {
      clone = new ArrayList( connectionListeners );
    }
    
    final ConnectionEvent e = new ConnectionEvent( this );
    
    for( Iterator it = clone.iterator(); it.hasNext(); ) {
      final ConnectionListener l = ( ConnectionListener )it.next();
      l.disconnected( e );
    }      
  }

  /**
   * Fired after every socket read in readAnswer, on the receive thread.
   */
  private void fireDataTransferStarted( ) {
    
    List clone;    
    synchronized( connectionListeners ) {
      clone = new ArrayList( connectionListeners );
    }
    
    final ConnectionEvent e = new ConnectionEvent( this );
    
    for( Iterator it = clone.iterator(); it.hasNext(); ) {
      final ConnectionListener l = ( ConnectionListener )it.next();
      l.transferStarted( e );
    }      
  }

  private void fireDataTransferStopped( ) {
    
    List clone;    
    synchronized( connectionListeners ) {
      clone = new ArrayList( connectionListeners );
    }
    
    final ConnectionEvent e = new ConnectionEvent( this );
    
    for( Iterator it = clone.iterator(); it.hasNext(); ) {
      final ConnectionListener l = ( ConnectionListener )it.next();
      l.transferStopped( e );
    }      
  }
  
  /**
   * Forward byte search for a string's bytes in the default charset, from index 0. Example: source
   * "ab</Data>" and "</Data>" give 2.
   */
  public static int indexOf( byte[ ] source, String searchStr) {
    int sourceOffset = 0;
    int sourceCount = source.length;
    String targetS = searchStr;
    int fromIndex = 0;
    byte[] target = targetS.getBytes();
    int targetOffset = 0;
    int targetCount = target.length;
    // An empty source gives -1, or 0 for an empty pattern.
    if (fromIndex >= sourceCount) {
        return (targetCount == 0 ? sourceCount : -1);
    }
    if (fromIndex < 0) {
        fromIndex = 0;
    }
    // An empty pattern matches at the start.
    if (targetCount == 0) {
        return fromIndex;
    }

    byte first = target[targetOffset];
    int i = sourceOffset + fromIndex;
    // The last start index where the whole pattern fits; a pattern longer than the source makes it
    // negative, so the search returns -1.
    int max = sourceOffset + (sourceCount - targetCount);

    startSearchForFirstChar:
    while (true) {

        /* Look for first byte. */
        while (i <= max && source[i] != first) {
            i++;
        }
        if (i > max) {
            break;
        }

        /* Found first byte, now look at the rest of the target */
        int j = i + 1;
        // end is one past the last byte to compare after the matched first byte.
        int end = j + targetCount - 1;
        int k = targetOffset + 1;
        // On a mismatch the start moves on by one and the scan for the first byte resumes.
        while (j < end) {
            if (source[j++] != target[k++]) {
                i++;
                /* Look for the first byte again. */
                continue startSearchForFirstChar;
            }
        }
        return i - sourceOffset;    /* Found whole target. */
    }
    return -1;
  }

  /**
   * Simple search from fromIndex, returning -1 when the target is longer than what remains.
   * Example: in "<?xml a?><?xml b?>" from 3, "<?xml" is found at 9.
   */
  public static int indexOf( byte[] source, byte[] target, int fromIndex ) {
    // The bound keeps i + k inside the source for every compared byte.
    for( int i = fromIndex; i <= source.length - target.length; i++ ) {
      int k = 0;
      while( k < target.length && source[ i + k ] == target[ k ] ) k++;
      if( k == target.length ) return i;
    }
    return -1;
  }

  /**
   * Forwards the change to every open queue dialog, working on a copy of the map.
   */
  public void userSessionUpdated( ) {
    Map clone = new HashMap( queueDialogs );
    for( Iterator it = clone.values().iterator(); it.hasNext(); ) {
      ( ( QueueDialog )it.next() ).userSessionUpdated();
    }
  }

  /**
   * Null when no dialog with that ID is registered.
   */
  public QueueDialog findQueueDialogByID( String aDialogID ) {
    return ( QueueDialog )queueDialogs.get( aDialogID );
  }
} // ServerConnect
