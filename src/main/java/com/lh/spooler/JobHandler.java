/*
 * Keeps the job list sorted by job ID and a separate sorted list of info jobs, and hands each new
 * job either to a new JobChannel or to a per-sort-value waiting buffer. addSpoolJob inserts the
 * job and links it to an info job, creating one if needed. It then starts or queues the job and
 * saves it. sortStrings and jobPuffers are parallel vectors: the buffer at index i holds the
 * queued jobs whose sort value matches entry i, and removeAtSortBuffer starts the next waiting
 * job. Info-job changes reach listeners as JobChangeEvents, or are collected as ';'-separated text
 * for polling through readRemovedIDs and readTreeIndexs.
 */
package com.lh.spooler;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Verwaltet eine Liste von allen zu druckenden Jobs sowie alle bereits gedruckten
 * die noch nicht aus dem Speicher entfernt wurden.
 */


public class JobHandler {
	private Vector spoolJobs=new Vector(4000,4000);
	private Vector infoJobs=new Vector(2000,2000);
	int pointer = 0;
	Spooler spooler;
	/**
	 * Collects the IDs of removed info jobs that were not announced as events, each followed by
	 * ';'; readRemovedIDs drains it.
	 */
	ByteArrayOutputStream removedIDs=new ByteArrayOutputStream(1000);
	/**
	 * Written in step with removedIDs, so the n-th entry here is the tree index of the n-th
	 * removed ID; that index is -1 when the info job was not found.
	 */
	ByteArrayOutputStream treeIndexs=new ByteArrayOutputStream(1000);
	SpoolJob lastSpooljob;
	Variables variables;
	long highestID=-1;
	/**
	 * True only while addSpoolJob runs; the finally block resets it even if that call throws.
	 */
	private boolean spoolJob_lock=false;
	Vector sortStrings=new Vector(10,20);
	Vector jobPuffers=new Vector(100,200);
	private byte[] delim =String.valueOf(';').getBytes();
	private boolean sorting=false;
	private boolean sortingAll=false;
	private String sortString;
	private Object syncObj=new Object();

	
	public JobHandler(Spooler spooler){
		this.spooler=spooler;
		variables=spooler.getVariables();
	}
	
	/**
	 * Reiht den Job in den Puffer seiner Sortiervariable ein.
	 */
	public void addSortBuffer(SpoolJob spj){
		// The first buffered job is started at once, and each later one is appended to wait for
		// removeAtSortBuffer. Matching ignores case, and the scan stops early as soon as an entry
		// or the job's sort value is null. When no buffer matches and sortingAll is set, a new
		// sort value and buffer are appended at the same index. Otherwise the job is started
		// without buffering. Each start creates a JobChannel whose reference is not kept.
		synchronized (syncObj){
			int index=-1;
			for (int i = 0; i < sortStrings.size(); i++) {
				String sortStr=null;
				if (sortStrings.elementAt(i)!=null) sortStr=sortStrings.elementAt(i).toString();
				String sortVar=spj.getSortVar();
				if (sortStr==null || sortVar==null) break;
					if (sortStr.equalsIgnoreCase(sortVar)){
						index=i;
						break;
					}
			}
			if(Config.logOn)System.out.println("Index="+index	+ " sortStrings="+sortStrings);
			if (index==-1){//sortString*** wurde nicht gefunden
				if (sortingAll){
					sortStrings.add(spj.getSortVar());
					Vector Buffer=new Vector(50,100);
					jobPuffers.add(Buffer);
					if(Config.logOn)System.out.println("BufferSize="+jobPuffers.size());
					Buffer.addElement(spj);
					JobChannel jChannel=new JobChannel(spj,spooler);
				}
				else{//lass den Buffer aus
					JobChannel jChannel=new JobChannel(spj,spooler);
				}
			}
			else{
				Vector Buffer=(Vector)jobPuffers.elementAt(index);
				Buffer.addElement(spj);
				// A size of 1 means nothing was ahead of this job, so it is started; otherwise it
				// stays queued.
				if (Buffer.size()==1){//Buffer war vor der Befüllung leer
					JobChannel jChannel=new JobChannel(spj,spooler);
				}
			}
		}//sync
	}	

