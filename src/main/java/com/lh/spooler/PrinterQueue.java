package com.lh.spooler;

import de.profiforms.spooler.printer.AbstractPrinterDriverDescriptor;
import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.lpr.KonicaMinoltaPrinterDriverDescriptor;
import de.profiforms.spooler.printer.lpr.LPRPrinterDriverDescriptor;
import de.profiforms.spooler.printer.raw.RAWPrinterDriverDescriptor;

import java.net.InetAddress;

/**
 * Klasse fÃ¼r die Printqueue
 */

public class PrinterQueue extends Queue implements Runnable {
	// print
	RAWPortPrinter rawPortPrinter = new RAWPortPrinter();

	/**
	 * These fields hide Queue's fields of the same name. The methods here read and write only
	 * these copies.
	 */
	boolean errorHold = false;

	int ErrorCount = 1;
	int dfAID = 0;
	
	int StartPage = -1, EndPage = -1;

	/**
	 * The current time in milliseconds stays here unless the local host address resolves.
	 */
	String IPAddress = "" + System.currentTimeMillis();
	
	String Startblip = null;
	String Endblip = null;

	public PrinterQueue(Printer printer) {
		super(printer);
		try {
			IPAddress = InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception ex) {
			ex.printStackTrace(); //ups
		}
		queueThread.start();
	}

	public void print(SpoolJob spj) {
		spj.setVar("LocalQueue", printer.getName());
		spj.setState(queuestate);
		spj.setVar("PrintedPages", "0");
		// Per its comment, this runs only for printing.
		spj.getInfoJob().close_Open_paths(); //  Nur beim Print!
		// New jobs take the current queue state. The page counter starts at "0".
		int queueindex = insertAtPrio(spj);
		JobChangeEvent event = new JobChangeEvent(spj, (byte) 2,
												  (byte) 1);
		event.setTreeIndex(queueindex);
		if (openView)
			fireJobChanged(event);
		// Wakes one thread waiting on syncObj for new work.
		synchronized (syncObj) { syncObj.notify(); }
	}
    
	/**
	 * The queue worker: prints the waiting jobs (states 2, 11, 14) in queue order through the
	 * printer's driver: LPR, RAW port, or for a RAW printer with port 0 the file or device named by
	 * its host. A paused printer holds the jobs, a redirected one hands them to the other printer's
	 * queue. After a delivery problem (state 11) the queue waits and tries again.
	 */
	public void run() {
		while (true) {
			SpoolJob spj = null;
			synchronized (syncObj) {
				for (int i = 0; i < Printjobs.size() && spj == null; i++) {
					int state = ((SpoolJob) Printjobs.elementAt(i)).getState();
					if (state == 2 || state == 11 || state == 14)
						spj = (SpoolJob) Printjobs.elementAt(i);
				}
				if (spj == null) {
					emptyWait();
					continue;
				}
			}
			PrinterDescriptor descriptor = printer.getPrinterDescriptor();
			if (descriptor.isPaused()) {
				waitPrinterHoldOn();
				continue;
			}
			Queue redirection = descriptor.isRedirected() ? Spooler.getSpoolerInstance().getConfig().getQueue(descriptor.getRedirectionLocator()) : null;
			if (redirection != null) {
				removeSpooljob(spj);
				redirection.takeOver(spj);
				continue;
			}
			prepairPrintJob(spj);
			AbstractPrinterDriverDescriptor driver = descriptor.getDriverDescriptor();
			boolean printed;
			if (driver instanceof LPRPrinterDriverDescriptor)
				printed = LPRPrinter.print(spj, printer, StartPage, EndPage, dfAID++, driver instanceof KonicaMinoltaPrinterDriverDescriptor);
			else if (((RAWPrinterDriverDescriptor) driver).getPort() < 1)
				printed = FilePrinter.print(spj, printer, StartPage, EndPage);
			else
				printed = rawPortPrinter.print(spj, printer, StartPage, EndPage);
			if (printed) {
				ErrorCount = 1;
				setPrintJobOk(spj);
			}
			spj.save();
			removeReadyJob(spj);
			if (spj.getState() == SpoolJob.DELIVERYPROBLEM)
				waitDeliveryProblem();
		}
	}

	/**
	 * A missing or unparsable value leaves that page at -1.
	 */
	private void setStart_Endpages(String StartPageStr, String EndPageStr) {
		StartPage = -1;
		EndPage = -1;
		if (StartPageStr != null)
			try {
				StartPage = Integer.parseInt(StartPageStr);
			} catch (Exception ex) {
			}
		if (EndPageStr != null)
			try {
				EndPage = Integer.parseInt(EndPageStr);
			} catch (Exception ex) {
			}
	}

	public void emptyWait() {
		try {
			Printjobs.trimToSize();
			syncObj.wait();
		} catch (Exception ex) {
			System.err.println("Fehler beim warten Drucker" + printer.getName());
			ex.printStackTrace();
		}
	}
	
	/** 
	 * Vorbereitung für den Druck: Status setzen, Seitenbereich lesen und Historie ergaenzen
	 * @param spj
	 */
	public  void prepairPrintJob(SpoolJob spj) {
      
			// State 12 is set first, then the page range is read from STARTPAGE and ENDPAGE.
			spj.setState(12);
			// decode the print parameter
			setStart_Endpages(spj.getVar("STARTPAGE"), spj.getVar("ENDPAGE"));
		
			spj.addHistory(Config.res.getString("Queue_printing_at__",
					new String[] { printer.getName() }));

	}
	
	/** 
	 * Wird in dieser Queue nicht mehr unterstuetzt
	 * @param spj
	 */
	public void setPrintJobOk(SpoolJob spj) {
        super.setPrintJobOk(spj);
		}
	
	/**
	 * Only jobs in end states 3, 5, 7, 8 or 13 leave the queue.
	 */
	public void removeReadyJob(SpoolJob spj) {
		if (spj.getState() == 5 || spj.getState() == 7 
				|| spj.getState() == 3 
				|| spj.getState() == 8
				|| spj.getState() == 13) {
			Printjobs.removeElement(spj);
			if (openView)
				fireJobChanged(new JobChangeEvent(spj, (byte) 1,
											   (byte) 1));
		}
	}


	
	public void waitPrinterHoldOn() {
		super.waitPrinterHoldOn();
	}
	
	public void waitDeliveryProblem() {
		try {
			
			setQueueState(11);

			synchronized (waitObj) {
				try {
					// The wait is ErrorCount × 45 s. ErrorCount doubles up to 16, giving 45, 90,
					// 180, 360, then 720 s repeatedly. wakeUpPrinter ends the wait early.
					waitObj.wait(ErrorCount * 45000);
				}
				catch (Exception ex) {
					System.err.println("waiting exc" + ex); //ups
				}
			}
			if (ErrorCount < 16) ErrorCount = ErrorCount * 2;
			errorHold=false;
			
		}
		catch (Exception e) {
			e.printStackTrace(); //ups
		}
	}
	
	/** 
	 * Wacht den Drucker auf
	 */
	public void wakeUpPrinter() {
		synchronized (waitObj) {
			waitObj.notify();
		}
	}

	
}
