package com.lh.spooler;

public class UPSQueue extends Queue implements Runnable {

	UPSPrinterDaemon UPSPD = null;
	boolean allJobsSended = true;

	public UPSQueue(Printer printer) {
		super(printer);
		UPSPD = Spooler.getSpoolerInstance().getUPSPrinterDaemon();
		UPSPD.addQueue(this);
		queueThread.start();
	}

	public void print(SpoolJob spj) {
		spj.setVar("LocalQueue", printer.getName());
		spj.setState(queuestate);
		spj.getInfoJob().close_Open_paths(); //  Nur beim Print!
		int queueindex = insertAtPrio(spj);
		JobChangeEvent event = new JobChangeEvent(spj, (byte) 2, (byte) 1);
		event.setTreeIndex(queueindex);
		if (openView)
			fireJobChanged(event);
		synchronized (syncObj) {
			allJobsSended = false;
			syncObj.notify();
		}
	}

	/**
	 * Sends the jobs not sent yet to the partner. Sent jobs stay in the queue until the partner
	 * reports them finished. A paused printer holds the jobs, a redirected one hands them on.
	 * While the partner can't be reached the queue waits and tries again.
	 */
	public void run() {
		while (true) {
			synchronized (syncObj) {
				if (allJobsSended)
					emptyWait();
			}
			if (printer.getPrinterDescriptor().isPaused()) {
				waitPrinterHoldOn();
				continue;
			}
			if (printer.getPrinterDescriptor().isRedirected())
				redirectPrintJobs();
			printAllNotSendedJobs();
			if (errorHold)
				waitDeliveryProblem();
			else
				setQueueState(SpoolJob.WAITINGFORPRINTER);
		}
	}

	public void printAllNotSendedJobs() {
		synchronized (syncObj) {
			allJobsSended = true;
		}
		for (int i = 0; i < Printjobs.size(); i++) {
			SpoolJob spoolJob = (SpoolJob) Printjobs.elementAt(i);
			String issend = spoolJob.getVar("O2Osend");
			if (issend == null || !issend.equals("true")) {
				errorHold = !UPSPrinter.print(UPSPD,spoolJob, printer);
				if (errorHold) {
					synchronized (syncObj) {
						allJobsSended = false;
					}
					return;
				}
			}
		}
	}

	public void abortJob(SpoolJob spj) {
		UPSPD.sendabortJob(spj,printer);
		super.removeSpooljob(spj);
	}

	public void removeSpooljob(SpoolJob spj) {
		if (!spj.isFinished(true)) {
			UPSPD.sendremoveJob(spj,printer);
		}
		super.removeSpooljob(spj);
	}

	/**
	 * Hands the jobs not sent yet to the queue of the printer this one is redirected to.
	 */
	public void redirectPrintJobs() {
		Queue redirection = Spooler.getSpoolerInstance().getConfig().getQueue(printer.getPrinterDescriptor().getRedirectionLocator());
		for (int i = Printjobs.size() - 1; redirection != null && i > -1; i--) {
			SpoolJob spj = (SpoolJob) Printjobs.elementAt(i);
			if (!"true".equals(spj.getVar("O2Osend"))) {
				super.removeSpooljob(spj);
				redirection.takeOver(spj);
			}
		}
	}

}
