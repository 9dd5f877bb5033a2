/*
 * Handles a client connection's printer messages: the constructor registers the instance for each
 * printer command class, and processMessage dispatches on the message type to change printers,
 * move queued jobs, ask a printer for its state in a background thread or run an XML printer
 * import in another thread. Printer changes pass through add, update and remove, which store them
 * in the Config, save it and broadcast the result through sendToAll to every connection that has a
 * user descriptor. The static watched set is shared by all instances, so each queue gets at most
 * one size listener. The views map holds this connection's open QueueView objects, each listening
 * to its queue and to the job handler until closed.
 */
package com.lh.spooler;

import com.lh.printerstatus.PrtStatus;
import com.lh.printerstatus.printerStatus;
import com.lh.util.DOM;

import de.profiforms.common.GenericMessageProcessorInt;
import de.profiforms.spooler.command.CancelPrinterImport_CMD;
import de.profiforms.spooler.command.SetPrinterImportCanceled_CMD;
import de.profiforms.spooler.command.SetPrinterImportCompleted_CMD;
import de.profiforms.spooler.command.SetPrinterImportProgress_CMD;
import de.profiforms.spooler.command.SetPrinterImportStarted_CMD;
import de.profiforms.spooler.command.StartPrinterImport_CMD;
import de.profiforms.spooler.printer.AbstractPrinterDriverDescriptor;
import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterDriverDescriptorRegistry;
import de.profiforms.spooler.printer.PrinterLocator;
import de.profiforms.spooler.printer.command.CreatePrinter_CMD;
import de.profiforms.spooler.printer.command.DeleteAllPrinters_CMD;
import de.profiforms.spooler.printer.command.DeletePrinter_CMD;
import de.profiforms.spooler.printer.command.GetPrintersList_CMD;
import de.profiforms.spooler.printer.command.RedirectPrinter_CMD;
import de.profiforms.spooler.printer.command.ResetDeliveryProblemTimeout_CMD;
import de.profiforms.spooler.printer.command.SetPrinterPaused_CMD;
import de.profiforms.spooler.printer.command.SetPrinterRedirected_CMD;
import de.profiforms.spooler.printer.command.SetPrintersList_CMD;
import de.profiforms.spooler.printer.command.UpdatePrinterQueueState_CMD;
import de.profiforms.spooler.printer.command.UpdatePrinter_CMD;
import de.profiforms.spooler.printer.lpr.LPRPrinterDriverDescriptor;
import de.profiforms.spooler.printer.queue.command.CloseQueueView_CMD;
import de.profiforms.spooler.printer.queue.command.GetPrinterDisplayInfo_CMD;
import de.profiforms.spooler.printer.queue.command.GetPrinterInfo_CMD;
import de.profiforms.spooler.printer.queue.command.MoveQueueItemBottom_CMD;
import de.profiforms.spooler.printer.queue.command.MoveQueueItemDown_CMD;
import de.profiforms.spooler.printer.queue.command.MoveQueueItemTop_CMD;
import de.profiforms.spooler.printer.queue.command.MoveQueueItemUp_CMD;
import de.profiforms.spooler.printer.queue.command.OpenQueueView_CMD;
import de.profiforms.spooler.printer.queue.command.SetPrinterDisplayInfo_CMD;
import de.profiforms.spooler.printer.queue.command.SetPrinterInfo_CMD;
import de.profiforms.spooler.printer.raw.RAWPrinterDriverDescriptor;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The printer commands of a client connection: the server's printers (kept in config.xml), their
 * pause and redirection, the state and settings read from the printer itself (SNMP, PJL), the
 * queue views and the printer import. Printer changes and queue sizes go to every logged-in client.
 */
public class PrinterCommands implements GenericMessageProcessorInt {
	/** The queues whose size goes to the clients (see watch). */
	private static final Set watched = new HashSet();
	/**
	 * Shared by all connections; each PrinterImport increments it for its session ID, so the third
	 * import since class load is "import-3".
	 */
	private static int imports;

	private final Connection connection;
	/** The open queue views by dialog ID. */
	private final Map views = new HashMap();
	/**
	 * Only this latest import can be canceled, because CancelPrinterImport_CMD is compared against
	 * its session ID alone.
	 */
	private PrinterImport printerImport;

