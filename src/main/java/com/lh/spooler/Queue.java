package com.lh.spooler;

import java.util.Vector;

public abstract class Queue implements Runnable {
    
    static ResourceBundleWrapper res=Config.res;
    
    /**
     * insertAtPrio keeps this list ordered by priority.
     */
    public Vector Printjobs=new Vector(30,50);
    public Printer printer;
    public transient Vector jobChangeListeners;
    public transient boolean openView = false;
    public int queuestate=2;
    public boolean changeStatus = false;
    public int lastqueuestate = 2;
    
    /**
     * waitObj serves the delivery-delay wait and wakeUpPrinter. syncObj signals new jobs.
     */
    Object waitObj=new Object();
    
    Object syncObj = new Object();
    
    int ErrorCount=1;
    
    boolean errorHold=false;

    /**
     * The thread runs this queue's run(). It is created with every instance and started by the
     * subclass.
     */
    Thread queueThread = new Thread(this);
    
    /** 
     * Standard Konstruktor fÃ¼r eine Queue
     * @param printer
     */
    public Queue(Printer printer) {
      this.printer = printer;
    }
    
    /** 
     * Startet den Druck
     * @param spj
     */
    public abstract void print(SpoolJob spj);
    

    
    /** 
     * Main
     * 
     */
    public abstract void run();
    
    
    /** 
     * Gibt einen JOB zurÃ¼ck
     * @param JobID
     * @return
     */
    public SpoolJob getSpoolJob(long JobID) {
    	// A linear search by job ID that returns null when no job matches.
    	SpoolJob spj;
    	for (int i = 0; i < Printjobs.size(); i++) {
    		spj=(SpoolJob) Printjobs.elementAt(i);
    	   if (spj.getJobID()==JobID) return spj;
    	}
    	return null;
    }


    /** 
     * Returns the size of the spoolerQueue
     * @return Printerqueuesize
     */
    public int getJobscount(){
        return Printjobs.size();
    }
    
    /** 
     * Einen Spooljob aus der Printerqueue entfernen
     * @param spj
     */
    public void removeSpooljob(SpoolJob spj) {
    	// Removes the first occurrence only. The event still fires when the job was not queued.
    	Printjobs.removeElement(spj);
 	   if (openView) {
 		  fireJobChanged(new JobChangeEvent(spj,(byte) 1,(byte) 1));
 	   }
    }

	/** 
	 * Stoppt einen Printjob und entfernt ihn aus der Queue
	 * @param spj
	 */
	public void abortJob(SpoolJob spj) {
		removeSpooljob(spj);
	}
    /**
     * Einen Spooljob in der Queue verschieben
     * @param spj
     * @param distance
     */
    public void moveSpooljob(SpoolJob spj,int distance) {
    	JobChangeEvent event = null;
    	synchronized (Printjobs) {
    		try {
    			int index = Printjobs.indexOf(spj);
    			int newIndex = index +distance;
    			// An unqueued job returns with event still null, so nothing fires.
    			if (index < 0) return; //ups spj not in queue
    			// An out-of-range target clamps to the first or last slot. With [A,B,C,D,E],
    			// moving B by +10 puts it at the end and by -3 at the front. Moving B by +2 gives
    			// [A,C,D,B,E].
    			if (((newIndex > -1) & (newIndex <Printjobs.size())) == false) {
    				if (distance < 0) newIndex = 0; else newIndex = Printjobs.size()-1;
    			}
    			Printjobs.remove(index);
    			Printjobs.add(newIndex,spj);
    			event = new JobChangeEvent(spj,(byte) 4,(byte) 1);
    			event.setTreeIndex(newIndex);
    			event.setOldTreeIndex(index);
    		}    catch (Exception ex) {System.err.println("Queue updated");ex.printStackTrace();}
    	}

    	// The event fires outside the Printjobs lock, so listeners never run while it is held.
    	if (event != null) {
     	   if (openView) {
    		  fireJobChanged(event);
    	   }
    	}
    }

    /** 
     * Entfernt einen Listener
     * @param l Listener
     */
    public synchronized void removeJobChangeListener(JobChangeListener l)  {
        // Listener changes replace the vector rather than editing it. A fire in progress keeps
        // iterating its old copy. openView turns false once the last listener leaves.
        if (jobChangeListeners != null && jobChangeListeners.contains(l)) {
            Vector v = (Vector) jobChangeListeners.clone();
            v.removeElement(l);
            if (v.size()==0) openView = false;
            jobChangeListeners = v;
            
        }
    }
    
