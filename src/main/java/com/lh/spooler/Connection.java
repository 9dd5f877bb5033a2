/*
 * Serves one spooler client over a socket on two threads: the connection thread reads command
 * documents that end with "</Command>", gzip-compressed while zipOn is set, and runs the handler
 * for the first matching child of the Command root. Replies are wrapped in a Data root and queued
 * in XMLDocuments. The sendThread takes them from the queue and writes them to the socket, gzipped
 * when zipOn is set. Before a login, only the getUser and Zip elements are taken, and
 * generic-message and lh children go to the registered processors and RPC targets. Job change
 * events reaching inform keep a sorted cache of the job IDs the client holds, plus a filtered job
 * list when a client filter is set, and send create and remove notices with list positions. The
 * constructor opens the streams, creates the handlers, queues the user settings and then starts
 * both threads.
 */
package com.lh.spooler;

import com.lh.rpc.RPCDispatcher;
import com.lh.util.DOM;
import com.lh.util.XmlDocument;

import de.profiforms.common.GenericMessageProcessor;
import de.profiforms.common.GenericMessageProcessorInt;
import de.profiforms.io.AbstractSerializer;
import de.profiforms.io.SerializerFactory;
import de.profiforms.spooler.command.ShowErrorMessage_CMD;
import de.profiforms.user.UserDescriptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * The instance is itself the reading thread; the constructor starts it once the streams, the
 * handlers and the first outgoing document are ready.
 */
public class Connection extends Thread {
	
	static ResourceBundleWrapper res = Config.res;

	protected Socket client;
	protected DataInputStream in;
	protected DataOutputStream out;
	protected GZIPInputStream zin;
	protected Spooler spooler;
		boolean firstbreak=true;
	/**
	 * Selects gzip framing for both directions; it starts on and is read by the reader loop, the
	 * send thread and getFile, while setZipOn changes it.
	 */
	boolean zipOn = true;
	/**
	 * Cleared inside the read loop of Inquire_process once the buffer holds a complete command or
	 * the start of a second document.
	 */
	boolean notend = true;
	/**
	 * Set by sendUser and cleared by shutdownConnection; inform drops every event while it is
	 * false, so job notices only start after the user settings were queued.
	 */
	boolean isopen = false;

	private Config config;	
	 /**
	  * Created during field initialisation, so its Timer already fires every 5 seconds before the
	  * constructor body runs; it does nothing until startRefresher opens it.
	  */
	 PrinterStateRefresher printerStateRefresher = new PrinterStateRefresher();
	 /**
	  * Its thread is started by its own constructor, during field initialisation, and then waits
	  * until a relative time filter is started.
	  */
	 TimeFilterRefresher timeFilterRefresher = new TimeFilterRefresher();
	/**
	 * Outgoing documents in send order; it is also the monitor that sendDoctoQueue notifies and
	 * XMLDocumentsQueue_flush waits on.
	 */
	private Vector XMLDocuments = new Vector(30,100);
	SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS dd.MM.yy ",Locale.GERMANY);
	DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
	/**
	 * Column patterns for createsmallSpooljobFromSpooljob: pattern i fills column i+1 through
	 * getValue, and StandardValue[i] replaces an empty result, so both arrays must be set and
	 * StandardValue must be at least as long as cNames.
	 */
	public Object[] cNames;
	public Object[] StandardValue;

	/**
	 * Bytes read past the end of the current uncompressed command, carried into the next
	 * Inquire_process call as the start of the next command.
	 */
	ByteArrayOutputStream RestString = new ByteArrayOutputStream();
	/**
	 * Compressed bytes that followed the "</Command>" marker of the last compressed command, kept
	 * for the next call.
	 */
	ByteArrayOutputStream RestZipString = new ByteArrayOutputStream();
	
	private ClientDaemon clientDaemon;
	/**
	 * Loop flag shared by the connection thread, the send thread and the TimeFilterRefresher; it
	 * turns false when Inquire_process returns false or shutdownConnection runs.
	 */
	boolean run = true;
	private Thread sendThread;

	/**
	 * Only the initial capacity of CacheList; nothing limits the cache to this size.
	 */
	private int cacheSize = 1000;

	public Queue queue;

	public JobChangeListener listener;
	
	/**
	 * Ascending list of Long job IDs whose rows the client has already received; setJobatCache
	 * keeps the order by inserting at the binary-search position, and every access locks the list.
	 */
	public ArrayList CacheList= new ArrayList(cacheSize);
	/**
	 * The job handler's info job vector; it is searched with Collections.binarySearch both with
	 * Long IDs and with jobs, so the code relies on its order and on its elements comparing with
	 * both.
	 */
	Vector allInfoJobs;
	/**
	 * When set, the client sees only the accepted jobs, and every position and count sent to it
	 * refers to FilterList instead of allInfoJobs.
	 */
	private ClientFilter filter=null;
	/**
	 * The accepted info jobs in allInfoJobs order, rebuilt by createFilterList and updated by
	 * sendJobCreate and sendJobRemove; null while no filter is set.
	 */
	Vector FilterList = null;
	User connectionUser=null;

	/**
	 * The generic messages (*_CMD objects) are passed to the processor registered for their class,
	 * the RPC commands (&lt;lh&gt;) to the first target that has a public method name(Element).
	 * The handler classes register themselves when they are created for the connection.
	 */
	private final GenericMessageProcessor messageProcessor = new GenericMessageProcessor();
	/**
	 * Searched in registration order by processNewCommand.
	 */
	private final Vector rpcTargets = new Vector();
	/**
	 * Turns *_CMD objects into XML for sendMessage and back into objects for processNewCommand.
	 */
	private final AbstractSerializer serializer = SerializerFactory.getSerializer();
	/** The logged-in account, null before the login. */
	private UserDescriptor userDescriptor;
	/**
	 * Runs the login for the getUser element.
	 */
	SessionCommands session;
	/**
	 * Receives each job change in inform before the filtering and the cache checks.
	 */
	JobScope jobScope;

	/**
	 * The streams are opened first; if that fails the socket is closed and the constructor returns
	 * without starting either thread.
	 */
	public Connection(ClientDaemon clientDaemon, Socket client) {

		this.clientDaemon = clientDaemon;
		spooler = clientDaemon.getSpooler();
		allInfoJobs = spooler.getJobHandler().getInfoJobs();
		this.client = client;
		this.config = spooler.getConfig();

		setName("connectionThread");

		// Only drains the outgoing queue; every write to the socket apart from getFile goes
		// through it.
		sendThread = new Thread("sendThread") {
			public void run() {
				XMLDocumentsQueue_flush();
			}
		};

		try {

			in = new DataInputStream(client.getInputStream());
			out = new DataOutputStream(client.getOutputStream());
		} catch (IOException e) {

			try {
				client.close();
			} catch (IOException e1) {
			}
			System.err.println("Fehler beim Erzeugen der Streams: " + e);
			return;
		}
		// The handlers are created before init so that their processors and RPC targets are
		// registered before the first command can arrive.
		session = new SessionCommands(this);
		jobScope = new JobScope(this);
		new JobCommands(this);
		new PrinterCommands(this);
		// Queues the user settings, keyed by the client address because nobody is logged in yet,
		// so they are the first document sent.
		this.init();

		// The send thread starts before the reader, and the document queued by init is waiting for
		// it.
		sendThread.start();
		start();

	}

	/**
	 * Queues the settings of the current user key and marks the connection open for job events.
	 */
	public void init() {
		this.sendUser();
	}