	public void removeAtSortBuffer(SpoolJob spj){
		SpoolJob Startspj;
		synchronized (syncObj){
		// Sub jobs are looked up by the sort value of their start job, so all parts of one job
		// share that job's buffer.
		if (spj.isSubSpooljob()){
			SubSpooljob subspj=(SubSpooljob)spj;
			Startspj=subspj.getStartSpooljob();
		}else{
			Startspj=spj;
		};
		int index=-1;
		for (int i = 0; i < sortStrings.size(); i++) {
			String sortStr=null;
			if (sortStrings.elementAt(i)!=null) sortStr=sortStrings.elementAt(i).toString();
			String sortVar=Startspj.getSortVar();
			if (sortStr==null || sortVar==null) break;
			if (sortStr.equalsIgnoreCase(sortVar)){
				index=i;
				break;
			}
		}
		if (index>-1){//Job wurde in einem Puffer gefunden
			
			Vector Buffer=(Vector)jobPuffers.elementAt(index);
			if(Config.logOn)System.out.println("rmBufferSize"+index+"="+Buffer.size());
			if (Buffer.size()>0){
				SpoolJob firstJob=(SpoolJob)Buffer.elementAt(0);
				if(Startspj.getJobID() == firstJob.getJobID()){
				};
				// Drops the head of the buffer and starts the job now at the front, so each buffer
				// runs one job at a time in arrival order.
				Buffer.removeElementAt(0);
				if (Buffer.size()>0){//Starte den naechsten Job im Buffer
					SpoolJob nextSpj=(SpoolJob)Buffer.elementAt(0);
					JobChannel jChannel=new JobChannel(nextSpj,spooler);
				}
			}
		}
		}//sync
	}
	
	public SpoolJob getSpoolJob(long JobID){
		synchronized (spoolJobs){
			// The vector stays sorted because addSpoolJob inserts each job at its binary-search
			// insertion point. A result of -1 or lower means the ID is absent, and then null is
			// returned.
			int i=Collections.binarySearch(spoolJobs,new Long(JobID));
			if (i>-1){
				SpoolJob spj=(SpoolJob)spoolJobs.elementAt(i);
				return spj;
			}
			return null;
		}
	
	}

	public InfoJob getInfoJobs(long JobID){
		synchronized (infoJobs){
			int i=Collections.binarySearch(infoJobs,new Long(JobID));
			if (i>-1){
				InfoJob spj=(InfoJob)infoJobs.elementAt(i);
				return spj;
			}
			return null;
		}
	
	}
	public void setSpoolJobs(Vector newSpoolJobs){
		if(newSpoolJobs != null){
			for(int i = 0; i < newSpoolJobs.size(); i++){
				SpoolJob spj = (SpoolJob) newSpoolJobs.elementAt(i);
				addSpoolJob(spj);
			}
		}
	}
	
	
	/**
	 * Inserts the job in ID order and sets its sort value when sorting is on. It binds the job to
	 * an info job, either new or existing, and fires an event for a new one. Then it starts or
	 * queues the job unless its state is one of the listed codes, and always saves it.
	 */
	public synchronized void addSpoolJob(SpoolJob newSpoolJob) {
		spoolJob_lock=true;
		try {
		if (newSpoolJob != null) {
			synchronized (spoolJobs){
				int pointer = Collections.binarySearch(spoolJobs,newSpoolJob);
				// binarySearch returns -(insertion point)-1 when the job is absent, so -3 becomes
				// insertion point 2. A found match at index 3 becomes -4, so a duplicate is not
				// inserted.
				pointer = -(pointer + 1);
				if (pointer >= 0) {
					spoolJobs.insertElementAt(newSpoolJob, pointer);
				}
			}

			if( sorting|| sortingAll ){
				String MultipleSortVar=getMultipeSortVar(spooler.getConfig().getSortVarsString(),newSpoolJob);
				newSpoolJob.setSortVar(MultipleSortVar);
				
			}

			newSpoolJob.setSpooler(spooler);
			InfoJob info=null;
			JobChangeEvent event = null;
			synchronized(infoJobs){
				if (!newSpoolJob.isSubSpooljob()){
					Long LongJobID=null;
					// An info-job ID of -1 means none was assigned yet, so a fresh unique "InfoID"
					// number is drawn.
					if (newSpoolJob.getInfoJobID()==-1){
						LongJobID=new Long(variables.getNewUniqueNumber("InfoID"));
					}else{
						LongJobID=new Long(newSpoolJob.getInfoJobID());
					}
					int infopointer = Collections.binarySearch(infoJobs,LongJobID);
					if (infopointer < 0) {
						infopointer = -(infopointer + 1);
						info = new InfoJob(newSpoolJob,LongJobID);
						infoJobs.insertElementAt(info,infopointer);
						info.setSpooler(spooler);
						event = new JobChangeEvent(info,(byte)2,(byte)1);
						event.setTreeIndex(infopointer);
						event.setInfoJobCount(infoJobs.size());
					}else{
						// An existing info job with this ID is reused, and this job becomes its
						// start job.
						info = (InfoJob)infoJobs.elementAt(infopointer);
						info.setStartJob(newSpoolJob);
					}
					newSpoolJob.setInfoJob(info);
				}else {
					SubSpooljob subSpj=(SubSpooljob)newSpoolJob;
					// A sub job uses its start job's info job, so the start job must have been
					// added first.
					subSpj.setInfoJob(subSpj.getStartSpooljob().getInfoJob());
				}
			}

			// Fired after the infoJobs lock is released, so listeners do not run while holding it.
			if (event != null) fireJobChanged(event);
			if (!(	newSpoolJob.getState()==7 ||
					newSpoolJob.getState()==5 ||
					newSpoolJob.getState()==13 ||
					newSpoolJob.getState()==15 ||
					newSpoolJob.getState()==3  ||
					newSpoolJob.getState()==8)){
				// Applies only when the state is none of the six listed codes. Jobs in those
				// states are saved but not started.
				if (newSpoolJob.isloaded()){
					newSpoolJob.setTaskItemReprint(true);
					newSpoolJob.setNoSetPrio(true);
				}
				// Only top-level jobs pass through the sort buffers; sub jobs always get their own
				// channel.
				if(sorting && !newSpoolJob.isSubSpooljob()){
						addSortBuffer(newSpoolJob);
				}else {
					JobChannel jChannel=new JobChannel(newSpoolJob,spooler);
				}
			}
			newSpoolJob.save();
		}
		lastSpooljob=newSpoolJob;
		} finally {
		spoolJob_lock=false;
		}
	}
	
	
	public void rePrintSpoolJob(SpoolJob oldSpoolJob) {
		if (oldSpoolJob != null) {
				JobChannel jChannel=new JobChannel(oldSpoolJob,spooler);
		}
	}
	