	PrinterCommands(Connection connection) {
		this.connection = connection;
		Class[] commands = {GetPrintersList_CMD.class, CreatePrinter_CMD.class, UpdatePrinter_CMD.class,
				DeletePrinter_CMD.class, DeleteAllPrinters_CMD.class, SetPrinterPaused_CMD.class,
				SetPrinterRedirected_CMD.class, RedirectPrinter_CMD.class, ResetDeliveryProblemTimeout_CMD.class,
				GetPrinterInfo_CMD.class, GetPrinterDisplayInfo_CMD.class, OpenQueueView_CMD.class,
				CloseQueueView_CMD.class, MoveQueueItemTop_CMD.class, MoveQueueItemUp_CMD.class,
				MoveQueueItemDown_CMD.class, MoveQueueItemBottom_CMD.class, StartPrinterImport_CMD.class,
				CancelPrinterImport_CMD.class};
		// Only the classes listed here are routed to processMessage; a command class left out
		// never reaches it.
		for (int i = 0; i < commands.length; i++)
			connection.addProcessor(commands[i], this);
	}

	private Config getConfig() {
		return connection.spooler.getConfig();
	}

	public void processMessage(Object message) throws Exception {
		Config config = getConfig();
		if (message instanceof GetPrintersList_CMD) {
			List printers = new ArrayList();
			for (Iterator it = config.getPrinters().iterator(); it.hasNext();)
				printers.add(withQueueSize(((Printer) it.next()).getPrinterDescriptor()));
			connection.sendMessage(new SetPrintersList_CMD(null, printers));
		} else if (message instanceof CreatePrinter_CMD) {
			// Requests without the named permission are dropped without any reply to the client.
			if (connection.isGranted("create-printer"))
				add(((CreatePrinter_CMD) message).getPrinterDescriptor(), true);
		} else if (message instanceof UpdatePrinter_CMD) {
			if (connection.isGranted("update-printer"))
				update(((UpdatePrinter_CMD) message).getPrinterDescriptor());
		} else if (message instanceof DeletePrinter_CMD) {
			// An unknown locator yields null and the delete is ignored.
			Printer printer = config.getPrinter(((DeletePrinter_CMD) message).getPrinterLocator());
			if (connection.isGranted("delete-printer") && printer != null)
				remove(printer, true);
		} else if (message instanceof DeleteAllPrinters_CMD) {
			if (connection.isGranted("delete-all-printers"))
				removeAll();
		} else if (message instanceof SetPrinterPaused_CMD) {
			SetPrinterPaused_CMD pause = (SetPrinterPaused_CMD) message;
			PrinterDescriptor printer = getPrinter(pause.getPrinterLocator());
			if (printer != null && connection.isGranted("control-printer")) {
				// The stored descriptor is changed in place; update then saves it, wakes the queue
				// and broadcasts it.
				printer.setPaused(pause.isPaused());
				update(printer);
			}
		} else if (message instanceof SetPrinterRedirected_CMD) {
			SetPrinterRedirected_CMD redirect = (SetPrinterRedirected_CMD) message;
			PrinterDescriptor printer = getPrinter(redirect.getPrinterLocator());
			if (printer != null && connection.isGranted("control-printer")) {
				printer.setRedirected(redirect.isRedirected());
				update(printer);
			}
		} else if (message instanceof RedirectPrinter_CMD) {
			RedirectPrinter_CMD redirect = (RedirectPrinter_CMD) message;
			PrinterDescriptor printer = getPrinter(redirect.getPrinterLocator());
			if (printer != null && connection.isGranted("control-printer")) {
				printer.setRedirectionLocator(redirect.getDestinationPrinter());
				update(printer);
			}
		} else if (message instanceof ResetDeliveryProblemTimeout_CMD) {
			// Unknown printers are ignored; otherwise the queue's printer is woken at once.
			Queue queue = config.getQueue(((ResetDeliveryProblemTimeout_CMD) message).getPrinterLocator());
			if (queue != null)
				queue.wakeUpPrinter();
		} else if (message instanceof GetPrinterInfo_CMD) {
			// true asks for the printer's settings as text, false for the state shown in the queue
			// view.
			askPrinter(((GetPrinterInfo_CMD) message).getPrinterLocator(), true);
		} else if (message instanceof GetPrinterDisplayInfo_CMD) {
			askPrinter(((GetPrinterDisplayInfo_CMD) message).getPrinterLocator(), false);
		} else if (message instanceof OpenQueueView_CMD) {
			OpenQueueView_CMD open = (OpenQueueView_CMD) message;
			Queue queue = config.getQueue(open.getPrinterLocator());
			if (queue != null) {
				QueueView view = new QueueView(open.getDialogID(), queue);
				// Stored under the dialog ID so a later CloseQueueView_CMD for that dialog finds
				// it.
				views.put(open.getDialogID(), view);
				view.open();
			}
		} else if (message instanceof CloseQueueView_CMD) {
			// Closing removes both listeners of the view; an unknown dialog ID does nothing.
			QueueView view = (QueueView) views.remove(((CloseQueueView_CMD) message).getDialogID());
			if (view != null)
				view.close();
		} else if (message instanceof MoveQueueItemTop_CMD) {
			MoveQueueItemTop_CMD move = (MoveQueueItemTop_CMD) message;
			// The distances are Integer.MIN_VALUE for top, -1 for up, 1 for down and
			// Integer.MAX_VALUE for bottom; Queue.moveSpooljob interprets them.
			move(move.getPrinterLocator(), move.getJobLocator(), Integer.MIN_VALUE);
		} else if (message instanceof MoveQueueItemUp_CMD) {
			MoveQueueItemUp_CMD move = (MoveQueueItemUp_CMD) message;
			move(move.getPrinterLocator(), move.getJobLocator(), -1);
		} else if (message instanceof MoveQueueItemDown_CMD) {
			MoveQueueItemDown_CMD move = (MoveQueueItemDown_CMD) message;
			move(move.getPrinterLocator(), move.getJobLocator(), 1);
		} else if (message instanceof MoveQueueItemBottom_CMD) {
			MoveQueueItemBottom_CMD move = (MoveQueueItemBottom_CMD) message;
			move(move.getPrinterLocator(), move.getJobLocator(), Integer.MAX_VALUE);
		} else if (message instanceof StartPrinterImport_CMD) {
			StartPrinterImport_CMD start = (StartPrinterImport_CMD) message;
			// An import needs create-printer, and also delete-all-printers when it clears the
			// existing printers first.
			if (connection.isGranted("create-printer") && (!start.isClearExistingData() || connection.isGranted("delete-all-printers"))) {
				printerImport = new PrinterImport(start);
				// The import runs on its own thread, so processMessage returns at once and
				// progress arrives as separate messages.
				printerImport.start();
			}
		} else if (message instanceof CancelPrinterImport_CMD) {
			// Canceling only sets the flag; the import loop checks it before each printer.
			if (printerImport != null && printerImport.sessionID.equals(((CancelPrinterImport_CMD) message).getSessionID()))
				printerImport.canceled = true;
		}
	}

