package com.lh.spooler;

import java.io.File;

public class ProgramDaemon {
	/**
	 * Watch modes passed as the watch argument of start.
	 */
	final static byte WATCH_KONSOLE=0;
	final static byte WATCH_RETURNVALUE=1;
	final static byte WATCH_ERRORFILE=2;
	final static byte WATCH_JF_RSP_FILE=3;	

	public ProgramDaemon() {
    runtask rt=new runtask();
  	// The priority is one above the creating thread's. A creator at Thread.MAX_PRIORITY makes
  	// setPriority throw IllegalArgumentException.
  	rt.setPriority(rt.getPriority()+1);
 	rt.start();
    }
	
	public static void main(String arg[]) {
  		new ProgramDaemon();
	}
	//-----------------------Programmschnittstelle-----------------------------//	
	public static boolean kill(short nu) {
		//beendet einen Programmthread und liefert ergebnis zureck
		return cblock.abort(nu);
	}
	//----------------------
	static void set_max_active_jobs(short anzahl) {
		//jobs die gleichgestartet werden dÅrfen, nach dem entfernen muss sich
		//ein neuer eintragen...
		if (anzahl<101)  cblock.max_active_jobs=anzahl;
	}
	//----------------------------
	static boolean isfinished(short nu) {
		//liefert zurÅck ob cd task noch lÑuft oder mit der nummer beendet wurde
		if (cblock.endedtask0(nu,false)==-29999) return false;
		// Any endedtask0 result other than -29999 counts as finished.
		return true;
	}
	//----------------------------
	static boolean isalive(short nu) {
		//liefert zurÅck ob cd task noch lÑuft
		if (cblock.getname(nu)=="") return false;
		return true;
	}
	//----------------------------

	static int getallcounter(boolean err) {
		//liefert die Anzahl der Meldungen oder Fehlermeldungen des programms don all seine aktiven namensbrÅdern
		if (cblock.e2counter>0) cblock.errwatch2((short)0);
		// When e2counter is positive, errwatch2 runs for task 0 before the totals are read.
		if (err) return cblock.totalerrorcount;
		return cblock.totalmessagecount;  
	}
	//----------------------------

	static int gettaskcounter(short nu,boolean err) {
		//liefert die Anzahl der Meldungen oder Fehlermeldungen eines bestimmten Tasks
		if (cblock.e2counter>0 && cblock.gete2(nu)) cblock.errwatch2(nu);
		// When e2counter is positive and gete2 holds for this task, errwatch2 runs first for this
		// task.
		return cblock.gettaskmcounter(nu,err);
	}
	//----------------------------

	static String getmessages(short nu,boolean err) {
	//liefert die Meldung resp. Fehlermeldung eines bestimmten Threds oder der volistÑndige enthalt ans dem puffer 
		if (cblock.e2counter>0 && cblock.gete2(nu)) cblock.errwatch2(nu);
	return cblock.getmes(nu,err);
	}
	//----------------------------

	static void setfilename(String f0name,String f1name) {
		//setzt nur wenn es die Ordner gibt- bzw. parameter gÅltig ist...
		File f0= new File(f0name);
		// Each file is set on its own. A file whose parent is not a directory keeps the previous
		// value. A name without a parent keeps the previous value as well.
		if (f0.getParent()!=null && new File(f0.getParent()).isDirectory()) cblock.f0=f0;

		File f1= new File(f1name);
		if (f1.getParent()!=null && new File(f1.getParent()).isDirectory()) cblock.f1=f1;
	}
	//----------------------------

	static String[] getnewfiles(short nu) {
		//liefert die erkannten neuen dateinamen 
	return cblock.getfiles(nu,false); 	
	}
	//----------------------------

	static String[] getrsp(short nu) {
		//liefert die erkannten rspnamen 
	return cblock.getfiles(nu,true);
	}
	//----------------------------

	static String getrsp_info(short nu, boolean b) {
		//liefert einen der erkannten rspnamen 
		String s[]=cblock.getfiles(nu,true);
		if (s==null)  return null;
 		int len=s.length;
		// For b true, fewer than 3 names give s[0], otherwise s[1]. For b false, 2 give s[1], more
		// than 3 give s[3], and fewer than 2 or exactly 3 give null. For example, 4 names give s[1]
		// or s[3].
		if (b) {
			if (len<3) return s[0];
			else if (len>1) return s[1];
		}
		else {
			if (len<3) return len>1 ? s[1] : null;
			else if (len>3) return s[3];
 		}
		return null;
	}
	//----------------------------

	static void setlogging(boolean log) {
		// beim starten kann an geschaltet werden
		cblock.logging=log;
	}
	//---------------------------------------
	
	static void setlogfilesize(int size) {
		// Groesse der Logdatei in KB (max. 1024, Werte unter 10 werden ignoriert)
		if (size>(1024))size=1024;
		// Capped at 1024 KB, and 9 or less is ignored. The value is stored in bytes: 500 becomes
		// 512000, and 2000 becomes 1048576.
		if (size>9)cblock.logfilesize=size*1024;
	}
	
	//-----------------------------------------------------------------------------
	static synchronized short start(String name,byte watch,boolean single,String errfile,String econdition,String pname,String work_dir,String task_dir,String filefilter,tcb.execute_interface in, String logfile)
	{ // neuen Task anlegen und in die Warteliste einreihen
		// Every start overload queues a new tcb in jobs_pending and returns its number. The class
		// lock serializes these adds.
		tcb t=new tcb( name,watch,single,errfile,econdition,pname,work_dir,task_dir,filefilter ,in,logfile);
		cblock.jobs_pending.add(t);
		return t.number;
	}
	
	//------------------------------------------------------------------------------
	static synchronized short start(String name,tcb.execute_interface in, String logfile){
		// All other strings are empty and single is false.
		tcb t=new tcb( name,WATCH_KONSOLE,false,"","","","","","" ,in,logfile);
		cblock.jobs_pending.add(t);
		return t.number;
	}
	//------------------------------------------------------------------------------
	static synchronized short start(String name,byte watch,boolean single,String pname,String work_dir,String task_dir,String filefilter,tcb.execute_interface in, String logfile) {
		// errfile and econdition are empty.
		tcb t=new tcb( name,watch,single,"","",pname,work_dir,task_dir,filefilter ,in,logfile);
		cblock.jobs_pending.add(t);
		return t.number;
	}
	static synchronized short start(String name, byte watch, boolean single, String pname, tcb.execute_interface in, String logfile){
		// Directories and filter are empty as well.
		tcb t=new tcb( name,watch,single,"","",pname,"","","" ,in,logfile);	
		cblock.jobs_pending.add(t);
		return t.number;
	}
}
