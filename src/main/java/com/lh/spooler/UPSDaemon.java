/*
 * Receives commands and state queries from remote senders, applies them to local spool jobs, and
 * reports job state back to the sender. data_receive dispatches on the UPSCommand variable to
 * createJob, removeJob or abortJob, while datarequest and its two data_request wrappers answer
 * getState queries. Jobs are found again through the OMSOwner and UPSJOBID variables that
 * createJob stores, via getInfoJob. The static spooler and directory fields are set by the
 * constructor, so one instance must be built before any static handler runs.
 */
package com.lh.spooler;

import com.lh.upstools.ups;

import java.io.File;
import java.net.InetAddress;
import java.util.Vector;

public class UPSDaemon extends ups {
	static Spooler spooler;
	/**
	 * Spool directories read from the configuration in the constructor and shared by all static
	 * handlers.
	 */
	static String SpoolJobDir;
	static String SpoolinDir;
	public UPSDaemon(Spooler spooler,InetAddress address) throws Exception {
		super(spooler.getConfig().getUPSIn_Port(),
				spooler.getConfig().getUPSDirectory(), Config.ConfigDir,Config.LogDir);
		this.spooler = spooler;
		set_address(address);
		SSL = spooler.getConfig().isUPSInSSL();
		SpoolinDir = spooler.getConfig().getSpoolInputDirectory();		
		SpoolJobDir = spooler.getConfig().getSpoolJobsDirectory();
	}
		
	/**
	 * Variables from the sender are copied first, and BaseName, FileName, Interface and OMSOwner
	 * are set afterwards, so sender values with those names are overwritten.
	 */
	public static void createJob(String[][] Vars, String filename,String owner) {
		System.out.println("UPSDaemon data_receive String");
		long JobID = spooler.getVariables().getNewUniqueNumber("JobID");
		String FileName = filename;
		// Strips the directory part, looking for "\" only when there is no "/"; for example,
		// "in/report.pdf" gives FileName "report.pdf".
		int lastSlashPos = FileName.lastIndexOf("/");
		if (lastSlashPos < 0) {
			lastSlashPos = FileName.lastIndexOf("\\");
		}
		if (lastSlashPos > 0 && lastSlashPos < FileName.length() - 1) {
			FileName = FileName.substring(lastSlashPos + 1, FileName.length());
		}
		String BaseName = FileName;
		// Drops only the last extension, so "a.b.txt" gives BaseName "a.b"; a name whose only dot
		// is its first character keeps that dot.
		if (BaseName.lastIndexOf(".") > 0)
			BaseName = BaseName.substring(0, BaseName.lastIndexOf("."));
		SpoolJob sj = new SpoolJob(JobID, SpoolJobDir,SpoolinDir);
		sj.setSpooler(spooler);
		sj.setSourceName(filename);
		// Each row is read as name at index 0 and value at index 1.
		for (int i = 0; i < Vars.length; i++) {
			sj.setVar(Vars[i][0], Vars[i][1]);
		}
		sj.setUPSjob(true);
		sj.setVar("BaseName", BaseName);
		sj.setVar("FileName", FileName);
		sj.setState(1);
		sj.setVar("Interface", "OMS");
		sj.setSortVar(owner);
		File file = new File(filename);
		sj.setIncomingSize(file.length());
		// The per-job directory is created before the file is moved into the input area.
		File dir = new File(SpoolinDir + File.separator+sj.getJobID());
		if (!dir.exists()) {
			dir.mkdirs();
		}	
		sj.moveto(SpoolinDir + sj.getJobID() +File.separator+sj.getJobID() +".in");
		sj.setVar("OMSOwner", owner);
		sj.save();
		// The job is registered only after it is saved, so the handler sees it with all its
		// variables and its file in place.
		spooler.getJobHandler().addSpoolJob(sj);
	}

	public static void removeJob(String[][] data,String owner) {
			// A job is matched by both owner and UPSJOBID; an unknown pair is ignored.
			InfoJob job = getInfoJob(spooler.getJobHandler().getInfoJobs(),owner,getValue(data,"UPSJOBID"));
			if (job != null)
				job.remove(spooler.getJobHandler(),false);
	}

	
	public static void abortJob(String[][] data, String owner) {
		InfoJob job = getInfoJob(spooler.getJobHandler().getInfoJobs(),
				owner, getValue(data, "UPSJOBID"));
		if (job != null)
			job.abortJob();
	}

	/**
	 * Synchronized and static, so commands from all connections run one at a time. The command
	 * name is compared case-insensitively, and a missing or unknown command does nothing.
	 */
	public synchronized static void data_receive(String[][] Vars,String filename,String owner) {
		String UPSCommand = getValue(Vars,"UPSCommand");
		if (UPSCommand != null) {
			if (UPSCommand.equalsIgnoreCase("newJob")) {
			createJob(Vars, filename, owner);
			}
			if (UPSCommand.equalsIgnoreCase("remove")) {
				removeJob(Vars, owner);				
			}
			if (UPSCommand.equalsIgnoreCase("abort")) {
				abortJob(Vars, owner);
			}
				
		}
	}
	