	public void removeSpoolJob(SpoolJob spoolJob, boolean onlyPrinted) {
		int index = -1;
		if (spoolJob != null) {
			boolean removetest=false;
			if (!spoolJob.isInfojob()){
				synchronized (spoolJobs){
					removetest=spoolJobs.removeElement(spoolJob);
					if(!removetest) {
						System.err.println("SpoolJob "+spoolJob.getJobID()+"konnte nicht aus dem Vector spoolJobs");
						System.err.println("Vector spoolJobs="+spoolJobs);
					}
				}
				// Once a top-level job is removed and its info job has no sub jobs left, the info
				// job is removed too, unless only the printed job is being cleared.
				if(!spoolJob.isSubSpooljob() &&spoolJob.getInfoJob().subSpooljobs.size()==0 && !onlyPrinted) {
					removeSpoolJob(spoolJob.getInfoJob(),false);
				}
			}else{
				System.err.println("der Infojob " + spoolJob + "wurde gel\u00f6scht");
				synchronized (infoJobs){
					index = Collections.binarySearch(infoJobs,spoolJob);
					if (index > -1) {
						infoJobs.removeElementAt(index);
						if(Config.logOn)System.out.println("remove 13 in"+ getClass());
						if(spoolJob.isSapjob()){}
						if(spoolJob.isUPSjob() && spoolJob.getVar("UPSPort") != null)spooler.getUPSDaemon().sendremoveJob(spoolJob);
					} else {
						System.err.println("Infojob "+spoolJob+"konnte nicht aus dem Vector infoJobs");
						System.err.println("Vector infoJobs="+infoJobs);
					}
				}
				// A found info job is announced with its former tree index. Otherwise, including
				// every onlyPrinted call, the ID and index are queued for polling.
				if(!onlyPrinted && index > -1){
					JobChangeEvent event = new JobChangeEvent(spoolJob,(byte)1,(byte)1);
					event.setTreeIndex(index);
					event.setInfoJobCount(infoJobs.size());			
					fireJobChanged(event);
				}else {
					synchronized (removedIDs){
					try{
						removedIDs.write(String.valueOf(spoolJob.getJobID()).getBytes());
						removedIDs.write((byte[])delim);
						treeIndexs.write(String.valueOf(index).getBytes());
						treeIndexs.write((byte[])delim);
					}
					catch(Exception ex){ex.printStackTrace();}
					}
				}
			}
		}
	}

