package com.lh.spooler;

public class UPSQueue extends Queue implements Runnable {

	UPSPrinterDaemon UPSPD = null;
	boolean allJobsSended = true;

	public UPSQueue(Printer printer) {
		super(printer);
		queueThread.start();
	}

	public void print(SpoolJob spj) {
		throw new RuntimeException("method is subject to be removed");
	}

	public void run() {
		throw new RuntimeException("method is subject to be removed");
	}

	public void printAllNotSendedJobs() {
		for (int i = 0; i < Printjobs.size(); i++) {
			SpoolJob spoolJob = (SpoolJob) Printjobs.elementAt(i);
			String issend = spoolJob.getVar("O2Osend");
			if (issend == null || !issend.equals("true")) {
				errorHold = !UPSPrinter.print(UPSPD,spoolJob, printer);
				if (errorHold)
					return;
			}
		}
		allJobsSended = true;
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

	public void redirectPrintJobs() {
		throw new RuntimeException("method is subject to be removed");
	}

}
