/*
 * Keeps a TCP connection to a server. connect closes any earlier connection, opens a socket and
 * starts a reader thread and a sender thread on it. Outgoing text is gzip-compressed and followed
 * by a plain "</Command>" byte trailer. The reader collects incoming bytes until it sees
 * "</Data>", decompresses the part before it and prints it to the shared print stream. An optional
 * Listener is told when the connection opens and closes, and setPrintStream redirects the logging
 * of any running handlers.
 */
package com.lh.socket_client;

import com.lh.util.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class ServerConnection 
{//beginclass ServerConnection
	
private InetAddress serverAddress;
/**
 * The default port, used until connect replaces it.
 */
private int serverPort = 7033;
private Socket socket;
private MessageSender sender;
private MessageReader reader;
private Listener listener;
private PrintStream printStream;

/**
 * The address defaults to localhost and logging goes to System.out until setPrintStream is called.
 */
public ServerConnection() throws Exception
{//beginconstructor ServerConnection
	printStream = System.out;
  serverAddress = InetAddress.getByName("localhost");
}//endconstructor ServerConnection


public InetAddress getServerAddress()
{
	return serverAddress;
}

public int getServerPort()
{
	return serverPort;
}

/**
 * The new stream is passed on to the running handlers, so their logging switches at once. Later
 * connections also use it.
 */
public void setPrintStream(PrintStream aPrintStream)
{//beginfunction setPrintStream
	printStream = aPrintStream;
	if (sender != null)
	{
		sender.setPrintStream(printStream);
	}
	if (reader != null)
	{
		reader.setPrintStream(printStream);
	}
}//endfunction setPrintStream


/**
 * disconnect runs first, so onDisconnected fires whenever a listener is set, even on the first
 * connect. onConnected fires before the handler threads start. If the socket cannot be opened, the
 * exception propagates and no new handlers are created.
 */
public void connect(InetAddress aServerAddress, int aServerPort) throws Exception
{//beginfunction connect
	disconnect();	
	
	serverAddress = aServerAddress;
	serverPort = aServerPort;
	socket = new Socket(serverAddress, serverPort);
  if (listener != null)
  {
    listener.onConnected();
  }
	
	sender = new MessageSender(socket, printStream);
	sender.start();
	
	reader = new MessageReader(socket, printStream);
	reader.start();
	
}//endfunction connect


/**
 * Does nothing before the first connect. A SocketException tears the connection down, firing
 * onDisconnected, and is then rethrown to the caller.
 */
public void send(String aMessage) throws Exception
{//beginfunction send
	if (sender != null)
	{
		try
		{
			sender.send(aMessage);
		}
		catch (SocketException e)
		{
			disconnect();
			throw e;
		}
	}
}//endfunction send


/**
 * Builds a one-element document whose Command element holds the command name as text. It calls the
 * sender directly, so it skips the disconnect-on-error handling in send.
 */
public void sendCommand(String aCommandName) throws Exception
{//beginfunction sendCommand
	XmlDocument command = new XmlDocument();
    Node CommandNode = command.createElement("Command");
    //add the text node representing the text within the element
    Text CommandData = command.createTextNode(aCommandName);
    CommandNode.appendChild(CommandData); 
    //append the node to the tree
    command.appendChild(CommandNode);
    //send the document to the socket
	
  sender.send(command.toString());
}//endfunction sendCommand


/**
 * Each stop waits for its thread to end. The socket is closed after both handlers, and the
 * listener is told last.
 */
private void disconnect()
{//beginfunction disconnect
	if (sender != null)
	{
		sender.stop();
	}
	if (reader != null)
	{
		reader.stop();
	}
	closeSilently(socket);
  if (listener != null)
  {
    listener.onDisconnected();
  }
}//endfunction disconnect


public void setListener(Listener aListener)
{
    listener = aListener;
}


/**
 * Runs one named thread per handler. run loops until the volatile stopMe flag is set by stop.
 */
private static abstract class SocketHandler implements Runnable
{//beginabstractclass SocketHandler
	
protected Thread thread;
protected volatile boolean stopMe;

protected final Socket socket;
protected PrintStream printStream;

public SocketHandler(Socket aSocket, PrintStream aPrintStream) throws Exception
{//beginconstructor SocketHandler
	socket = aSocket;
	printStream = aPrintStream;
}//endconstructor SocketHandler


public abstract String getName();


public void start()
{//beginfunction start
	thread = new Thread(this);
	// The thread's hash code is added to the name to tell instances apart in the log.
	thread.setName(getName() + "@" + thread.hashCode());
	stopMe = false;
	thread.start();
}//endfunction start


/**
 * Blocks the caller until run returns; interruptions while waiting are ignored.
 */
public void stop()
{//beginfunction stop
	stopMe = true;
	try
	{
		thread.join();
	}
	catch (Exception e) {}
}//endfunction stop


public boolean isAlive()
{//beginfunction isAlive
	return (thread != null && thread.isAlive());
}//endfunction isAlive


public void setPrintStream(PrintStream aPrintStream)
{//beginfunction setPrintStream
	printStream = aPrintStream;
}//endfunction setPrintStream

}//endabstractclass SocketHandler


private static class MessageReader extends SocketHandler 
{//beginclass MessageReader
	
private final String END_OF_MESSAGE_STRING = "</Data>";
private final byte[] END_OF_MESSAGE = END_OF_MESSAGE_STRING.getBytes("UTF-8");

/**
 * The first place these two bytes appear before the end marker is taken as the start of the
 * compressed body. Any bytes before it are skipped.
 */
private final byte[] ZIP_START_BYTES = new byte[] {31, -117};

public MessageReader(Socket aSocket, PrintStream aPrintStream) throws Exception 
{//beginconstructor MessageReader

  super(aSocket, aPrintStream);

}//endconstructor MessageReader


public String getName()
{
	return "message-reader";
}


/**
 * A plain search that returns the first match. When the marker is longer than the data, the loop
 * does not run and -1 is returned. Example: with 10 data bytes and a 7-byte marker, the start
 * positions tried are 0 to 3.
 */
private int indexOf(byte[] aBytes, byte[] aMarker)
{//beginfunction indexOf
	for (int i = 0; i < aBytes.length - aMarker.length + 1; ++i)
	{
		boolean found = true;
		for (int j = 0; j < aMarker.length; ++j)
		{
			if (aBytes[i + j] != aMarker[j])
			{
				found = false;
				break;
			}
		}
		if (found)
		{
			return i;
		}
	}
	return -1;
}//endfunction indexOf


public void run() 
{//beginfunction run

	DataInputStream in = null;
	try
	{//begintry
		in = new DataInputStream(socket.getInputStream());

		printStream.println(getName() + " -> started");

		ByteArrayOutputStream current = new ByteArrayOutputStream();
		while (!stopMe)
		{//beginwhile

			int n = 0;
			// A 100 KiB scratch buffer, used both for socket reads and for decompression.
			byte[] buffer = new byte[100 * 1024];
			// Bytes carried over from the previous message are searched first, so a message that
			// is already buffered is handled without another read.
			byte[] chunk = current.toByteArray();
			int markerIndex = indexOf(chunk, END_OF_MESSAGE);
			// Keeps reading until the marker appears, the stream ends (n is -1), or a stop is
			// requested.
			while (!stopMe && n > -1 && markerIndex == -1)
			{//beginwhile

				n = in.read(buffer);
				if (n > -1)
				{//beginif
					current.write(buffer, 0, n);
				}
				chunk = current.toByteArray();
				markerIndex = indexOf(chunk, END_OF_MESSAGE);
			}//endwhile
			// When the stream ends, the loop stops and any partial message is dropped.
			if (n == -1) break;
			
			int zipIndex = indexOf(chunk, ZIP_START_BYTES);
			// A message with no compressed start bytes before its marker is dropped without being
			// printed.
			if (zipIndex != -1 && zipIndex < markerIndex)
			{
				GZIPInputStream zin = new GZIPInputStream(new ByteArrayInputStream(chunk, zipIndex, markerIndex - zipIndex));

				ByteArrayOutputStream msg = new ByteArrayOutputStream();
				do
				{
					n = zin.read(buffer);
					if (n > -1)
					{
						msg.write(buffer, 0, n);
					}
				} while (n > -1);
	
				printStream.println("<----- in -----\n" + msg.toString("UTF-8").trim() + "\n--------------------");
			}
				
				// Only the bytes after the marker are kept. Example: with 50 bytes, the marker at
				// 30 and a 7-byte marker, bytes 37 to 49 (13 bytes) become the next buffer.
				current = new ByteArrayOutputStream();
				if (markerIndex + END_OF_MESSAGE.length < chunk.length)
				{
					current.write(chunk, markerIndex + END_OF_MESSAGE.length, chunk.length - (markerIndex + END_OF_MESSAGE.length));
				}

		}//endwhile
		

	}//endtry
  catch (Throwable t)
  {//begincatch

    // Any error ends the reader thread; the finally block still closes the input stream and logs
    // the stop.
    t.printStackTrace();
    
  }//endcatch
	finally
	{
		closeSilently(in);
		printStream.println(getName() + " -> stopped");
	}
}//endfunction run

}//endclass MessageReader


private static class MessageSender extends SocketHandler
{//beginclass MessageSender
	
private final OutputStream out;
private final byte[] END_OF_MESSAGE = "</Command>".getBytes("UTF-8");

public MessageSender(Socket aSocket, PrintStream aPrintStream) throws Exception
{//beginfreeconstructor MessageSender
	super(aSocket, aPrintStream);
	out = aSocket.getOutputStream();
}//endfreeconstructor MessageSender


public String getName()
{
	return "message-sender";
}


/**
 * Each call writes a complete gzip stream. finish ends it without closing the socket's output
 * stream, which close would do. The trailer then follows the gzip bytes directly. This runs on the
 * caller's thread, not on the handler thread.
 */
public void send(String aMessage) throws Exception
{//beginfunction send
	
	GZIPOutputStream zout = new GZIPOutputStream(out);
	zout.write(aMessage.getBytes("UTF-8"));
	zout.finish();
	zout.flush();

	out.write(END_OF_MESSAGE);
	out.flush();
	
	printStream.println("----- out ----->" + "\n" + aMessage + "\n--------------------");
	
}//endfunction send


/**
 * This thread does no sending. It only checks stopMe once a second, so stop can wait up to about a
 * second. On exit it closes the socket's output stream.
 */
public void run() 
{//beginfunction run
	try
	{//begintry
		
		printStream.println(getName() + " -> started");
		while (!stopMe)
		{
			Thread.sleep(1000);
		}
		
	}//endtry
	catch (Throwable t)
	{//begincatch
		System.err.println(t);
	}//endcatch
	finally
	{
		closeSilently(out);
		printStream.println(getName() + " -> stopped");
	}
}//endfunction run

}//endclass MessageSender


/**
 * A null socket is ignored, and any error from close is swallowed.
 */
private static void closeSilently(Socket aSocket)
{//beginprivatefreefunction closeSilently
	if (aSocket != null)
	{
		try
		{
			aSocket.close();
		}
		catch (Throwable e) {}
	}
}//endprivatefreefunction closeSilently


private static void closeSilently(Closeable aCloseable)
{//beginprivatefreefunction closeSilently
	if (aCloseable != null)
	{
		try
		{
			aCloseable.close();
		}
		catch (Throwable e) {}
	}
}//endprivatefreefunction closeSilently

/**
 * Callbacks run on the thread that calls connect or send.
 */
public interface Listener
{
    void onConnected();

    void onDisconnected();
}

}//endclass ServerConnection
