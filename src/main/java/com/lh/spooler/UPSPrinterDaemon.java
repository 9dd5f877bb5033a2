/*
 * Sends remove and abort commands to partner spoolers and applies the partners' replies to local
 * jobs. UPSQueue instances register with addQueue, and data_receive finds the queue by printer
 * name and the job by its numeric UPSJOBID, then applies setState or remove. The spooler, the
 * queue list and ServerName are static and shared by all instances; the constructor assigns
 * spooler before getServerName reads it.
 */
package com.lh.spooler;

import com.lh.upstools.ups_client;

import de.profiforms.spooler.printer.ups.UPSPrinterDriverDescriptor;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Vector;

public class UPSPrinterDaemon extends ups_client {
	
    static Spooler spooler;
    /**
     * Shared registry of queues, searched by printer name in data_receive.
     */
    static Vector queues = new Vector(10,10);    
    public static String ServerName;
    
    public UPSPrinterDaemon(Spooler spooler,InetAddress address) throws Exception {
    	super(spooler.getConfig().getUPSOut_Port(),
    		spooler.getConfig().getUPSDirectory(),Config.ConfigDir);
        this.spooler = spooler;
        // getServerName reads the spooler field, so the assignment above must come first; the
        // result is null if the lookup throws.
        this.ServerName = getServerName();
	    set_address(address);
	    SSL = spooler.getConfig().isUPSOutSSL();
		}
    public void addQueue(Queue q){
    	// The contains check keeps each queue registered only once.
    	if (!queues.contains(q))
    		queues.add(q);
    	
    }
    public static Queue getQueue(String PrinterName){
    	for(int i=0;i<queues.size();i++) {
    		Queue iqueue = (Queue)queues.get(i);
    		if (iqueue.printer.getName().equalsIgnoreCase(PrinterName))
    			return iqueue;
    	}
    	return null;
    }
    public static String getValue(String[][] Vars,String Var) {
    	for(int i=0;i<Vars.length;i++) {
    		if(Vars[i][0] != null && Vars[i][0].equalsIgnoreCase(Var)) 
    			return Vars[i][1];
    	}
    	return null;
    }
       
    public synchronized static void data_receive(String[][] Vars,String filename,String owner) {
    	String PrinterName = getValue(Vars,"UPSPrinter");
    	String JobIDStr = getValue(Vars,"UPSJOBID");
    	String command = getValue(Vars,"UPSCommand");
    	// A missing printer, job id or command drops the message silently; so do an unknown
    	// printer, a non-numeric id and a job not in the queue.
    	if (PrinterName == null || JobIDStr == null || command == null) return;
    	Queue q = getQueue(PrinterName);
    	if (q == null) return;
    	long JobID;
    	try {
    		JobID = Long.parseLong(JobIDStr);
    	} catch (NumberFormatException ex) {
    		return;
    	}
    	SpoolJob job = q.getSpoolJob(JobID);
    	if (job==null) return;
    	if(command.equalsIgnoreCase("setState")) {
    		String StateStr = getValue(Vars,"UPSState");
    		String Comment = getValue(Vars,"UPSComment");
    		// Names are matched case-insensitively, so the NumberPages entry sent by
    		// UPSDaemon.sendJobFeedback is found.
    		String NumberPages = getValue(Vars, "Numberpages");
    		// History and page count are stored before the state is parsed, so they are kept in
    		// memory even when a bad state makes the method return without saving.
    		job.addHistory("Remote:"+Comment);
    		job.setVar("Numberpages",NumberPages);
    		int state;
    		try {
    			state = Integer.parseInt(StateStr);
    		} catch (NumberFormatException ex) {
    			return;
    		}
			// state 8 reports an error from the remote side
			if (state == 8) {
				job.setLastError(Comment);
			} else {
				job.setState(state);
			}
			job.save();
			// A finished job leaves the queue, so it is no longer found by later replies.
			if(job.isFinished(false)) q.removeSpooljob(job);    		
    	}
    	 	
    	// This check is separate from setState, so only a remove command reaches it.
    	if(command.equalsIgnoreCase("remove")) {
    		job.getInfoJob().remove(spooler.getJobHandler());
    	}
    }
	private static String getServerName() {
		try {
			return spooler.localAddress.getHostAddress();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public ArrayList sendrequest(String[] vars, String Host,
			int Port) {
		// Uses this daemon's ServerName and mode byte 0.
		return this.sendrequest(vars, this.ServerName,Host,Port,(byte) 0);
	}


    public void sendremoveJob(SpoolJob	job,Printer printer) {
		sendCommand(job, printer, "remove");
    }

    public void sendabortJob(SpoolJob	job,Printer printer) {
		sendCommand(job, printer, "abort");
    }

    /**
     * Sends UPSCommand=remove|abort for the job to the partner behind the printer and waits up
     * to 60 s for the transfer.
     */
    private void sendCommand(SpoolJob job, Printer printer, String command) {
		// The printer's driver descriptor must be a UPSPrinterDriverDescriptor, or the cast throws
		// ClassCastException.
		UPSPrinterDriverDescriptor partner = (UPSPrinterDriverDescriptor) printer.getPrinterDescriptor().getDriverDescriptor();
		String[] Vars = {"UPSPrinter="+printer.getName(),"UPSCommand="+command,"UPSJOBID="+job.getJobID()};
		// Sent with an empty owner; the buffer is only waited on, and its content is not checked.
		StringBuffer result = data_send(Vars, "", ServerName, partner.getHostName(), partner.getPort(), false,
				(byte) spooler.getConfig().getUPSOutEncryptionMode());
		synchronized(result) {
			try {
				result.wait(60000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				e.printStackTrace();
			}
		}
    }

}
