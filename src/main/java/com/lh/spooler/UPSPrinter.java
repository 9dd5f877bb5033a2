/*
 * Sends spool jobs to a partner spooler through a UPSPrinterDaemon and asks it for job state.
 * print turns the transfer outcome into the job's state and its O2Osend flag. getVarArray builds
 * the name=value list whose first four entries let the receiver create the job, identify it later,
 * and reply on the given port.
 */
package com.lh.spooler;

import de.profiforms.spooler.printer.ups.UPSPrinterDriverDescriptor;

import java.util.ArrayList;
import java.util.Vector;

public class UPSPrinter {

	/**
	 * Copied once when this class is initialized, so it holds the daemon's ServerName as it was at
	 * that moment.
	 */
	static String ServerName = UPSPrinterDaemon.ServerName;

	/**
	 * Sends the job file with its variables to the partner spooler behind the printer. On success
	 * the job is marked O2Osend=true; its state then comes back from the partner. A job that
	 * can't be delivered waits in state 11.
	 */
	public static boolean print(UPSPrinterDaemon UPSPD,SpoolJob job, Printer printer) {
		UPSPrinterDriverDescriptor partner = (UPSPrinterDriverDescriptor) printer.getPrinterDescriptor().getDriverDescriptor();
		job.setState(SpoolJob.PRINTING);
		job.addHistory(Config.res.getString("Queue_printing_at__", new String[] { printer.getName() }));
		// The returned buffer is filled with error text if the transfer fails and is notified when
		// it ends; the wait is limited to 60 s.
		StringBuffer result = UPSPD.data_send(getVarArray(job, printer), job.getSourceName(), ServerName,
				partner.getHostName(), partner.getPort(), false, (byte) job.spooler.getConfig().getUPSOutEncryptionMode());
		synchronized (result) {
			try {
				result.wait(60000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				e.printStackTrace();
			}
		}
		// Any text in the buffer is recorded in the history as the failure message, and the job is
		// moved to DELIVERYPROBLEM.
		if (result.length() > 0) {
			job.addHistory(result.toString());
			job.setState(SpoolJob.DELIVERYPROBLEM);
			return false;
		}
		// The flag is saved so that UPSQueue.printAllNotSendedJobs does not send this job again.
		job.setVar("O2Osend", "true");
		job.save();
		return true;
	}

	/**
	 * Asks the partner for the state of the job; null when it has none.
	 */
	public static String requestState(UPSPrinterDaemon UPSPD,SpoolJob job, Printer printer) {
		UPSPrinterDriverDescriptor partner = (UPSPrinterDriverDescriptor) printer.getPrinterDescriptor().getDriverDescriptor();
		String[] vars = { "UPSrequest=getState", "UPSJOBID=" + job.getJobID() };
		ArrayList response = UPSPD.sendrequest(vars, partner.getHostName(), partner.getPort());
		synchronized (response) {
			try {
				// Waits with no time limit until the response holds two entries; entry 1 is read
				// as the name/value table.
				while (response.size() < 2)
					response.wait();
			} catch (InterruptedException e) {
				return null;
			}
		}
		return getValue((String[][]) response.get(1), "UPSState");
	}

	public static String getValue(String[][] Vars,String VarName) {
		for(int i=0;i<Vars.length;i++) {
			System.out.println("VarName="+VarName+",Vars[i][0]="+Vars[i][0]+",Vars[i][1]="+Vars[i][1]);
			if(VarName.equalsIgnoreCase(Vars[i][0]))
				return Vars[i][1];
		}
		return null;
	}

	
	/**
	 * The four fixed entries come first, then one per job variable. For example, two variables
	 * give an array of length 6, with entries 4 and 5 built from each variable's name and value.
	 */
	private static String[] getVarArray(SpoolJob job, Printer printer) {
		   Vector v = job.getVarList();
		   int offset=4;
		   String[] vars = new String[v.size()+offset];
		   vars[0]="UPSCommand=newJob";
		   vars[1]="UPSPrinter="+printer.getName();
		   vars[2]="UPSPort="+job.spooler.getConfig().getUPSOut_Port();
		   vars[3]="UPSJOBID="+job.getJobID();
		   for(int i=offset;i<vars.length;i++) {
		     Object[] var = (Object[]) v.get(i-offset);
		     StringBuffer buff = new StringBuffer(var[0].toString());
		     buff.append("=");
		     buff.append(var[1].toString());
		     vars[i] = buff.toString();
		   }
		   return vars;
	 }
	
}