	/**
	 * Reads one command per call of Inquire_process until it returns false or throws, then tears
	 * the connection down; any unchecked exception from a command handler therefore ends the
	 * connection.
	 */
	public void run() {
		try {
			while (run) {
				run = Inquire_process();
	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		shutdownConnection();
	}

	/**
	 * Reads and runs at most one command document and returns false only when the connection must
	 * end, on end of stream, a broken gzip block or any exception. Bytes read beyond the command
	 * are kept in RestString or RestZipString for the next call. When zipOn has changed between
	 * calls, the freshly read bytes are moved to the other rest buffer and the method returns
	 * true, so the next call reads them in the new mode.
	 */
	boolean Inquire_process() {
		int i = 0;

		Document loaddoc = null;
		ByteArrayOutputStream Partout = new ByteArrayOutputStream();
		String endString = "</Command>";
		ByteArrayOutputStream ZipFileStream = new ByteArrayOutputStream();
		int EOS = -1;
		try {
		
			// Leftover plain bytes from the previous call begin this command.
			if (RestString.size() > 0) {
				Partout.write(RestString.toByteArray());
			}
			// One 100 KiB read buffer, reused for socket reads and for decompression.
			byte[] bytti = new byte[100 * 1024];
			notend = true;
			
			
			do {
				ZipFileStream.reset();
				// The socket is read only while the carried-over plain bytes lack the end marker.
				if (new String(RestString.toByteArray()).indexOf(endString)
						== -1) {
					// In compressed mode each command is a gzip block followed by a literal
					// "</Command>", and the marker is searched in the raw compressed bytes.
					if (zipOn) {
						if (RestZipString.size() > 0) {
							ZipFileStream.write(RestZipString.toByteArray());
						}
						EOS = -1;
						do {

							// Compressed bytes left from the last call may already hold a whole
							// block, in which case nothing is read from the socket.
							if (new String(RestZipString.toByteArray())
									.toString()
									.indexOf(endString)
								== -1) {
								// Blocks until the client sends data; -1 means the client closed
								// the stream.
								i = in.read(bytti);
								// The mode was switched meanwhile, so these bytes are plain and
								// are stored for the next call.
								if (!zipOn) {
									RestString.reset();
									RestString.write(bytti, 0, i);
									return true;
								}
								if (i > -1) {
									ZipFileStream.write(bytti, 0, i);
								} else {

									// On end of stream the socket is closed and the connection
									// removed here, and the false result makes run end the loop.
									in.close();
									out.close();
									client.close();
									
									if (Config.logOn) {
										System.out.println("Verbindung zum Client:" +client.getInetAddress().getHostAddress()+ "abgebrochen");
									}
									this.clientDaemon.removeConnection(this);
									return false;

								}
							}

							// The position of the marker in the collected bytes ends the gzip
							// block.
							EOS = com.lh.spooler_client.ServerConnect.indexOf(ZipFileStream.toByteArray(), endString);
						}
						while (EOS == -1 && i > -1);
						// Needed below to know how many bytes follow the marker.
						int len = ZipFileStream.toByteArray().length;

						// a leading 0x1f 0x1f pair: the first byte is skipped
						try {
							if (ZipFileStream
								.toString()
								.startsWith("\u001f\u001f")) {
								zin =
									new GZIPInputStream(
										new ByteArrayInputStream(
											ZipFileStream.toByteArray(),
											1,
											EOS));
							} else {
								zin =
									new GZIPInputStream(
										new ByteArrayInputStream(
											ZipFileStream.toByteArray(),
											0,
											EOS));
							}
						} catch (Exception e) {
							// A block that cannot be opened is written to ZipFileServerError.gz in
							// the working directory and the connection ends.
							e.printStackTrace();
							FileOutputStream fos =
								new FileOutputStream("ZipFileServerError.gz");
							fos.write(ZipFileStream.toByteArray(), 0, EOS);
							fos.close();
							return false;
						}
						// Keeps what follows the marker, for example with len = 500, EOS = 480 and
						// a 10-byte marker it keeps bytes 490 to 499.
						RestZipString.reset();
						RestZipString.write(
							ZipFileStream.toByteArray(),
							EOS + endString.length(),
							len - (EOS + endString.length()));

						//len ist die ganze ZipFileSteamLänge
						//endString.length ist die EndStringLänge
						//EOS ist die Bytepostion wo endString beginnt

						do {
							// Decompresses until the plain text contains "</Command>".
							i = zin.read(bytti);
							Partout.write(bytti, 0, i);

						} while (Partout.toString().lastIndexOf(
							endString)
							== -1 && i > -1);

					} else {
						// Plain mode: one read goes straight into the command buffer.
						i = in.read(bytti);
						// The mode was switched to compressed meanwhile, so the bytes are stored
						// as compressed rest.
						if (zipOn) {
							RestZipString.reset();
							RestZipString.write(bytti, 0, i);
							return true;
						}
						// A read of 0 or -1 adds nothing; -1 is handled below.
						if (i > 0) {
							Partout.write(bytti, 0, i);
						}

					}

				}

				// a further document in the buffer is kept for the next call

				int lastIndex = com.lh.spooler_client.ServerConnect.indexOf(Partout.toByteArray(), "<?xml".getBytes(), 3);

				// Without a second "<?xml" the search looks for byte 31, the leading byte of a
				// gzip block, which means the client already switched to compression after this
				// command; both searches start at offset 3 so the document's own start is not
				// found.
				if (lastIndex == -1)
					 lastIndex = com.lh.spooler_client.ServerConnect.indexOf(Partout.toByteArray(), new byte[] {31}, 3);

				// Everything from the second document start onward is moved to RestString and cut
				// from this command.
				if (lastIndex > 0) {

					// Note that a compressed start found here is stored in the plain rest buffer.
					RestString.reset();
					RestString.write(
						Partout.toByteArray(),
						lastIndex,
						Partout.size() - lastIndex);

					// Truncates Partout to the bytes before lastIndex.
					byte[] bytti2 = Partout.toByteArray();
					Partout.reset();
					Partout.write(bytti2, 0, lastIndex);

				} else
					RestString.reset();

				// Non-short-circuit or: the reading stops when the command is complete or the next
				// document was found.
				if (Partout.toString().indexOf(endString) != -1 | lastIndex > 0)
					notend = false;
					

				// End of stream in the middle of a command ends the connection through the catch
				// below.
				if (i == -1) {
					System.err.println(
						"Die \u00ef\u00bf\u00bdbertragung wurde beendet ohne \"" + endString + "\" f\u00ef\u00bf\u00bdr \u00ef\u00bf\u00bdbertragungsende zu senden");
					throw new Exception("Client wurde fehlerhaft beendet");
				}

			} while (notend);

			// Anything not starting with an XML declaration is dropped and the call returns true.
			if (Partout.toString().startsWith("<?xml")) {
				if (Config.logOn)
					System.out.println(Partout.toString());
				loaddoc = ByteArrayOutputStreamToDocument(Partout);

				// A parse error leaves loaddoc null, and such a document is ignored.
				if (loaddoc != null && loaddoc.getDocumentElement().getNodeName().equals("Command")) {

					// Only the first child that matches a handler is run: each handler is followed
					// by return, so later commands in the same document are dropped.
					Node thisNode = loaddoc.getDocumentElement().getFirstChild();

					
					for (; thisNode != null; thisNode = thisNode.getNextSibling()) {
						// before the login only the login itself and the compression switch are taken
						if (userDescriptor == null && !"getUser".equalsIgnoreCase(thisNode.getNodeName()) && !"Zip".equalsIgnoreCase(thisNode.getNodeName())) {
							System.err.println("not logged in, command ignored: " + DOM.toString(thisNode));
							continue;
						}
						// Matched by element name, ahead of all the other commands.
						if ("generic-message".equals(thisNode.getNodeName()) || "lh".equals(thisNode.getNodeName())) {
							processNewCommand((Element) thisNode);
							return true;
						}
						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("getSmallJobIDs")) {
							sendSmallJobIDs((Element) thisNode);
							return true;
						}
						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("getSmallJobs")) {
							sendSmallJob((Element) thisNode);
							return true;
						}
						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("getJobProperty")) {
							sendSpoolJob((Element) thisNode,"JobProperty");
							return true;
						}
						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("getReprintInfo")) {
							sendReprintInfo((Element) thisNode);
							return true;
						}
						// Checks like this one match the text of a text node, for example
						// <Command>ClearCache</Command>, because element nodes have a null node
						// value; before the login these text commands are skipped by the check
						// above, since their node name is "#text".
						if (thisNode.getNodeValue() != null && thisNode.getNodeValue().equalsIgnoreCase("ClearCache")) {
							clearCache();
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("openQueueView")) {
							openQueueView((Element) thisNode);
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("getPrinterState")) {
							sendPrinterState((Element) thisNode);
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("getPrinterConfig")) {
							sendPrinterConfig((Element) thisNode);
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("closeQueueView")) {
							closeQueueView();
							return true;
						}

						if (thisNode.getNodeValue() != null && thisNode.getNodeValue().equalsIgnoreCase("getConfig")) {
							sendConfig();
							return true;
						}


						if (thisNode.getNodeValue() != null && thisNode.getNodeValue().equalsIgnoreCase("restartSAP")) {
							restartSAP();
							return true;
						}

						if (thisNode.getNodeValue() != null && thisNode.getNodeValue().equalsIgnoreCase("getSAPState")) {
							sendSAPState();
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("RemoveSAPConn")) {
							Element element=(Element) thisNode;
							removeSAPConn(element);
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("setConfig")) {
							Element element=(Element) thisNode;
							setConfig(element.getElementsByTagName("config").item(0));
							return true;
						}

						if (thisNode.getNodeValue() != null && thisNode.getNodeValue().equalsIgnoreCase("getTasks")) {
							sendTasks();
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("setTasks")) {
							Element element=(Element) thisNode;
							setTasks(element.getElementsByTagName("Tasks").item(0));
							return true;
						}

						if (thisNode.getNodeValue() != null && thisNode.getNodeValue().equalsIgnoreCase("getEvents")) {
							sendEvents();
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("setEvents")) {
							Element element=(Element) thisNode;
							setEvents(element.getElementsByTagName("Events").item(0));
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("reprint")) {
							reprint((Element) thisNode);
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("removeRequest")) {
							removeRequest((Element) thisNode);
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("cancelJob")) {
							cancelJobs((Element) thisNode);
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("remove")) {
							remove((Element)thisNode);
							return true;
						}


						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("queueMove")) { 
							queueMove((Element) thisNode);
							return true;
						}


						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("CacheRemove")) {
							CacheRemove((Element) thisNode);
							return true;
						}

						if ("getUser".equalsIgnoreCase(thisNode.getNodeName())) {
							session.login((Element) thisNode);
							return true;
						}
						if ("getUser".equalsIgnoreCase(thisNode.getNodeValue())) {
							sendUser();
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("ChangePrinter")) {
							changePrinter(thisNode);
							return true;
						}
	
						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("RemovePrinter")) { 
							removePrinter(thisNode);
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("WakeUpPrinter")) { 
							wakeUPPrinter(thisNode);
							return true;
						}



						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("Import")) { 
							importSpoolJobs(thisNode);
							return true;
						}
				
						// The Zip element takes effect before the login.
						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("Zip")) {

							// Only the text "true", in any case, switches compression on; any
							// other text switches it off.
							Boolean ZipOnBool = new Boolean(thisNode.getFirstChild().getNodeValue().toString().trim());
							setZipOn(ZipOnBool);

							// Moves the carried-over bytes to the buffer of the new mode so that
							// the next call reads them with the right framing.
							if (zipOn) {
								//Wandelt die ungezipte Bytearay in ein gezipte um
								RestString.writeTo(RestZipString);
								RestString.reset();
								return true;

							} else {
								RestZipString.writeTo(RestString);
								RestZipString.reset();
								return true;

							}


						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("setUser")) {
							Element element=(Element) thisNode;
							setUser(element.getElementsByTagName("User").item(0));
							return true;
						}

						if (thisNode.getNodeName() != null && thisNode.getNodeName().equalsIgnoreCase("getView")) {
							getFile((Element) thisNode);
							return true;
						}
	

						// Stops the spooler and the whole JVM, which ends every other connection
						// as well.
						if (thisNode.getNodeValue() != null && thisNode.getNodeValue().equalsIgnoreCase("shutdown")) {
							shutdownSpooler();
							return true;
						}

					}
					
					
				// A Command without a matching child also keeps the connection open.
				return true;
				}
			}

		} catch (Exception e) {
			// Any exception here, including one thrown by a handler, ends the connection through
			// run.
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * Moves the root under a new Data root in the same document, so the caller's document is
	 * changed in place; every document that passes through sendDoctoQueue gets this root.
	 */
	private void addDataNode(Document DataDoc) {

		// oldDataNode and oldDocumentElement are the same node.
		Node oldDataNode = DataDoc.getDocumentElement();

		Node oldDocumentElement = oldDataNode;
		Node newDocumentElement = DataDoc.createElement("Data");

		try {
			// The old root has to leave the document before the new root can be appended, because
			// a document holds only one root element.
			DataDoc.removeChild(oldDataNode);

			newDocumentElement.appendChild(oldDocumentElement);
			DataDoc.appendChild(newDocumentElement);

		} catch (Exception e) {
			System.err.println("Fehler beim Erzeugen des DatenDocuments");
			System.err.println("DatenDocument=" + oldDocumentElement);
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the bytes are not well-formed XML, after printing the position of the
	 * error.
	 */
	private Document ByteArrayOutputStreamToDocument(ByteArrayOutputStream Partout) {

		Document loaddoc = null;
		try {

			try {
				loaddoc =
					new XmlDocument(
						new ByteArrayInputStream(Partout.toByteArray()));
			} catch (SAXParseException err) {
				System.err.println(
					"** Parsing error"
						+ ", line "
						+ err.getLineNumber()
						+ ", uri "
						+ err.getSystemId());
				System.err.println("   " + err.getMessage());
			}

		} catch (Exception e) {
			System.err.println("Fehler beim parsen der InputDatei");
			e.printStackTrace();
		}
		return loaddoc;

	}
	
	/** Registers the processor of the messages of a class; the handler classes call it. */
	public void addProcessor(Class messageClass, GenericMessageProcessorInt processor) {
		messageProcessor.addProcessor(messageClass, processor);
	}

	/** Adds an object whose public methods name(Element) answer the RPC commands of that name. */
	public void addRPCTarget(Object target) {
		rpcTargets.add(target);
	}

	/**
	 * Runs a generic message or an RPC message of a logged-in client. A failing command is
	 * reported to the client; the connection stays open.
	 */
	private void processNewCommand(Element command) {
		// Casting the first child to Element fails when whitespace comes first, and that failure
		// is reported to the client like any other error.
		try {
			Element first = (Element) command.getFirstChild();
			if (command.getNodeName().equals("generic-message")) {
				messageProcessor.processMessage(serializer.fromXML(DOM.toString(first)));
				return;
			}
			// getMethod only sees public methods, so a target answers a command only through a
			// public method named like the first child of lh that takes an Element.
			for (int i = 0; i < rpcTargets.size(); i++) {
				try {
					rpcTargets.get(i).getClass().getMethod(first.getNodeName(), Element.class);
				} catch (NoSuchMethodException e) {
					continue;
				}
				// The whole lh element is handed over, not only its first child.
				RPCDispatcher.execute(rpcTargets.get(i), command);
				return;
			}
			// No target has the method, so the client gets the method name in an error message.
			throw new NoSuchMethodException(first.getNodeName());
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(new ShowErrorMessage_CMD("Error", e.toString()));
		}
	}

	/** Sends a *_CMD object as a generic message. */
	public void sendMessage(Object message) {
		// The serialized message is parsed and imported because it comes from another document;
		// the generic-message root is the same wrapper that processNewCommand expects on input.
		XmlDocument doc = new XmlDocument();
		Element root = doc.createElement("generic-message");
		doc.appendChild(root);
		root.appendChild(doc.importNode(DOM.parseXmlString(serializer.toXML(message), false).getDocumentElement(), true));
		sendDoctoQueue(doc);
	}

	/** Sends an RPC message (an &lt;lh&gt; document, see RPCUtil). */
	public void sendRPC(Document doc) {
		// The send thread casts each queued entry to XmlDocument, so a plain Document has to be
		// wrapped before it is queued.
		sendDoctoQueue(new XmlDocument(doc));
	}

	public UserDescriptor getUserDescriptor() {
		return userDescriptor;
	}

	/** Tells the client when the account lacks the privilege. */
	boolean isGranted(String privilege) {
		// Expects a logged-in account, because userDescriptor is dereferenced without a null
		// check; the client gets the message key together with the name of the missing privilege.
		if (userDescriptor.isGranted(privilege))
			return true;
		sendMessage(new ShowErrorMessage_CMD("ServerConnect_Errormsg_AccessDenied_error", privilege));
		return false;
	}

	/** Logs the account in (null logs out) and loads its user settings. */
	void setUserDescriptor(UserDescriptor descriptor) {
		// Setting the account changes getUserKey, so the settings loaded next are the account's,
		// for example "user_admin" for the account admin.
		userDescriptor = descriptor;
		if (descriptor != null)
			connectionUser = spooler.getUserManager().getUser(getUserKey(), this);
	}

	/**
	 * The name of the user settings file: the account's after the login, before it the client's
	 * address (or host name under -dhcp).
	 */
	private String getUserKey() {
		// After the login the key depends only on the account, so the same settings follow the
		// user to any client machine.
		if (userDescriptor != null)
			return "user_" + userDescriptor.getUserName();
		// Before the login each client address, or each host name when DHCP is on, has its own
		// settings.
		return spooler.isDhcpOn() ? client.getInetAddress().getHostName() : client.getInetAddress().getHostAddress();
	}

	public void sendDoctoQueue(Document doc) {
		sendDoctoQueue(doc,false);
	}
	
	/**
	 * Both the wrapping and the queuing happen on the caller's thread; the socket write happens
	 * later on the send thread.
	 */
	public void sendDoctoQueue(Document doc,boolean LiFo) {
		addDataNode(doc);
		synchronized (XMLDocuments) {
			// LiFo inserts at index 1 and not at 0, because index 0 may be the document the send
			// thread is writing, which it removes with remove(0) afterwards; for example [A,B,C]
			// plus D gives [A,D,B,C], so D goes out next.
			if (LiFo & XMLDocuments.size()>0)
				XMLDocuments.add(1,doc);
			else 
				XMLDocuments.add(doc);
				
			// Wakes the send thread if it is waiting for an empty queue.
			XMLDocuments.notify();
		}
	}

	public void XMLDocumentsQueue_flush() {
		// Each pass sends the head of the queue and removes it only after the write, so
		// sendDoctoQueue's LiFo insertion never takes the place of the document being written.
		while (run) {
			synchronized (XMLDocuments) {
				// The monitor is released before sending, so callers can keep queuing while a
				// large document is written.
				if (XMLDocuments.size() < 1) {
					try {
						XMLDocuments.wait();
					} catch (InterruptedException e) {
						if (isopen|run)e.printStackTrace();
					}
				}
			}

			try {
				// Woken without a document, for example by the interrupt from shutdownConnection,
				// this line throws and the catch below handles it.
				XmlDocument doc = (XmlDocument) XMLDocuments.elementAt(0);
	
				if (Config.logOn)
					System.out.println("SENDE"+ doc.getDocumentElement());
	
				// Locks the stream because getFile writes raw gzip data on it from the connection
				// thread.
				synchronized (out) {
				if (zipOn)
					writeZip(doc);
				else {
					doc.write(out);
					out.flush();
				}
				}
				// The document leaves the queue only after a successful write.
				XMLDocuments.remove(0);

			} catch (Exception e) {
				
				System.err.println("XmlDocument konnte nicht zum Client gesendet werden.--"
					+ client.getInetAddress().getHostAddress());
				
				System.err.println("XMLDocuments.size()="+ XMLDocuments.size());
				if (isopen|run) e.printStackTrace();
				// A document that fails to send is dropped so that the loop does not retry it for
				// ever.
				if (XMLDocuments.size()>0)
					XMLDocuments.remove(0);
			}

		}

	}


	private void sendConfig() {
		// Wrapping the document in Data changes the document that config returns, see addDataNode.
		sendDoctoQueue(config.getConfigDocument());
		if (Config.logOn)
			System.out.println("Configdatei wurde gesendet");

	}

	private void setConfig(Node ConfigNode) {

		// changeNodeOwner gives the received config node a document of its own before it replaces
		// the configuration.
		XmlDocument configDoc = new XmlDocument();
		Node importNode = configDoc.changeNodeOwner(ConfigNode);

		configDoc.appendChild(importNode);

		//setzten der Daten in der Spooler und Config

		config.setConfigDocument(configDoc);
		// The configuration is saved before it is sent back, so the client sees what was stored.
		config.save();
		// the client shows the licence text of the key that save() checked again
		sendConfig();

	}

	private void sendTasks() {
		sendDoctoQueue(spooler.getTaskHandler().getTasksDocument());
	}

	private void setTasks(Node TasksNode) {

		// Replaces and saves the task definitions with the received Tasks element; unlike
		// setConfig, nothing is sent back.
		XmlDocument TasksDoc = new XmlDocument();
		Node importNode = TasksDoc.changeNodeOwner(TasksNode);

		TasksDoc.appendChild(importNode);

		//setzten der Daten in der Spooler

		spooler.getTaskHandler().setTasksDocument(TasksDoc);
		spooler.getTaskHandler().save();

	}

	private void sendEvents() {
		sendDoctoQueue(spooler.getEventHandler().getEventsDocument());

		if (Config.logOn)
			System.out.println("Eventdatei wurde gesendet");
	}

	private void setEvents(Node EventsNode) {

		XmlDocument EventsDoc = new XmlDocument();
		Node importNode = EventsDoc.changeNodeOwner(EventsNode);

		EventsDoc.appendChild(importNode);

		//setzten der Daten in der Spooler

		spooler.getEventHandler().setEventsDocument(EventsDoc);
		spooler.getEventHandler().save();

	}

	public void sendReprintInfo(Element reprintElement) {
		// Tokens are "S<id>" for spool jobs, "I<id>" for info jobs, or a bare position in
		// allInfoJobs.
		String Indexs = reprintElement.getAttribute("Indexs");
		String IDList = "";
		StringTokenizer tokens = new StringTokenizer(Indexs, ";");
		SpoolJob spj = null;
		// Only a single token yields a job; its element is attached to the answer.
		if (tokens.countTokens() == 1) {
			String IDString = tokens.nextToken();
			
			// Spool jobs are found by binary search with the Long ID, under the lock of the job
			// handler's vector.
			if (IDString.startsWith("S")) {
				Long ID = Long.valueOf(IDString.substring(1));
				Vector allSpoolJobs = spooler.getJobHandler().getSpoolJobs();
				synchronized (allSpoolJobs) {
					int i = Collections.binarySearch(allSpoolJobs, ID);
					if (i > -1)
					spj = (SpoolJob) allSpoolJobs.get(i);	
				}
			} else {
				// The lock keeps positions and IDs stable while the info job list is searched.
				synchronized (allInfoJobs) {
					int index = -1;
					if (IDString.startsWith("I")) {
						Long ID = Long.valueOf(IDString.substring(1));
						index = Collections.binarySearch(allInfoJobs, ID);
						if (index > -1)
						spj = (SpoolJob) allInfoJobs.get(index);
					} else {
						// A bare number is a position in allInfoJobs, not in FilterList, and is
						// answered as "I" plus the job ID.
						index = Integer.parseInt(IDString);
						spj = (SpoolJob) allInfoJobs.get(index);
						IDString = "I" + spj.getJobID();
					}		
				}
			}
			IDList = IDString + ";";

		} else {
			StringBuffer buf = new StringBuffer();
			
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken();
				if (token.startsWith("S") || token.startsWith("I") ) {
					buf.append(token);
					buf.append(';');
				} else {
		
					int Index = Integer.parseInt(token);
					InfoJob ijob = (InfoJob) allInfoJobs.get(Index);
					
					buf.append(ijob.getJobID());
					buf.append(';');
				}
			}
			IDList=buf.toString();
		}
		// The answer is ReprintInfo with the IDs attribute, plus the job element when one job was
		// found.
		XmlDocument doc = new XmlDocument();
		Element ReprintNode = doc.createElement("ReprintInfo");
		ReprintNode.setAttribute("IDs", IDList);
		doc.appendChild(ReprintNode);
		
		if (spj != null)
			ReprintNode.appendChild(spj.createSpoolJobElement(doc));
			
		sendDoctoQueue(doc);
	}

	public void reprint(Element reprintElement) {
		throw new RuntimeException("class is subject to be removed");
	}

	public void remove(Element element) {

		try {

			// For example "S5;I7;9" removes spool job 5 and info jobs 7 and 9; an unparsable ID
			// ends the loop, and the remaining IDs are left alone.
			String IDList = element.getAttribute("IDs");
			StringTokenizer tokens = new StringTokenizer(IDList, ";");
			while (tokens.hasMoreTokens()) {
				String ID = tokens.nextToken();

				if (ID.startsWith("S")) {
					
					// After a spool job is removed its info job announces the change, so the
					// listeners see the new contents.
					long JobID = Long.parseLong(ID.substring(1));
					SpoolJob spj =
						spooler.getJobHandler().getSpoolJob(JobID);
					if (spj != null) {
						spj.remove(spooler.getJobHandler());
						spj.getInfoJob().fireSpooljobChange();
					}
				} else {
					if (ID.startsWith("I")) 
						ID=ID.substring(1);
					long JobID = Long.parseLong(ID);
					
					InfoJob spj =
					spooler.getJobHandler().getInfoJobs(JobID);
					if (Config.logOn)
						System.out.println("remove in"+getClass());
					if (spj != null) {
						spj.remove(spooler.getJobHandler());
					}	
					if (Config.logOn)
						System.out.println("remove in"+getClass()+"fertig");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Moves the jobs in the queue of their printer (job variable LocalQueue) by the distance;
	 * Integer.MIN_VALUE and Integer.MAX_VALUE move them to the top and the bottom.
	 */
	public void queueMove(Element element) {
		int distance = Integer.parseInt(element.getAttribute("distance"));
		NodeList jobs = element.getElementsByTagName("job");
		for (int i = 0; i < jobs.getLength(); i++) {
			SpoolJob spj = spooler.getJobHandler().getSpoolJob(Long.parseLong(((Element) jobs.item(i)).getAttribute("JobID")));
			// Jobs that are not found, or whose LocalQueue names no printer, are skipped; a
			// missing or non-numeric distance or JobID throws out of the handler and so ends the
			// connection.
			Printer printer = spj == null ? null : config.getPrinter(spj.getVar("LocalQueue"));
			if (printer != null)
				config.getQueue(printer.getPrinterDescriptor().getPrinterLocator()).moveSpooljob(spj, distance);
		}
	}

	public void cancelJobs(Element element) {
		try {

			// Only "S" IDs are aborted; other tokens are ignored, and an unparsable ID stops the
			// loop.
			String IDList = element.getAttribute("IDs");
			StringTokenizer tokens = new StringTokenizer(IDList, ";");
			while (tokens.hasMoreTokens()) {
				String ID = tokens.nextToken();
				if (ID.startsWith("S")) {	
					long JobID = Long.parseLong(ID.substring(1));
					SpoolJob spj = spooler.getJobHandler().getSpoolJob(JobID);
					if (spj != null) {
						spj.abortJob();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeRequest(Element element) {
		try {
			// Removes nothing: positions in allInfoJobs are turned into job IDs and the list is
			// echoed as removeIDs, for example "2;S9" gives "<ID of the job at 2>;S9;".
			String IndexList = element.getAttribute("Indexs");

				StringBuffer buf = new StringBuffer();
				StringTokenizer tokens = new StringTokenizer(IndexList, ";");
				while (tokens.hasMoreTokens()) {

					String index = tokens.nextToken();
					if (index.startsWith("S") || index.startsWith("I")) {
						buf.append(index);
						buf.append(';');

					} else {
						// A bare number is a position in allInfoJobs, read without a lock.
						int Index = Integer.parseInt(index);

					
						InfoJob ijob =
								(InfoJob) allInfoJobs.get(Index);
						buf.append(ijob.getJobID());
						buf.append(';');
					}

				}

				// The answer goes only to this client.
				XmlDocument doc = new XmlDocument();
				Element removeIDsElement = doc.createElement("removeIDs");
				removeIDsElement.setAttribute("IDs", buf.toString());
				doc.appendChild(removeIDsElement);
				sendDoctoQueue(doc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendtoallotherConnection(Document doc) {
		// Passes itself to the daemon together with the document.
		clientDaemon.sendtoallConnections(doc, this);
	}

	public void changePrinter(Node changePrinterNode) {
		throw new RuntimeException("method is subject to be removed");
	}
	
	public void wakeUPPrinter(Node changePrinterNode) {
			throw new RuntimeException("method is subject to be removed");
	}

	public void removePrinter(Node changePrinterNode) {
		throw new RuntimeException("class is subject to be removed");
	}

	public void importSpoolJobs(Node ImportNode) {

		// Every setting comes from an element whose name is matched without regard to case and
		// whose first child is its text; makeBackup defaults to true and delete to false.
		String JobDir = null;
		String WorkDir = null;
		String SAPDir = null;
		String BackupDir = null;
		boolean makeBackup = true;
		boolean delete = false;

		// An element without a text child throws, and so ends the connection.
		for (Node thisNode = ImportNode.getFirstChild(); thisNode != null; thisNode = thisNode.getNextSibling()) {

			if (thisNode.getNodeName().equalsIgnoreCase("JobDir")) {
				JobDir = thisNode.getFirstChild().getNodeValue().toString().trim();
			
			} else  if (thisNode.getNodeName().equalsIgnoreCase("Workdir")) {
				WorkDir = thisNode.getFirstChild().getNodeValue().toString().trim( );
			
			} else  if (thisNode.getNodeName().equalsIgnoreCase("SAPDir")) {
				SAPDir = thisNode.getFirstChild().getNodeValue().toString().trim( );
			
			} else  if (thisNode.getNodeName().equalsIgnoreCase("BackupDir")) {
				BackupDir = thisNode.getFirstChild().getNodeValue().toString().trim( );
			
			} else  if (thisNode.getNodeName().equalsIgnoreCase("makeBackup")) {
				Boolean BoolmakeBackup = Boolean.valueOf(thisNode.getFirstChild().getNodeValue().toString().trim( ));
				makeBackup = BoolmakeBackup.booleanValue();
			
			} else  if (thisNode.getNodeName().equalsIgnoreCase("delete")) {
				Boolean Booldelete = Boolean.valueOf(thisNode.getFirstChild().getNodeValue().toString().trim( ));
				delete = Booldelete.booleanValue();
			}
		}
		
		// Only the first missing setting is reported, as a notImported document, and nothing is
		// imported.
		if (JobDir == null) {
			sendImportError(Config.res.getString("connection_JobDir_is_not_correct"));
			return;
		}

		if (WorkDir == null) {
			sendImportError(Config.res.getString("connection_WorkDir_is_not_correct"));
			return;
		}

		if (SAPDir == null) {
			sendImportError(Config.res.getString("connection_SAPDir_is_not_correct"));
			return;
		}
		
		// A backup directory is required only while makeBackup is true.
		if (makeBackup && BackupDir == null) {
			sendImportError(Config.res.getString("connection_BackupDir_is_not_correct"));
			return;
		}
	
		// A non-empty result is the error text and is sent to the client; an empty one means
		// success and no answer is sent.
		String ret = spooler.importSpoolJobs(JobDir,WorkDir,SAPDir,BackupDir,makeBackup,delete);
		
		if (ret.length()>0) {
			sendImportError(ret);
		
		}
		
	}
	

	private void sendImportError(String Errormsg) {
		XmlDocument doc1 = new XmlDocument();
		Node notRemovePrinterElement = XmlDocument.createNode(doc1, "notImported",Errormsg);
		doc1.appendChild(notRemovePrinterElement);
		this.sendDoctoQueue(doc1);

	}

	/**
	 * Called by the send thread while it holds the lock on out.
	 */
	private void writeZip(XmlDocument doc) throws Exception {
	
		// The gzip stream is not closed, because closing it would close the socket stream as well.
		GZIPOutputStream zout = new GZIPOutputStream(out);
		doc.write(zout);
		// finish writes the gzip trailer, so the block ends before the marker.
		zout.finish();
		zout.flush();

		// The literal "</Data>" follows the compressed bytes as the end marker, just as the reader
		// looks for "</Command>" after each compressed block.
		out.write("</Data>".getBytes());
		out.flush();
		zout = null;

	}

	public void setZipOn(boolean newZipOn) {
		// The client is told about the switch through a queued Zip document, and the flag changes
		// after it was queued.
		XmlDocument doc = new XmlDocument();
		doc.appendChild(XmlDocument.createNode(doc,"Zip",""+newZipOn));
		sendDoctoQueue(doc);
		zipOn = newZipOn;
	}

	public boolean isZipOn() {
		return zipOn;
	}
	
	public void setUser(Node UserNode){
		XmlDocument UserDoc = new XmlDocument();
		Node importNode=	UserDoc.changeNodeOwner(UserNode);
	
		UserDoc.appendChild(importNode);
		connectionUser = spooler.getUserManager().setUser(getUserKey(), UserDoc, this);
		
	
	}
	
	/**
	 * Loads the settings of the current user key, queues them and opens the connection for job
	 * events; it runs from init and from a getUser text command.
	 */
	public void sendUser() {
			System.err.println("spooler.isDhcpOn()="+	spooler.isDhcpOn());
		// The result is dereferenced right away, so the user manager must return settings for
		// every key.
		connectionUser = spooler.getUserManager().getUser(getUserKey(), this);

		sendDoctoQueue(connectionUser.getUserDocument());
		// From here on inform forwards job changes.
		isopen=true;
	}
	
	/**
	 * Streams the job's source file gzipped straight onto the socket, outside the queue, in the
	 * same framing as writeZip; compression is turned on for the transfer and turned off again if
	 * it was off, also after an error.
	 */
	public void getFile(Element ViewElement) {
		boolean ZipMode = zipOn;
		try {
			if (ZipMode == false)
				setZipOn(true);
		
		long JobID =Long.parseLong(ViewElement.getAttribute("JobID"));
		SpoolJob viewJob = spooler.getJobHandler().getSpoolJob(JobID);
		// A job whose variable noView is "true" gets a noView notice with its ID instead of the
		// file; an unknown JobID makes viewJob null, and that throws into the catch below.
		String noView = viewJob.getVar("noView");
		if (noView !=null && noView.equalsIgnoreCase("true")) {
			XmlDocument doc1 = new XmlDocument();
			Node noViewElement = XmlDocument.createNode(doc1, "noView",""+JobID);
			doc1.appendChild(noViewElement);
			sendDoctoQueue(doc1);
			return;
		}			

		// Opening the stream before the exists check means a missing file throws into the catch,
		// and the else branch is not reached.
		File viewFile = new File(viewJob.getSourceName());
		FileInputStream fin = new FileInputStream(viewFile);
		try {
			if (viewFile.exists() &&viewFile.canRead()) {
				// Holding the lock on out keeps the send thread from writing between the
				// compressed bytes and the marker.
				synchronized (out) {
				GZIPOutputStream zout = new GZIPOutputStream(out);

				int copied =0;
				byte[] buff = new byte[100*1024];
				long filesize = 0;
				
				// A limit of 0 or less means no limit; otherwise the limit is checked after each
				// block, so up to one more 100 KiB block goes out, for example with a limit of
				// 150000 it stops after 204800 bytes.
				long maxfilesize = connectionUser.getMaxViewSize();
				
				while (copied > -1) {
					copied = fin.read(buff);
					if (copied >-1) {
						zout.write(buff,0,copied);
						filesize += copied;
					}
		
					if (filesize>maxfilesize && maxfilesize>0) {
						break;
					}
				}
	
				fin.close();
				zout.finish();
				zout.flush();
				// The same end marker that writeZip writes after each block.
				out.write("</Data>".getBytes());
				out.flush();
				zout = null;
	
				}
				if (Config.logOn)
					System.out.println("ViewFile geschickt ");
			} else {
				if (Config.logOn)
					System.out.println("ViewFile konnte "+" nicht geschickt werden");
			}
		} finally {
			fin.close();
		}
			// Turns compression off again, but only when it was off before.
			if (ZipMode ==false)
				setZipOn(false);
		} catch (Exception e) {
			System.err.println("SpoolJob der anzeigt werden soll konnte nicht gefunden werden.");
			e.printStackTrace();
			if (ZipMode ==false)
				setZipOn(false);
		}
			
		}
	
	/**
	 * Builds the row the client shows for a job: the IDs, the position for info jobs, the state,
	 * the data type, column 0 from the ShowName variable and columns 1 to n from cNames through
	 * getValue; sub spool jobs are converted into child rows by recursion.
	 */
	public SmallSpoolJob createsmallSpooljobFromSpooljob(SpoolJob info) {

		if (info==null) return null;
		SmallSpoolJob smallSpj=new SmallSpoolJob();
		smallSpj.setJobID(info.getJobID());
		smallSpj.setInfoJobID(info.getInfoJob().getJobID());
		if (info.isInfojob())	{
			// The position is searched in FilterList while a filter is set and in allInfoJobs
			// otherwise, under the lock of that list.
			if (filter != null) {
				synchronized(FilterList) {
					smallSpj.setTreeIndex(Collections.binarySearch(FilterList,info));							
				}
			 }else {
				synchronized(allInfoJobs) {
					smallSpj.setTreeIndex(Collections.binarySearch(allInfoJobs,info));							
				}
			} 

			// An info job that is not in the list the client sees gives no row, and callers skip
			// null.
			if (smallSpj.getTreeIndex()<0) return null;		
		}
		
		smallSpj.setState(info.getState());
		smallSpj.setDataType(info.getDataType());

		// Without ShowName the first column reads "untitled".
		String Var = info.getVar("ShowName");
		if (Var == null) Var = "untitled";

		smallSpj.setValueAtColumn(Var,0);

		// An empty expansion takes the standard value of that column.
		for (int i =0;i<cNames.length;i++) {
				Var=cNames[i].toString();	
				String value =getValue(Var,info);	
				if (value.length()<1) value=StandardValue[i].toString();					
				smallSpj.setValueAtColumn(value,i+1);	
		}
	
		
		// Each sub spool job becomes a child row.
		Vector subjobs = info.getSubSpooljobs();
		for (int i =0;i<subjobs.size();i++) {
			SpoolJob child =(SpoolJob) subjobs.elementAt(i);
			smallSpj.childJobs.add(createsmallSpooljobFromSpooljob(child));
		}
		
		return smallSpj;
	}

	public String getValue(String Var,SpoolJob spj) {

		String varString = null;
		int lastfoundend=0;
		int begin=-1;
		int end=0;
		StringBuffer runStringBuffer;
		String runString = Var;
		do {
			// The search resumes after the last inserted value, so an @ inside a value is not
			// expanded again.
			if (runString.indexOf("@",lastfoundend)>-1) {
				begin = runString.indexOf("@",lastfoundend);
				end = runString.indexOf(".",begin+1);
			
				int end2 = runString.indexOf(" ",begin+1);
				// A space counts only when it comes before a dot that exists; without a dot the
				// name runs to the end of the text.
				if (end2 >0 && end2 < end) end = end2;
					
			if ( end ==-1 ) end=runString.length();
		
			varString = runString.substring(begin+1,end);

			// Sizes above 1024 bytes and below 1 MiB are shown in kB and from 1 MiB in MB; up to
			// 1024 they are shown in bytes, so exactly 1024 gives "1024 Byte".
			if (varString.equalsIgnoreCase("size")) {
				String SizeString =null;
				// Non-short-circuit and.
				if (spj.getIncomingSize() > 1024 & spj.getIncomingSize() < 1024*1024) {
					SizeString=decimalFormat.format(spj.getIncomingSize() / 1024f)+" kB";
				} else if (spj.getIncomingSize() >= 1024*1024) {
					SizeString=decimalFormat.format(spj.getIncomingSize() / (1024f * 1024f))+" MB";
				} else {
					SizeString=spj.getIncomingSize() +" Byte";
				} 
				varString = SizeString;
									
			} else if (varString.equalsIgnoreCase("sent") | varString.equalsIgnoreCase("sended")) {
				Date createTime= new Date(spj.getCreateTime());
				varString = dateFormat.format(createTime);
			
			} else if (varString.equalsIgnoreCase("status") | varString.equalsIgnoreCase("fstate")) {
				varString = spj.getStateName(spj.getState());
			
			} else {
				varString = spj.getVar(varString); 
			}			
			if (varString==null) varString="";
			
			runStringBuffer = new StringBuffer(runString);
			// When a delimiter follows the name, it is deleted too.
			if (end !=runString.length()) end = end+1;
			runStringBuffer.delete(begin,end);
			runStringBuffer.insert(begin,varString);
				
			runString=runStringBuffer.toString();
				// Points just past the inserted value, where the next search starts.
				lastfoundend = begin + varString.length();
			}else
				end=runString.length();
			
		} while ( end < runString.length() );

		return runString;
	}
	
	/**
	 * Tells whether the client already holds the row of this job; a binary search is valid because
	 * setJobatCache keeps the list ascending.
	 */
	public boolean isJobInCache(long JobID) {
		Long longVal = new Long(JobID);
		synchronized(CacheList) {
			return Collections.binarySearch(CacheList,longVal) >-1;
		}
	}
	
	/**
	 * Returns true only when the ID was new; the insertion point keeps the list ascending.
	 */
	public boolean setJobatCache(long JobID) {
		synchronized(CacheList) {
			Long longVal = new Long(JobID);
			int index = Collections.binarySearch(CacheList,longVal);
			if (index <0) {
				// Turns the binarySearch result into the insertion point, for example in [3,8,12]
				// the value 10 gives -3 and so index 2, which makes [3,8,10,12].
				index = -(index+1);
				CacheList.add(index,longVal);
				return true;
				
			} else return false;
		}
	}
	
	public void removeJobatCache(long JobID) { 
		synchronized(CacheList) {
			Long longVal = new Long(JobID);
			int index = Collections.binarySearch(CacheList,longVal);
			if (index >-1) {
				CacheList.remove(index);
			}
		}
	}

	public void removeJobatCache(Long JobID) {
		synchronized(CacheList) {
			int index = Collections.binarySearch(CacheList,JobID);
			if (index >-1) {
				CacheList.remove(index);
			}
		}
	}

	/**
	 * Forwards job changes to this client. Only type 1 events reach the action switch below;
	 * events of other types go only to jobScope.
	 */
	public void inform(JobChangeEvent event) {
		// Events that arrive before sendUser has run, or after shutdown, are dropped.
		if (isopen == false) {return;}
		jobScope.jobChanged(event);
		
		// Action 3 carries a list of IDs instead of a job, so the filter check is skipped for it.
		switch (event.getType()) {
		case 1 :
			// Inside case 1, the filter check runs for actions 0, 1 and 2.
			if (event.getAction()!= 3) {
			SpoolJob spj =(SpoolJob)event.getSource();
			if (spj.getInfoJob()== null) return;
			// An update of a job that the filter no longer accepts but the client still lists
			// becomes a remove; every other rejected event is dropped.
			if (filter != null && filter.accept(spj.getInfoJob()) == false ) {
				// a job no longer accepted by the filter is removed from the client view
				if (event.getAction()== 0 && FilterList.contains(spj.getInfoJob())) {
					event.setAction((byte) 1);
				} else
					return;
			}
			}
		
				// Action 0 is an update, 1 a remove, 2 a create and 3 a removal of several jobs by
				// timer.
				switch (event.getAction()){
				case 0:
					SpoolJob spj =(SpoolJob)event.getSource();
					// An update of a job that is not yet in FilterList means the filter now
					// accepts it, so it is announced as created, unless it is being deleted.
					if (filter != null && !FilterList.contains(spj.getInfoJob())) {
						if (!spj.getInfoJob().isDeleting())
							sendJobCreate(spj,null);
						return;
					}
					// Rows the client never fetched are not updated; it gets them on request
					// later.
					if (!isJobInCache(spj.getInfoJobID())) return;
					SmallSpoolJob smallspj =createsmallSpooljobFromSpooljob(spj.getInfoJob());
					if (smallspj == null) return;
					XmlDocument newDoc = new XmlDocument();
					newDoc.appendChild(smallspj.createXmlNode(newDoc));			
					sendDoctoQueue(newDoc);
				return;

				case 1:
					spj =(SpoolJob)event.getSource();
					sendJobRemove(spj,event);
				return;
				
				// With a filter, a job that is already listed is not announced twice.
				case 2:
					spj =(SpoolJob)event.getSource();
					if (filter == null) {
						sendJobCreate(spj,event);
					} else {
						// This check keeps FilterList free of duplicates, which sendJobCreate's
						// insertion requires.
						if (FilterList.contains(spj.getInfoJob())) return;
							sendJobCreate(spj,event);
					}
					return;

				// Each ID leaves the cache, and the client removes the given positions; the count
				// refers to allInfoJobs even while a filter is set.
				case 3:
					StringTokenizer tokens = new StringTokenizer(event.getIDs(),";");
					while (tokens.hasMoreTokens()) {
						long ID = Long.parseLong(tokens.nextToken());
						removeJobatCache(ID);
					}
						
					newDoc = new XmlDocument();
					Element JobRemoveNode = newDoc.createElement("TimerRemove");
					JobRemoveNode.setAttribute("Jobcount", String.valueOf(allInfoJobs.size()));
					JobRemoveNode.setAttribute("Indexs", event.getTreeIndexs());
					JobRemoveNode.setAttribute("JobIDs", event.getIDs());
					newDoc.appendChild(JobRemoveNode);
					sendDoctoQueue(newDoc);
				return;
		}
		
		}
	}

	/**
	 * With a filter the info job is inserted into FilterList at its sorted place, and Pos and
	 * Jobcount refer to that list; without a filter the event supplies the position, so event may
	 * be null only while a filter is set.
	 */
	public void sendJobCreate(SpoolJob spj ,JobChangeEvent event) {
		XmlDocument newDoc = new XmlDocument();
		Element JobcreateNode = newDoc.createElement("JobCreate");
		String Jobcount = String.valueOf(allInfoJobs.size());
		String Pos=null;
		if (filter != null) {
			// Turns the binarySearch result of a missing job into its insertion point, for example
			// -4 gives 3.
			int pos = (Collections.binarySearch(FilterList,spj.getInfoJob()) *-1-1);
			FilterList.add(pos,spj.getInfoJob());
			Jobcount=String.valueOf(FilterList.size());
			Pos = String.valueOf(pos);
		}else {
			// Without a filter, Pos is the event's tree position.
			Pos = String.valueOf(event.getTreeIndex());
		}
		
		JobcreateNode.setAttribute("Jobcount", Jobcount);
		JobcreateNode.setAttribute("Pos",Pos);
		JobcreateNode.setAttribute("JobID", String.valueOf(spj.getInfoJob().getJobID()));
		newDoc.appendChild(JobcreateNode);
		sendDoctoQueue(newDoc);
	}
	
	/**
	 * Takes the job out of the cache and tells the client its position and the new count; with a
	 * filter the position is looked up in FilterList before the removal, giving -1 if the job is
	 * not there.
	 */
	public void sendJobRemove(SpoolJob spj,JobChangeEvent event) {

		removeJobatCache(spj.getJobID());
		XmlDocument newDoc = new XmlDocument();
		Element JobRemoveNode = newDoc.createElement("JobRemove");
		String Jobcount = String.valueOf(allInfoJobs.size());
		String  Pos =  String.valueOf(event.getTreeIndex());
	
		 if (filter != null) {
			 // The position has to be read before the job is removed from the list.
			 Pos = String.valueOf(FilterList.lastIndexOf(spj.getInfoJob()));
			 FilterList.remove(spj.getInfoJob());
			 Jobcount = String.valueOf(FilterList.size());
		 }
		 JobRemoveNode.setAttribute("Jobcount", Jobcount);
		JobRemoveNode.setAttribute("Pos", Pos);
		JobRemoveNode.setAttribute("JobID", String.valueOf(spj.getJobID()));
		newDoc.appendChild(JobRemoveNode);
		sendDoctoQueue(newDoc);
	}

	/**
	 * Answers a request for rows by job ID. Only IDs that are not yet cached produce rows, so a
	 * repeated request gets only the new ones. Jobcount is set for each token, so it is absent
	 * when the list is empty.
	 */
	public void sendSmallJob(Element QuestionNode) {
	
		String token=QuestionNode.getAttribute("JobIDs");
		StringTokenizer JobIDs = new StringTokenizer(token,";");
		 
		
		XmlDocument doc = new XmlDocument();
		Element smallJobsElement = doc.createElement("smallJobs");

		while (JobIDs.hasMoreTokens()) {
			long id = Long.parseLong(JobIDs.nextToken());

			InfoJob infoJob=null;
			// With a filter, only accepted jobs are found.
			if ( filter != null) {
				smallJobsElement.setAttribute("Jobcount", String.valueOf(FilterList.size()));
				infoJob = getFilteredInfoJobs(id);	
			 }else {
				smallJobsElement.setAttribute("Jobcount", String.valueOf(allInfoJobs.size()));
				infoJob = spooler.getJobHandler().getInfoJobs(id);
			} 

			if (infoJob ==null) continue;
			
			// Adds the ID to the cache before the row is built; a job whose row then turns out
			// null stays cached.
			if (setJobatCache(infoJob.getJobID())) {
				SmallSpoolJob iSmallJob = createsmallSpooljobFromSpooljob(infoJob);

				if (iSmallJob == null) continue ;

				smallJobsElement.appendChild(iSmallJob.createXmlNode(doc));
			}
		}
		
		doc.appendChild(smallJobsElement);
		// Queued LiFo so that the rows overtake the notices already waiting.
		sendDoctoQueue(doc,true);
	}

	/**
	 * Answers with the IDs of the jobs at positions from to to, inclusive, in the list the client
	 * sees. to is capped at the last position, and an empty list gives -1; for example with 10
	 * jobs, from 5 and to 20 send the IDs at positions 5 to 9.
	 */
	public void sendSmallJobIDs(Element QuestionNode) {

		String fromString = QuestionNode.getAttribute("from");
		String toString = QuestionNode.getAttribute("to");
		int from = Integer.parseInt(fromString);
		int to = Integer.parseInt(toString);
		StringBuffer buf = new StringBuffer();

		// Locks the list that is read, so the count and the IDs match one another.
		Object syncObj=allInfoJobs;
		if (filter != null) syncObj=FilterList;
		 
		synchronized (syncObj) {
			XmlDocument doc = new XmlDocument();
			Element smallJobsElement = doc.createElement("smallJobIDs");
		
			String Jobcount = String.valueOf(allInfoJobs.size());
			if ( filter != null) Jobcount = String.valueOf(FilterList.size());	
			smallJobsElement.setAttribute("Jobcount", Jobcount);
			smallJobsElement.setAttribute("from", String.valueOf(from));
			
			if ( filter != null) {
				if (to >= FilterList.size()) {
					to = FilterList.size()-1;
					// This comparison only matters for an empty list, where size-1 is already -1.
					if (to < 0) to = -1;
				}

			} else {
				if (to >= allInfoJobs.size()) {
					to = allInfoJobs.size()-1;
					if (to < 0) to = -1;
				}
			
			}


			smallJobsElement.setAttribute("to", String.valueOf(to));

			doc.appendChild(smallJobsElement);

			if (Config.logOn)
				System.out.println("from="+from);
			if (Config.logOn)
				System.out.println("to="+to);

			// An inverted or negative range leaves JobIDs empty.
			if (to > -1 && from <= to && from > -1) {
				InfoJob infoJob = null;

				for (int i = from; i <= to; i++) {
					if ( filter != null) {
						infoJob = (InfoJob) FilterList.get(i);	
					} else {
						infoJob = (InfoJob) allInfoJobs.get(i);
					}

					buf.append(infoJob.getJobID());
					buf.append(';');
				}
			}
			smallJobsElement.setAttribute("JobIDs",buf.toString());
			if (Config.logOn)
				System.out.println("JobIDs sendet");
			// Queued while the lock is still held, and LiFo, so the answer goes out before older
			// notices.
			sendDoctoQueue(doc,true);
			if (Config.logOn)
				System.out.println("JobIDs gesendet");

		}
		
	}
	
	/**
	 * Removes the listed IDs from the cache so that their rows are sent again on the next request.
	 */
	public void CacheRemove(Element removeElement) {
		String CachedIDsString = removeElement.getAttribute("CachedIDs");
		StringTokenizer tokenizer = new StringTokenizer(CachedIDsString, ";");
		while (tokenizer.hasMoreTokens()) {
			// Long.decode reads decimal, hexadecimal with 0x or #, and octal with a leading 0.
			Long id = Long.decode(tokenizer.nextToken());
			removeJobatCache(id);
		}

	}


	/**
	 * Sends the full element of one job inside an element named TagName, or the empty element when
	 * the job is not found; TYP "I" searches the info jobs and anything else the spool jobs.
	 */
	public void sendSpoolJob(Element QuestionNode,String TagName) {

		Long ID = Long.valueOf(QuestionNode.getAttribute("JobID"));
		String TypString = QuestionNode.getAttribute("TYP");
		SpoolJob spj = null;

		if (TypString.equalsIgnoreCase("I")) {
			synchronized (allInfoJobs) {
				int index = Collections.binarySearch(allInfoJobs,ID);
				
				if (index>-1&&allInfoJobs != null && index < allInfoJobs.size()) {
					spj = (SpoolJob)allInfoJobs.get(index);
					// The history of an info job is rebuilt from its sub spool jobs each time
					// before it is sent.
					if (spj.HistoryList != null) {
				
						spj.HistoryList.removeAllElements();
					}
					// Dereferences HistoryList even when the check above found it null.
					for (int i=0;i<spj.subSpooljobs.size(); i++) {
						SpoolJob ispj = (SpoolJob)spj.subSpooljobs.get(i);
						ispj.getHistoryForInfoJob(spj.HistoryList);	
					}
				}
			}
		} else {
			// Spool jobs are found by binary search with the Long ID under the handler's lock.
			Vector allSpoolJobs = spooler.getJobHandler().getSpoolJobs();
			synchronized (allSpoolJobs) {
				int i=Collections.binarySearch(allSpoolJobs,ID);
				if (i > -1) {
					spj = (SpoolJob) allSpoolJobs.get(i);
				}
			}
		}
		XmlDocument doc = new XmlDocument();
		Node JobPropNode = doc.createElement(TagName);
		doc.appendChild(JobPropNode);
		
		if (spj != null) {
			JobPropNode.appendChild(spj.createSpoolJobElement(doc));
		}
		
		this.sendDoctoQueue(doc);
	}

	/**
	 * After this every requested row is sent again.
	 */
	public void clearCache() {
		synchronized (CacheList) {
			CacheList.clear();
		}
	}


	/**
	 * Takes down both sides of the connection. The flags go first, so that inform stops and both
	 * loops end, and then the waiting threads are interrupted so that they see the flags.
	 */
	public void shutdownConnection() {
	
		// Cleared first, so that the interrupts below are not printed as errors.
		this.isopen = false;
		
		System.err.println("Client hat die Verbindung abgebrochen");
		run=false;
		RestString.reset();
		RestZipString.reset();
		// Wakes the send thread from its wait; because run is false it leaves its loop.
		sendThread.interrupt();

		interrupt();

		// Non-short-circuit and; the view is closed only when both the queue and the listener are
		// set.
		if (this.queue != null & listener !=null) {
			closeQueueView();
		}
		// The Timer thread is cancelled here; otherwise it would keep running after the connection
		// ends.
		printerStateRefresher.timer.cancel();
		timeFilterRefresher.interrupt();
		
		// Called even when the end-of-stream path in Inquire_process has already removed the
		// connection.
		clientDaemon.removeConnection(this);
		try {
			client.close();
		}catch (Exception ex) {
			System.err.println("Connection to client can't correct close");
			ex.printStackTrace();
		}

	}

	/**
	 * Tells one queue dialog, named by dialogID, about a job change through a QueueJobs element
	 * with typ update, remove, add or move; actions 0, 1, 2 and 4 are handled, and others send
	 * nothing.
	 */
	public void queue_JobChanged(JobChangeEvent e, String dialogID) {
		switch (e.getAction()) {
			case 0 :
				
				SpoolJob spj = (SpoolJob)e.getSource();
				XmlDocument newDoc = new XmlDocument();
				Element JobUpdateNode = newDoc.createElement("QueueJobs");
				
				JobUpdateNode.setAttribute("typ","update");
				JobUpdateNode.setAttribute("dialog-id", dialogID);
				JobUpdateNode.setAttribute("Pos", String.valueOf(e.getTreeIndex()));
				
				SmallSpoolJob smallspj =
					createsmallSpooljobFromSpooljob(spj);
										
				newDoc.appendChild(JobUpdateNode);
				JobUpdateNode.appendChild(smallspj.createXmlNode(newDoc));
				sendDoctoQueue(newDoc);
				return;
				
			case 1 :
				spj = (SpoolJob)e.getSource();
				removeJobatCache(spj.getJobID());
				
				newDoc = new XmlDocument();
				Element JobRemoveNode = newDoc.createElement("QueueJobs");
				
				JobRemoveNode.setAttribute("typ","remove");
				JobRemoveNode.setAttribute("dialog-id", dialogID);
				JobRemoveNode.setAttribute("InfoJobID", String.valueOf(spj.getInfoJob().getJobID()));
				JobRemoveNode.setAttribute("JobID", String.valueOf(spj.getJobID()));
				newDoc.appendChild(JobRemoveNode);
				sendDoctoQueue(newDoc);
				return;
		
			case 2 :
				newDoc = new XmlDocument();
				Element JobcreateNode = newDoc.createElement("QueueJobs");
				
				JobcreateNode.setAttribute("typ","add");
				JobcreateNode.setAttribute("dialog-id", dialogID);
				JobcreateNode.setAttribute("Pos", String.valueOf(e.getTreeIndex()));

				spj = (SpoolJob)e.getSource();
				smallspj =
					createsmallSpooljobFromSpooljob(spj);
						
				newDoc.appendChild(JobcreateNode);
				JobcreateNode.appendChild(smallspj.createXmlNode(newDoc));
				sendDoctoQueue(newDoc);
				return;

			// A move sends both the new position and the old one.
			case 4 :
				spj = (SpoolJob)e.getSource();
				newDoc = new XmlDocument();
				Element JobMoveNode = newDoc.createElement("QueueJobs");
				
				JobMoveNode.setAttribute("typ","move");
				JobMoveNode.setAttribute("dialog-id", dialogID);
				JobMoveNode.setAttribute("InfoJobID", String.valueOf(spj.getInfoJob().getJobID()));
				JobMoveNode.setAttribute("JobID", String.valueOf(spj.getJobID()));
				JobMoveNode.setAttribute("Pos", String.valueOf(e.getTreeIndex()));
				JobMoveNode.setAttribute("oldPos", String.valueOf(e.getOldTreeIndex()));
				newDoc.appendChild(JobMoveNode);
				sendDoctoQueue(newDoc);
				return;
		}	
	
	}

	public void openQueueView(Element element) {
		throw new RuntimeException("class is subject to be removed");
	}

	
	public void sendPrinterState(Element element) {
		
		String PrinterName = element.getAttribute("Printer");
		Printer printer = config.getPrinter(PrinterName);
		sendPrinterState(printer);
	}
	
	public void sendPrinterState(Printer prt) {
		throw new RuntimeException("method is subject to be removed");
	}

	public void sendPrinterConfig(Element element) {
		throw new RuntimeException("method is subject to be removed");
	}


	/**
	 * Detaches the listener from the queue and stops the printer refresher; it also runs when no
	 * view is open.
	 */
	public void closeQueueView() {
	 if (queue!= null) queue.removeJobChangeListener(listener);
	 queue = null;
	 listener = null;
	 printerStateRefresher.stopRefresher();
	}
	
	
	/**
	 * Runs on its own thread so that the connection keeps reading while the restart takes place.
	 */
	public void restartSAP() {	
		Thread thread= new Thread("restartSAP") { 
			public void run() {
				spooler.restartSAP();
			}
		};

		thread.start();
	}

	public void sendSAPState() {
		sendDoctoQueue(SAPConnections.getState(config));
	}

	public void removeSAPConn(Element element) {
		SAPConnections.remove(element.getAttribute("SAPConn"));
	}

	public void shutdownSpooler() {
		spooler.shutdown();
		// Ends the whole JVM after the spooler has shut down.
		System.exit(0);
	}

	/**
	 * Rebuilds FilterList from allInfoJobs in the same order, so the binary searches used on
	 * allInfoJobs also work on it.
	 */
	public void createFilterList() {
		if (FilterList == null)
			FilterList = new Vector(500,1000);
		else {
			FilterList.removeAllElements();
			FilterList.trimToSize();
		}
		for (int i= 0;i < allInfoJobs.size();i++) {
			if (filter.accept(allInfoJobs.get(i)))
				FilterList.add(allInfoJobs.get(i));
		}
	}
	
	/**
	 * Replaces the filter and rebuilds or drops FilterList. The time filter thread is started when
	 * a relative time filter first becomes active, and is woken when only the length of the window
	 * changes.
	 */
	public void setFilter(ClientFilter newFilter) {	
		ClientFilter oldfilter = filter;
		filter = newFilter;
		if (filter != null) createFilterList();

		// Without a filter the list is dropped and the unfiltered paths are used.
		if (filter == null) FilterList = null;

		
		// startTimeFilter throws when the thread is already started.
		if (oldfilter ==null && filter != null) {
			if (filter.isRelativTimeFilterActiv()) {
				timeFilterRefresher.startTimeFilter();
			}
		} else if (filter != null && filter.isRelativTimeFilterActiv() ) {
			if (!oldfilter.isRelativTimeFilterActiv()) {
				timeFilterRefresher.startTimeFilter();
			} else if (oldfilter.getRealtivMilliSecond() != filter.getRealtivMilliSecond()) {
				timeFilterRefresher.changeRealtivMilliSecond();
			}
		}
	}

	/**
	 * Finds an accepted info job by ID with a binary search; callers must have a filter set,
	 * because FilterList is null without one.
	 */
	public InfoJob getFilteredInfoJobs(long JobID) {

		synchronized (FilterList) {
			int i = Collections.binarySearch(FilterList, new Long(
					JobID));
			if (i > -1) {
				InfoJob spj = (InfoJob) FilterList.elementAt(i);
				return spj;
				}
				return null;
			}
	}


	/**
	 * TimerTask on a Timer of its own, scheduled in the constructor every 5 seconds; it acts only
	 * between startRefresher and stopRefresher.
	 */
	class PrinterStateRefresher extends TimerTask {
		int delay = 5000; // 5 sec
		Timer timer;
		Printer printer = null;
		boolean open = false;
		
		public PrinterStateRefresher() {
			timer = new Timer();

			// Schedules at once with no delay; the task runs idle while open is false.
			timer.schedule(this, 0, delay);
		}

		public void startRefresher(Printer p) {
			open = true;
			printer =p;
		}
		
		public void stopRefresher() {
			open = false;
			printer = null;
		}

		public void run() {
			if (open)
				sendPrinterState(printer);
		}	
	}
	
	/**
	 * Removes jobs from the filtered view of the client once they fall out of a relative time
	 * window, which depends on the time of day and not on job changes.
	 */
	class TimeFilterRefresher extends Thread {
		SpoolJob oldestSpooljob=null;
		long delay = 0;
		boolean timerrun= false;
		boolean change = false;
		Object syncObjectNoFilterActiv = new Object();
		Object syncObjectWaitToNextJob = new Object();
		
		/**
		 * The thread starts at construction and waits until startTimeFilter.
		 */
		public TimeFilterRefresher() {
			start();
		}
		
		/**
		 * Marks the refresher as running and wakes the wait for an active filter; it may be called
		 * only once.
		 */
		public void startTimeFilter() {

			if (timerrun) throw new IllegalStateException("TimerFilterRefresher is already started");
			timerrun = true;
			synchronized (syncObjectNoFilterActiv) {
				syncObjectNoFilterActiv.notify();
			}
		}
		
		/**
		 * The flag makes run recompute the delay instead of removing the job it was waiting for.
		 */
		public void changeRealtivMilliSecond() {
			change =true;
			synchronized (syncObjectWaitToNextJob) {
				syncObjectWaitToNextJob.notify();
			}
		}
	
		/**
		 * Wakes the pending wait; because timerrun is false the job is kept.
		 */
		public void stopTimeFilter() {
				timerrun = false;
				synchronized (syncObjectWaitToNextJob) {
					syncObjectWaitToNextJob.notify();
				}
			}

		public void setOldestSpooljob(SpoolJob job) {
			oldestSpooljob = job;
		}

		public SpoolJob getOldestSpooljob() {
			return oldestSpooljob;
		}
		
		
		/**
		 * Each pass takes the job at position 0 of FilterList, waits until the job leaves the
		 * window and then sends its removal, which also takes it out of FilterList, so that the
		 * next pass sees the next job.
		 */
		public void run() {
			while (run) {
				// Loops because a wake-up does not guarantee that a filter is now active.
				while (run && (filter == null || filter.isRelativTimeFilterActiv()==false || timerrun == false)) {
					synchronized (syncObjectNoFilterActiv) {
						try {
							syncObjectNoFilterActiv.wait();
						} catch (Exception ex) {
							if (run) ex.printStackTrace();
						}
						
					}
				}	

				// Leaves at once when shutdownConnection interrupted the wait.
				if (!run) break;
				// An empty list is checked again every 5 seconds.
				if (FilterList == null || FilterList.size() <1) {
					oldestSpooljob = null;
				} else {
					oldestSpooljob = 	(SpoolJob) FilterList.get(0);
				}

				if (oldestSpooljob == null) {
					try {
						Thread.currentThread().sleep(5000);
					}catch (Exception ex) {
						if (run) ex.printStackTrace();
					}
				} else {
						// wait until the oldest job drops out of the relative time window
						delay= oldestSpooljob.getCreateTime() - System.currentTimeMillis() + filter.getRealtivMilliSecond();
						// The delay is the job's create time plus the window minus now, for
						// example created at 1000 ms with a 60000 ms window and now at 50000 ms
						// gives 11000 ms; a job already outside the window gives 0 or less and is
						// removed at once.
						System.err.println("delay="+delay);
						// Reset before waiting, so that only a change during the wait cancels this
						// removal.
						change = false;
						if (delay>0) {
							synchronized (syncObjectWaitToNextJob) {
								try {
									syncObjectWaitToNextJob.wait(delay);
								} catch (Exception ex) {

								}
							}
						}
						// A window change or a stop during the wait skips the removal; the next
						// pass computes it again.
						if (!change && timerrun) {
							sendJobRemove(oldestSpooljob,new JobChangeEvent(oldestSpooljob,(byte) 1,(byte) 1));
						}
									
				}
			}
		}
	}

}