	public void sendremoveJob(SpoolJob job) {
		String Owner = job.getVar("OMSOwner");
		// Integer.parseInt throws NumberFormatException when the job has no numeric UPSPort
		// variable.
		int UPSPort = Integer.parseInt(job.getVar("UPSPort"));
		String[] Vars={"UPSPrinter="+job.getVar("UPSPrinter"),"UPSCommand=remove","UPSJOBID="+job.getVar("UPSJOBID")};
		StringBuffer result = this.data_send(Vars, Owner,UPSPort,(byte)0);
        // data_send returns a buffer that is notified when the transfer ends; the method waits at
        // most 60 s and returns either way without reading it.
        synchronized(result) {
           try {
			 result.wait(60000);
			} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
			}
        }   
	}

	public void sendJobFeedback(SpoolJob job,int State,String comment) {
		System.out.println("UPSDamon sendJobFeedback");
		String Owner = job.getVar("OMSOwner");
		int UPSPort = Integer.parseInt(job.getVar("UPSPort"));
		// NumberPages defaults to "0" when the job has no Numberpages variable; the wait below is
		// limited to 30 s.
		String Numberpages = "0";
		String Npages = job.getVar("Numberpages");
		if(Npages!=null) Numberpages = Npages;
		String[] Vars={"UPSPrinter="+job.getVar("UPSPrinter"),"UPSCommand=setState","UPSJOBID="+job.getVar("UPSJOBID"),"UPSState="+State,"UPSComment="+comment,"NumberPages="+Numberpages};
		StringBuffer result = this.data_send(Vars, Owner, UPSPort, (byte) 0);
        synchronized(result) {
           try {
			 result.wait(30000);
			} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
			}
        }   
	}
	
	public synchronized static String[][] datarequest(String[][] data, String owner) {
		System.out.println("UPSDaemon.datarequest");
		// This answer is returned when UPSrequest is missing or is not getState.
		String[][] result = { { "result", "Request unkown!" } };
		String request = getValue(data, "UPSrequest");
		if (request != null && request.equalsIgnoreCase("getState")) {
			InfoJob job = getInfoJob(spooler.getJobHandler().getInfoJobs(), owner,getValue(data, "UPSJOBID"));
			if (job == null)
				return new String[][] { { "result", "Not found!" } };
			String Numberpages = "0";
			String Npages = job.getVar("Numberpages");
			if (Npages != null)
				Numberpages = Npages;
			// For example, a found job in state 3 with no page count gives result=OK, UPSState=3,
			// NumberPages=0.
			result = new String[][] { { "result", "OK" },
					{ "UPSState", String.valueOf(job.getState()) },
					{ "NumberPages", Numberpages } };
		} 
		return result;
	}

	/**
	 * Request type R: the answer of datarequest as lines name=value.
	 */
	public synchronized static String data_request(String[][] data, String owner) {
		String[][] result = datarequest(data, owner);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < result.length; i++) {
			if (i > 0)
				text.append('\n');
			// Joins the rows as name=value lines separated by newlines, with no trailing newline.
			text.append(result[i][0]).append('=').append(result[i][1]);
		}
		return text.toString();
	}

	/**
	 * Request type I: data holds the owner, then name=value entries.
	 */
	public synchronized static String[][] data_request(String[] data, String owner) {
		// Element 0 is skipped as the owner, so the table has one row fewer than data. "a=b=c"
		// splits at the first '=' into "a" and "b=c", and an entry without '=' gets an empty
		// value.
		String[][] vars = new String[data.length - 1][2];
		for (int i = 1; i < data.length; i++) {
			int eq = data[i].indexOf('=');
			vars[i - 1][0] = eq < 0 ? data[i] : data[i].substring(0, eq);
			vars[i - 1][1] = eq < 0 ? "" : data[i].substring(eq + 1);
		}
		return datarequest(vars, owner);
	}

	public static String getValue(String[][] Vars, String VarName) {
		// The first row whose name matches case-insensitively wins.
		for (int i = 0; i < Vars.length; i++) {
			if (VarName.equalsIgnoreCase(Vars[i][0]))
				return Vars[i][1];
		}
		return null;
	}



	public static InfoJob getInfoJob(Vector Infojobs, String Owner, String UPSJOBID) {
		// Scans from the end, so when several jobs match, the one added last is returned. Only UPS
		// jobs are considered, and both ids must be non-null and equal case-sensitively.
		for (int i = Infojobs.size() - 1; i > -1; i--) {
			InfoJob ijob = (InfoJob) Infojobs.get(i);
			if (ijob.isUPSjob()) {
				String iOwner = ijob.getVar("OMSOwner");
				String iUPSJOBID = ijob.getVar("UPSJOBID");
				if (UPSJOBID != null && UPSJOBID.equals(iUPSJOBID) && Owner != null && Owner.equals(iOwner)) {
					return ijob;
				}
			}
		}
		return null;
	}
}