	public String readRemovedIDs(){
		synchronized (removedIDs){
			// Returns everything collected since the last read and empties the buffer, so IDs 17
			// and 42 come back once as "17;42;".
			String returnString=removedIDs.toString();
			removedIDs.reset();
			return returnString;
		}
	}

	public String readTreeIndexs(){
		// Locks removedIDs rather than treeIndexs, the same lock removeSpoolJob holds while
		// writing both streams.
		synchronized (removedIDs){
			String returnString=treeIndexs.toString();
			treeIndexs.reset();
			return returnString;
		}
	}

	public Vector getSpoolJobs(){
		return spoolJobs;
	}

	public boolean isSpoolJob_lock(){
		return spoolJob_lock;
	}

	public void addSortString(String newSortString){
		sortStrings.addElement(newSortString);
		Vector Puffer2=new Vector(50,100);
		jobPuffers.add(Puffer2);
	}

	public void setSorting(boolean newSorting){
		sorting=newSorting;
	}

	public boolean isSorting(){
		return sorting;
	}

	public void setSortingAll(boolean newSortingAll) {
			sortingAll=newSortingAll;
	}

	public boolean isSortingAll(){
		return sortingAll;
	}

	public String getMultipeSortVar(String Vars, SpoolJob job){
		// Tries each ';'-separated variable name in order and returns the first non-empty value.
		// It returns "" when none has a value. Vars needs at least one token, because nextToken is
		// called before any check.
		StringTokenizer tokens=new StringTokenizer(Vars,";");
		while (true){
			String token=tokens.nextToken();
			String varvalue=job.getNoVariableString(token);
			if (varvalue!=null && varvalue.length()>0){
				return varvalue;
			}
			if (!tokens.hasMoreTokens()){
				return "";
			}
		}
	}

	public Vector setSortString(String newSortString){
		sortString=newSortString;
		if (sortStrings!=null && sortStrings.size()>0){
			sortStrings.removeAllElements();
		}
		if (jobPuffers!=null && jobPuffers.size()>0){
			jobPuffers.removeAllElements();
		}
		// Rebuilds both parallel lists from scratch, trimmed and lowercased, so "A; b" yields
		// ["a","b"], each with its own empty buffer.
		if (sortString!=null && sortString.length()>0){
			StringTokenizer tokens=new StringTokenizer(sortString,";");
			int count=tokens.countTokens();
			for (int i=0;i<count;i++){
				addSortString(tokens.nextToken().trim().toLowerCase());
			}
		}
		return sortStrings;
	}
	
	public String getSortString(){
		return sortString;
	}

	public Vector getInfoJobs(){return infoJobs;}

	//------------Event-Vermittlung----------------------
	
	public void addChangedJob(SpoolJob spj){
		JobChangeEvent event=new JobChangeEvent(spj,(byte)0,(byte)1);
		fireJobChanged(event);
	}
	
	private transient Vector jobChangeListeners;

	/**
	 * Removes the specified JobChange event listener so that it no longer
	 * receives Job change events from this Job handler.
	 *
	 * @param l  the Job event listener.
	 */
	public synchronized void removeJobChangeListener(JobChangeListener l) {
		if (jobChangeListeners != null &&
			jobChangeListeners.contains(l)) {
			// Copy-on-write, so fireJobChanged can iterate its snapshot without locking while
			// listeners are added or removed.
			Vector v = (Vector) jobChangeListeners.clone();
			v.removeElement(l);
			jobChangeListeners = v;
		}
	}

	/**
	 * Adds the specified JobChange event listener to receive
	 * Job change events from this Job handler. 
	 *
	 * @param l the Job event listener.
	 */
	public synchronized void addJobChangeListener(JobChangeListener l) {
		Vector v = jobChangeListeners == null ?
			new Vector(2) : (Vector) jobChangeListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			jobChangeListeners = v;
		}
	}



	protected void fireJobChanged(JobChangeEvent e) {
		if (jobChangeListeners != null) {
			// Takes the current list reference once, so listeners added or removed during dispatch
			// do not affect this round.
			Vector listeners = jobChangeListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((JobChangeListener) listeners.elementAt(i)).
					JobChanged(e);
		}
	}
	
	
	
}