	/** The stored descriptor of the printer, or null. */
	private PrinterDescriptor getPrinter(PrinterLocator locator) {
		Printer printer = getConfig().getPrinter(locator);
		return printer == null ? null : printer.getPrinterDescriptor();
	}

	/** Sends the message to every logged-in client. */
	static void sendToAll(Object message) {
		// toArray takes a copy, so the connection list can change while messages are sent;
		// connections without a user descriptor are skipped.
		Object[] connections = Spooler.getSpoolerInstance().getClientDaemon().connections.toArray();
		for (int i = 0; i < connections.length; i++)
			if (((Connection) connections[i]).getUserDescriptor() != null)
				((Connection) connections[i]).sendMessage(message);
	}

	/** Sets the size of the printer's queue, which from now on goes to the clients when it changes. */
	private PrinterDescriptor withQueueSize(PrinterDescriptor printer) {
		// The first call for a queue registers its size listener; getJobscount supplies the size
		// at this moment.
		printer.setQueueSize(watch(getConfig().getQueue(printer.getPrinterLocator())).getJobscount());
		return printer;
	}

	/** Pushes the size of the queue to the clients whenever a job enters or leaves it. */
	private static Queue watch(final Queue queue) {
		synchronized (watched) {
			// add returns false when the queue is already watched, so repeated calls never
			// register a second listener; the lock covers only this check.
			if (!watched.add(queue))
				return queue;
		}
		queue.addJobChangeListener(new JobChangeListener() {
			public void JobChanged(JobChangeEvent event) {
				// Only event actions 1 and 2 trigger a broadcast of the queue's job count; other
				// actions send nothing.
				if (event.getAction() == 1 || event.getAction() == 2)
					sendToAll(new UpdatePrinterQueueState_CMD(queue.printer.getPrinterDescriptor().getPrinterLocator(),
							queue.getJobscount()));
			}
		});
		return queue;
	}