    /** 
     * FÃ¼gt einen Listener hinzu
     * @param l
     */
    public synchronized void addJobChangeListener(JobChangeListener l)  {
        // openView becomes true even when the listener was already registered.
        openView = true;
        Vector v = jobChangeListeners == null ? new Vector(2) : (Vector) jobChangeListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            jobChangeListeners = v;
        }
    }
    
    /**
     * Feuert einen Event
     * @param e the event
     */
    protected void fireJobChanged(JobChangeEvent e){
        if (jobChangeListeners != null) {
            // The local reference pins the vector being iterated against a concurrent add or
            // remove.
            Vector listeners = jobChangeListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((JobChangeListener) listeners.elementAt(i)).JobChanged(e);
            }
        }
    }
    
       
    /** 
     * Setzt alle Jobs einer bestimmten stufe auf diesen Status
     * @param SpooljobState
     */
    public void setALLofState(int SpooljobState) {
    	// Only jobs in states 2, 11 and 14 follow the queue state. Errors on single entries are
    	// ignored.
    	for (int i=Printjobs.size()-1 ; i>-1 ; i--) {
    		try {
    		    SpoolJob ispj=(SpoolJob)Printjobs.get(i);
    		    if (ispj.getState()==2 || 
    				 ispj.getState()==11 || 
    				 ispj.getState() ==14)
    			     ispj.setState(SpooljobState);
    	       }    catch (Exception e) {}
    	}
    }
    /** 
     * Ã„ndert den aktuellen Status der Queue
     * @param newqueuestate
     */
    public void setQueueState(int newqueuestate) {
    	// lastqueuestate is updated even when the state does not change. Jobs are rewritten only
    	// on a change.
    	lastqueuestate =queuestate;
        if (lastqueuestate != newqueuestate) {
           setALLofState(newqueuestate);
        }
        queuestate = newqueuestate;
    }
    /** 
     * FÃ¼gt einen Spooljob nach Priority ein
     * @param spj
     * @return the Index of last Insert Spooljob
     */
    public int insertAtPrio(SpoolJob spj) {
    	synchronized (Printjobs) { //blockiere die Queue...
    		// The scan runs from the end, and the new job goes after the last job of equal or
    		// higher priority, so equal priorities keep arrival order. For example, inserting 5
    		// into [9,5,5,1] gives [9,5,5,5,1] and returns 3. If no job qualifies, it goes to
    		// index 0.
    		for (int i=Printjobs.size()-1 ; i>-1 ; i--) {
    	     try {
    	      SpoolJob ispj=(SpoolJob)Printjobs.get(i);
    	      if (ispj.getPriority()<spj.getPriority()) continue;
    	      Printjobs.add(++i,spj);
    	      return i;
    	    } catch (Exception ex) {
    		// kommt wenn die Queue verÃ¤ndert wurde
    		System.err.println("Queue updated");ex.printStackTrace();i=Printjobs.size()-1;
    	    } 
    	}
    	Printjobs.add(0,spj);
    	return 0;
    	}
    }
    
    /**
     * Queues a job handed on by a redirected printer and reports it like a new one.
     */
    public void takeOver(SpoolJob spj) {
        spj.setVar("LocalQueue", printer.getName());
        JobChangeEvent event = new JobChangeEvent(spj, (byte) 2, (byte) 1);
        event.setTreeIndex(insertAtPrio(spj));
        if (openView) fireJobChanged(event);
        synchronized (syncObj) { syncObj.notify(); }
    }

    /** 
     * Feuert ein UpdateEvent
     * @param job
     */
    public void fireUpdateEvent(SpoolJob job) {
        // The event fires only when the job is in the queue. It fires whether or not a view is
        // open.
        int index=Printjobs.indexOf(job);
          
    	JobChangeEvent event = new JobChangeEvent(job,(byte) 0,(byte) 1);
          event.setTreeIndex(index);
          // nur feuern wenn der Job in der Queue ist
          if (index>-1) fireJobChanged(event);
      
    }
    /** 
     * Returns true if listeners are registered
     * @return view status
     */
    public boolean isOpenView(){
        return openView;
    }
    	
	/** 
	 * Wird nicht mehr unterstuetzt
	 *
	 */
	public void redirectPrintJobs() {
      
		throw new RuntimeException("method is subject to be removed");
 	}
    
   
  /** 
   * Meldet dem spooljob das dieser erfolgreich gedruckt wurde
   * und setzt vom Status das alles erfolgrecih wahr
   * @param spj
   */
  public void setPrintJobOk(SpoolJob spj) {
  
	  // Jobs in states 8, 3 or 13 keep that state. The queue returns to state 2 in every case.
	  if (spj.getState() != 8 && 
			    spj.getState() != 3 
			    && spj.getState() != 13 ) {
		    spj.setState(5);
		    spj.addHistory(Config.res.getString("Queue_Print_was_successful"));
	  }
	  setQueueState(2);
	  }

  /** 
   * Entfernt den Job aus der Queue, wenn er einen Ende Status hat
   * 
   */
  public void removeReadyJob(SpoolJob spj) {

	  // Only end states 5, 7, 3, 8 and 13 remove the job.
	  if (spj.getState() == 5 ||  spj.getState() ==7 
			  || spj.getState() == 3 
		 || spj.getState() == 8 || spj.getState() ==13) {
		  Printjobs.removeElement(spj);
		  if (openView) fireJobChanged(new JobChangeEvent(spj,(byte) 1,(byte) 1));
	  }

  }


/** 
 * Halte die Queue an. Status wird gesetzt
 */
public void waitPrinterHoldOn() {
  setQueueState(14);
			try {
				// Thread.sleep is static and pauses the calling thread after the queue switches to
				// state 14.
				Thread.currentThread().sleep(700); //wait 700ms
			} catch (Exception ex) {
				ex.printStackTrace(); //ups
			}
	
	}
	
/** 
 * Lege einen Zeitversatz fest und warte darauf das der Timeout ausgelÃ¶st wird
 */
public void waitDeliveryProblem() {
		try {
			
			setQueueState(11);
			synchronized (waitObj) {
				try {
					// Same delay as PrinterQueue: ErrorCount × 45 s, with ErrorCount doubling up
					// to 16.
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
	

public void wakeUpPrinter() {
		synchronized (waitObj) {
			// Wakes one thread waiting in waitDeliveryProblem.
			waitObj.notify();
		}
		
	}



public void emptyWait() {
	try {
		// Spare capacity is released while the queue is idle.
		Printjobs.trimToSize();
		syncObj.wait();
	} catch (Exception ex) {
		System.err.println("Fehler beim warten Drucker" + printer.getName());
		ex.printStackTrace();
	}
}

}