	/** Adds the printer (the server gives it a locator), saves the printers if asked and tells the clients. */
	private void add(PrinterDescriptor printer, boolean save) {
		// Must come before withQueueSize, which looks up the new printer's queue by its locator.
		getConfig().addPrinter(printer);
		// The import passes false and saves once at its end rather than once per printer.
		if (save)
			getConfig().save();
		sendToAll(new CreatePrinter_CMD(withQueueSize(printer)));
	}

	/** Keeps the changed printer, wakes its queue to act on it at once and tells the clients. */
	private void update(PrinterDescriptor printer) {
		getConfig().updatePrinter(printer);
		getConfig().save();
		// Waking the queue lets a pause or redirection take effect without waiting.
		getConfig().getQueue(printer.getPrinterLocator()).wakeUpPrinter();
		sendToAll(new UpdatePrinter_CMD(withQueueSize(printer)));
	}

	private void remove(Printer printer, boolean save) {
		getConfig().removePrinter(printer);
		if (save)
			getConfig().save();
		sendToAll(new DeletePrinter_CMD(printer.getPrinterDescriptor().getPrinterLocator()));
	}

	private void removeAll() {
		// !it.hasNext() is true only for the last printer, so with three printers the config is
		// saved once, after the third removal.
		for (Iterator it = getConfig().getPrinters().iterator(); it.hasNext();)
			remove((Printer) it.next(), !it.hasNext());
	}

	private void move(PrinterLocator printer, JobLocator job, int distance) {
		Queue queue = getConfig().getQueue(printer);
		// An unknown printer or job leaves the queue unchanged.
		SpoolJob spj = queue == null ? null : queue.getSpoolJob(job.getJobID().longValue());
		if (spj != null)
			queue.moveSpooljob(spj, distance);
	}

	/**
	 * Asks the printer itself (SNMP, and PJL on its raw port) in a thread of its own, the answer
	 * taking a while: its settings as text (SetPrinterInfo) or its state as the queue view shows it
	 * (SetPrinterDisplayInfo: state, problem, model). Only RAW port and LPR printers are asked.
	 */
	private void askPrinter(final PrinterLocator locator, final boolean info) {
		// The descriptor is read on the calling thread; the new thread uses only final locals.
		final PrinterDescriptor printer = getPrinter(locator);
		new Thread("printer-info") {
			public void run() {
				AbstractPrinterDriverDescriptor driver = printer == null ? null : printer.getDriverDescriptor();
				// Defaults: no host means the printer cannot be asked, the queue name stays empty
				// for RAW printers, and port 9100 applies to LPR.
				String host = null, queue = "", port = "9100";
				boolean takePJL = true, pjl = false;
				// A RAW driver with a port of 0 or less, or any other driver type, leaves host
				// null.
				if (driver instanceof RAWPrinterDriverDescriptor && ((RAWPrinterDriverDescriptor) driver).getPort() > 0) {
					RAWPrinterDriverDescriptor raw = (RAWPrinterDriverDescriptor) driver;
					host = raw.getHostName();
					port = String.valueOf(raw.getPort());
					// LPR printers keep the defaults takePJL true and pjl false.
					takePJL = raw.isPjlRequestActive();
					pjl = raw.isPjlActive();
				} else if (driver instanceof LPRPrinterDriverDescriptor) {
					host = ((LPRPrinterDriverDescriptor) driver).getHostName();
					queue = ((LPRPrinterDriverDescriptor) driver).getQueueName();
				}
				// Fallback text used whenever no state can be obtained.
				String none = Config.res.getString("PrinterCommands_no_printer_state");
				printerStatus status = connection.spooler.getPrinterStatusDaemon();
				if (info) {
					Object config = null;
					if (host != null)
						synchronized (status) {
							config = status.getPrinterConfig(host, queue, port, takePJL, pjl);
						}
					// The config object is rendered line by line by describe.
					connection.sendMessage(new SetPrinterInfo_CMD(locator, config == null ? none : describe(config, "")));
				} else if (host == null) {
					// Without a host, the state slot gets the fallback text while problem and
					// model stay empty.
					connection.sendMessage(new SetPrinterDisplayInfo_CMD(locator, new String[] {none, "", ""}));
				} else {
					PrtStatus state;
					synchronized (status) {
						state = status.getPrinterStatus(host, queue, port, takePJL, pjl);
					}
					// The four status strings fill the resource pattern for the state slot; error
					// and device description fill the problem and model slots.
					connection.sendMessage(new SetPrinterDisplayInfo_CMD(locator, new String[] {
							Config.res.getString("PrinterCommands_printer_state", new String[] {text(state.getConsolenDisplayText()),
									text(state.getPrinterStatusString()), text(state.getDeviceStatusString()),
									text(state.getInterfaceAdminStatusString())}),
							text(state.getError()), text(state.getDeviceDescription())}));
				}
			}
		}.start();
	}

	private static String text(String value) {
		// Null becomes the empty string, so blank status parts never print "null".
		return value == null ? "" : value.trim();
	}

	/** The values the printer gave, "name: value" a line, the entries of lists indented. */
	private static String describe(Object bean, String indent) {
		StringBuffer text = new StringBuffer();
		// getDeclaredFields covers the class's own fields, private ones included, but not
		// inherited fields.
		Field[] fields = bean.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			// Needed to read private fields by reflection.
			fields[i].setAccessible(true);
			Object value;
			try {
				value = fields[i].get(bean);
			} catch (IllegalAccessException e) {
				// An access failure is rethrown unchecked, so processMessage's thread never sees
				// it as a checked exception.
				throw new IllegalStateException(e);
			}
			if (value instanceof Collection) {
				// Each collection entry is described recursively four spaces deeper, headed by the
				// field name; a list with two entries therefore prints its header twice.
				for (Iterator it = ((Collection) value).iterator(); it.hasNext();)
					text.append(indent).append(fields[i].getName()).append(":\n").append(describe(it.next(), indent + "    "));
			} else if (value != null && text(value.toString()).length() > 0) {
				text.append(indent).append(fields[i].getName()).append(": ").append(text(value.toString())).append('\n');
			}
		}
		return text.toString();
	}

	/**
	 * A queue view of the client's dialog: the queue's jobs, then their additions, removals and
	 * moves (queue events) and changes (job handler events) go to the dialog as QueueJobs. The view
	 * ends with the dialog or the connection.
	 */
	private class QueueView implements JobChangeListener {
		private final String dialogID;
		private final Queue queue;
		/**
		 * Forwards only action 0 events of jobs that are in this queue, re-sent with the job's
		 * position as tree index so the dialog can place the change.
		 */
		private final JobChangeListener updates = new JobChangeListener() {
			public void JobChanged(JobChangeEvent event) {
				// -1 for jobs outside this queue, which are not forwarded.
				int index = queue.Printjobs.indexOf(event.getSource());
				if (isOpen() && event.getAction() == 0 && index > -1) {
					JobChangeEvent update = new JobChangeEvent((AbstractJob) event.getSource(), (byte) 0, (byte) 1);
					update.setTreeIndex(index);
					connection.queue_JobChanged(update, dialogID);
				}
			}
		};

		QueueView(String dialogID, Queue queue) {
			this.dialogID = dialogID;
			this.queue = queue;
		}

		void open() {
			// The existing jobs are sent with their positions and the listener is added under the
			// Printjobs lock, so code locking the same list cannot change it between the listing
			// and the registration.
			synchronized (queue.Printjobs) {
				for (int i = 0; i < queue.Printjobs.size(); i++) {
					JobChangeEvent add = new JobChangeEvent((SpoolJob) queue.Printjobs.get(i), (byte) 2, (byte) 1);
					add.setTreeIndex(i);
					connection.queue_JobChanged(add, dialogID);
				}
				queue.addJobChangeListener(this);
			}
			// The job handler listener supplies the job changes that the queue's own events do not
			// carry.
			connection.spooler.getJobHandler().addJobChangeListener(updates);
		}

		void close() {
			queue.removeJobChangeListener(this);
			connection.spooler.getJobHandler().removeJobChangeListener(updates);
		}

		private boolean isOpen() {
			// Once the connection stops, the view unregisters itself at its next event and reports
			// closed.
			if (!connection.run)
				close();
			return connection.run;
		}

		public void JobChanged(JobChangeEvent event) {
			// Queue events are passed to the dialog unchanged.
			if (isOpen())
				connection.queue_JobChanged(event, dialogID);
		}
	}

	/**
	 * A printer import: each printer element of the XML becomes a printer. Its attributes are the
	 * printer's properties (Name, Model, Location, Description, Configuration, PrintDataConvertor),
	 * Driver (the driver's short description: RAW, LPR, ...) and the driver's settings (HostName,
	 * Port, QueueName, PjlActive, ...). A printer without name, with an unknown driver or a bad
	 * value, or with the name of a printer the server has, is not imported.
	 */
	private class PrinterImport extends Thread {
		/**
		 * Taken from the shared counter so each import has its own ID for cancel matching.
		 */
		final String sessionID = "import-" + ++imports;
		final StartPrinterImport_CMD command;
		/**
		 * volatile because the message thread sets it while the import thread reads it.
		 */
		volatile boolean canceled;

		PrinterImport(StartPrinterImport_CMD command) {
			super("printer-import");
			this.command = command;
		}

		public void run() {
			connection.sendMessage(new SetPrinterImportStarted_CMD(sessionID));
			// Every printer element is taken, at any depth of the document.
			NodeList printers = DOM.parseXmlString(command.getXMLStructure(), false).getElementsByTagName("printer");
			if (command.isClearExistingData())
				removeAll();
			int imported = 0, failed = 0;
			// Printers added before a cancel stay and are saved below.
			for (int i = 0; i < printers.getLength() && !canceled; i++) {
				PrinterDescriptor printer;
				try {
					printer = parse((Element) printers.item(i));
				} catch (Exception e) {
					// Any exception from parsing, such as a non-numeric int value or a failing
					// setter, counts the element as failed.
					printer = null;
				}
				// The name check sees printers added earlier in this import, so a second element
				// with the same name fails.
				if (printer == null || getConfig().getPrinter(printer.getName()) != null) {
					failed++;
				} else {
					add(printer, false);
					imported++;
				}
				// Progress is the number of elements handled so far: after five elements with one
				// failure it is 5.
				connection.sendMessage(new SetPrinterImportProgress_CMD(imported + failed));
			}
			// Saved even after a cancel, so the printers already added are kept.
			getConfig().save();
			connection.sendMessage(canceled ? (Object) new SetPrinterImportCanceled_CMD(imported, failed)
					: new SetPrinterImportCompleted_CMD(imported, failed));
		}

		private PrinterDescriptor parse(Element element) throws Exception {
			AbstractPrinterDriverDescriptor driver = null;
			for (Iterator it = PrinterDriverDescriptorRegistry.getDescriptorList(null).iterator(); it.hasNext();) {
				AbstractPrinterDriverDescriptor known = (AbstractPrinterDriverDescriptor) it.next();
				// Compared case-insensitively; if several drivers match, the last one in the
				// registry list wins.
				if (known.getShortDescription().equalsIgnoreCase(element.getAttribute("Driver")))
					driver = known;
			}
			// An unknown driver or an empty Name makes the element count as failed.
			if (driver == null || element.getAttribute("Name").length() == 0)
				return null;
			PrinterDescriptor printer = new PrinterDescriptor();
			set(printer, Introspector.getBeanInfo(PrinterDescriptor.class).getPropertyDescriptors(), element);
			set(driver, driver.getBeanInfo().getPropertyDescriptors(), element);
			printer.setDriverDescriptor(driver);
			return printer;
		}

		/**
		 * Sets the text, number and yes/no properties that have an attribute (capitalized name); the
		 * printer's texts without one are empty, as the client's printer dialog leaves them.
		 */
		private void set(Object bean, PropertyDescriptor[] properties, Element element) throws Exception {
			for (int i = 0; i < properties.length; i++) {
				String name = properties[i].getName();
				// The attribute is the property name capitalized, so property hostName is read
				// from attribute HostName.
				String value = element.getAttribute(Character.toUpperCase(name.charAt(0)) + name.substring(1));
				Class type = properties[i].getPropertyType();
				// Only String, int and boolean properties with a setter are set; a missing
				// attribute sets a PrinterDescriptor String to "" but leaves driver properties and
				// other types untouched, and Boolean.valueOf gives false for anything but "true"
				// in any case.
				if ((value.length() > 0 || bean instanceof PrinterDescriptor && type == String.class) && properties[i].getWriteMethod() != null
						&& (type == String.class || type == int.class || type == boolean.class))
					properties[i].getWriteMethod().invoke(bean, type == int.class ? Integer.valueOf(value)
							: type == boolean.class ? (Object) Boolean.valueOf(value) : value);
			}
		}
	}
}
