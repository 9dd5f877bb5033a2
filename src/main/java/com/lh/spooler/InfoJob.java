/*
 * Tracks one start job and the jobs split from it, and derives a single combined state from them.
 * Ids and states hold each tracked job's ID and last reported state, and every setState call
 * records an entry there. It then sets this job's own state, either directly or through
 * checkStatus, sends UPS feedback, notifies listeners and may delete the job when ReadyDelete is
 * on. open_paths counts paths still running, and closing the last one during sorting takes the
 * start job out of the sort buffer.
 */
package com.lh.spooler;

import java.util.Vector;

public class InfoJob extends SpoolJob{

    static ResourceBundleWrapper res      = Config.res;

    /**
     * Ids and states are parallel: index i of Ids belongs to index i of states, and both hold
     * decimal strings, so lookups compare against "" + value.
     */
    Vector                       Ids              = new Vector(5,5);
    Vector                       states           = new Vector(5,5);
    SpoolJob                     StartJob;
    /**
     * Text sent with UPS feedback; sapcheck rebuilds it from the current state.
     */
    String                       comment          = "unkown";
    boolean                      DeleteReadyActiv = false;

    /**
     * Total number of paths ever added; only increase_Open_paths raises it.
     */
    private int                  paths            = 1;
    private boolean              remove           = false;

    /**
     * Starts at 1, so checkStatus cannot report the job as printed until that path is closed.
     */
    public int                   open_paths       = 1;

    /**
     * While true, isDeleting is false, so checkReadyDelete leaves the job in place.
     */
    private boolean              loading          = false;


    /**
     * The start job's state is recorded before jobID is assigned, so its entry is keyed on the
     * start job's ID. copy is true only while the start job's variables are copied. ShowName takes
     * the Interface variable when one is set.
     */
    public InfoJob(SpoolJob Startjob, long InfoJobID) {
        infoSpooljob = true;
        this.StartJob = Startjob;
        if (this.StartJob != null) {
            this.setIntSapNumber(((SpoolJob) this.StartJob).getIntSapNumber());
            this.setSapjob(((SpoolJob) this.StartJob).isSapjob());
            this.setUPSjob(((SpoolJob) this.StartJob).isUPSjob());
            this.setState(((SpoolJob) this.StartJob).getState(), ((SpoolJob) this.StartJob).getJobID());
            this.addSubSpooljobs(this.StartJob);
            this.jobID = InfoJobID;

            copy = true;
            for (int i = 0; i < ((SpoolJob) this.StartJob).varList.size(); i++) {
                Object[] entry = (Object[]) ((SpoolJob) this.StartJob).varList.elementAt(i);
                this.setVar(entry[0].toString(), entry[1].toString());
            }
            copy = false;
            this.setQueueName(this.StartJob.getQueueName());
            this.setCreateTime(Startjob.getCreateTime());
            this.setIncomingSize(Startjob.getIncomingSize());
            String input = this.getVar("Interface");
            if (input == null) {
                this.setVar("ShowName", "Druckjob");
            } else {
                this.setVar("ShowName", input);
            }

            // An already loaded start job leaves no path open, so the first checkStatus can mark
            // the job printed.
            if (Startjob.isloaded()) {
                open_paths = 0;
            }
        }
    }


    /**
     * Empty override, so calling save on an info job does nothing.
     */
    public void save() {

    }


    /**
     * Empty override, so calling load on an info job does nothing.
     */
    public void load() {

    }
	
    
    private void addSubSpooljobs(SpoolJob newSpooljob) {
    	
        this.subSpooljobs.addElement(newSpooljob);
    }


    /**
     * Acts only when no path is open and the job handler is sorting; with no spooler nothing
     * happens.
     */
    public void checkremoveAtSortBuffer() {
        if (spooler != null) {
            if (open_paths == 0 && (spooler.getJobHandler().isSorting() || spooler.getJobHandler().isSortingAll())) {

                spooler.getJobHandler().removeAtSortBuffer(StartJob);
            }
        }
    }



    /**
     * Example: Ids ["12"], states ["2"], open_paths 0; setState(5, 12) finds index 0, marks a
     * change and stores "5". checkStatus(5) then sees every entry printed and calls setState(5).
     * lastIndexOf picks the newest entry for a repeated ID.
     */
    public synchronized void setState(int State, long ID) {
        int index = this.Ids.lastIndexOf("" + ID);
        boolean statechanged=true;
        if (index == -1) {
            this.states.addElement("" + State);
            this.Ids.addElement("" + ID);

        } else {
            statechanged = !(this.states.elementAt(index).toString().equals("" + State));
            if (!(this.states.elementAt(index).toString().equals("" + State))) {
                this.states.setElementAt("" + State, index);
            }

        }
        if(State==7 || State==6)
            setReprint(true);
        // States 8 and 3 set this job's state directly and close one path instead of going through
        // checkStatus.
        if(State==8||State==3){
            setState( State);
            close_Open_paths();
        }
        else{
            checkStatus(State);
        }
        // Feedback is sent only when the stored state really changed and no removal is in
        // progress.
        if(statechanged && !remove)
		    this.sap_upscheck(State,ID);
        fireSpooljobChange();
        checkReadyDelete();

    }

    public String getComment() {
        return comment;
    }



    public boolean remove(JobHandler jobHandler,boolean onlyPrinted) {
        // Held true during super.remove so setState calls it triggers send no UPS feedback;
        // afterwards it stays true only if removal succeeded.
        remove = true;
        boolean result = super.remove(jobHandler,onlyPrinted);
        remove = result;
        return remove;
    }


    /**
     * Drops the first entry for ID from both vectors together so they stay aligned, then
     * recomputes the state as if 5 had been requested.
     */
    public void removeID(long ID) {
        int index = Ids.indexOf("" + ID);
        if (index != -1) {
            Ids.removeElementAt(index);
            states.removeElementAt(index);
        }
        checkStatus();
    }

    public void remove(SpoolJob spj) {
        long ID = spj.getJobID();
        removeID(ID);
        // The sub-job list shrinks only when this job's own subSpooljob flag is false.
        if(!this.subSpooljob)
            subSpooljobs.removeElement(spj);
        // For SAP jobs that still have sub-jobs, the comment is refreshed, but not during removal.
        if (isSapjob() && !remove && subSpooljobs.size() > 0)
            sapcheck();
        fireSpooljobChange();
    }

    public long getInfoJobID() {
        return this.jobID;
    }


    public void setVarList(Vector VarList) {
        for (int i = 0; i < VarList.size(); i++) {
            Object[] entry = (Object[]) VarList.elementAt(i);
            // ShowName is skipped so the value set in the constructor survives.
            if (entry[0].toString().compareTo("ShowName") != 0) {
                this.setVar(entry[0].toString(), entry[1].toString());
            }
        }
    }


    public SpoolJob getStartSpoolJob(long JobID) {
        for (int i = 0; i < this.subSpooljobs.size(); i++) {
            SpoolJob spj = (SpoolJob) this.subSpooljobs.elementAt(i);
            if (spj.getJobID() == JobID) return spj;
        }
        return null;
    }


    public InfoJob getInfoJob() {
        return this;
    }


    /**
     * A job with the same ID is replaced at its old position, keeping list order. Sub-jobs of the
     * current StartJob that the new one lacks are inserted at its front. In that case StartJob
     * must be non-null and its sub-jobs must be SubSpooljob instances.
     */
    public void setStartJob(SpoolJob newStartJob) {
        SpoolJob already_existent = getStartSpoolJob(newStartJob.getJobID());
        if (already_existent != null) {
            int index = subSpooljobs.indexOf(already_existent);
            subSpooljobs.setElementAt(newStartJob, index);
            Vector Startsubs = this.StartJob.getSubSpooljobs();
            int length = Startsubs.size();
            for (int i = 0; i < length; i++) {
                SubSpooljob isubspj = (SubSpooljob) Startsubs.elementAt(i);
                SubSpooljob already_ex = newStartJob.getSubSpoolJob(isubspj.getJobID());
                if (already_ex == null) {
                    newStartJob.subSpooljobs.insertElementAt(isubspj, 0);
                }
            }
        } else {
            subSpooljobs.addElement(newStartJob);

        }
        this.StartJob = newStartJob;
        fireSpooljobChange();
    }

    public int getPaths() {
        return this.paths;
    }

    public void increase_Open_paths(int newOpen_paths) {
        this.open_paths = this.open_paths + newOpen_paths;

        // Raises open and total paths by the same amount.
        this.paths += newOpen_paths;
    }

    public void close_Open_paths() {
        // Never goes below zero.
        if (this.open_paths > 0) this.open_paths--;

        checkremoveAtSortBuffer();
    }

    public int getOpen_paths() {
        return this.open_paths;
    }

    private void checkStatus() {
        this.checkStatus(5);
    }

    /**
     * Only states 5, 7 and 13 count as printed. Every other entry sets this job's state, 11 is kept
     * over later states, and the loop stops at the first 8. The job becomes printed only when every entry is printed and no
     * path is open. It takes 13 when 13 was requested and 5 otherwise.
     */
    private void checkStatus(int State) {
        boolean printed = true;
        int worstState= 0;
        // Example: states ["5", "11", "2"] makes worstState 11 at "11" and keeps it at "2", so the
        // job ends with 11 and is not printed.
        for (int i = 0; i < states.size(); i++) {
            boolean isPrinted = states.elementAt(i).toString().equals("5") || states.elementAt(i).toString().equals("7") || states.elementAt(i).toString().equals("13");
            if (!(isPrinted)) {
                if (states.elementAt(i).toString().equals("8")) {
                    worstState = 8;
                    printed = false;
                    break;
                }
                else if (states.elementAt(i).toString().equals("2")) {
                    if(worstState!=11) worstState = 2;
                    printed = false;
                }
                else if (states.elementAt(i).toString().equals("11")) {
                    worstState = 11;
                    printed = false;
                }
               	else if (states.elementAt(i).toString().equals("14")) {
            	    if(worstState!=11) worstState = 14;
                    printed = false;
                }
               	else if (states.elementAt(i).toString().equals("12")) {
            	    if(worstState!=11) worstState = 12;
                    printed = false;
                }
               	else if(states.elementAt(i).toString().equals("15")){
               	    if(worstState!=11) worstState =  15;
                    printed = false;
               	}
               	else if(states.elementAt(i).toString().equals("3")){
                    if(worstState!=11) worstState =  3;
                    printed = false;
                }
                else{
               	    if(worstState!=11) worstState =  4;
                    printed = false;
                }
                // Runs for each entry that is not printed, so the last value computed is the state
                // that remains.
                setState(worstState);
            }
        }
        if (printed && this.open_paths == 0) {
            if (State != 13) {
                setState(5);
            } else
                setState(13);
        }
    }


    /**
     * A job received over UPS reports its state with the comment to the sending spooler. The SAP
     * part is gone.
     */
    private void sap_upscheck(int State, long ID) {
        // Needs a UPS job, a spooler and a UPSPort variable; the comment is rebuilt before it is
        // sent.
        if (isUPSjob() && spooler != null && getVar("UPSPort") != null) {
            sapcheck();
            spooler.getUPSDaemon().sendJobFeedback(this, getState(), comment);
        }
    }



    /**
     * Builds comment from this job's current state. For 8 it uses the last error of the first
     * tracked job in state 8 and falls back to the bare ID. Newlines become spaces so the comment
     * stays on one line.
     */
    private void sapcheck() {
        switch (getState()) {
            case 5:
                comment = res.getString("InfoJob_Print_successful_ID_")+this.getJobID()+")";
                break;
            case 8:
                SpoolJob job = null;
                for (int i = 0; i < this.states.size(); i++) {
                    if (states.elementAt(i).toString().equals("8")) {
                        // IDs are stored as strings, so they are parsed back before the job
                        // handler lookup.
                        long ID = Long.parseLong(Ids.get(i).toString());
                        job = spooler.getJobHandler().getSpoolJob(ID);
                        break;
                    }
                }
                if (job != null)
                    comment = "("+getJobID()+")" + job.getLastError();
                else
                    comment = ""+getJobID();
                break;
            case 7:
                comment = res.getString("InfoJob_Reprint_successful_ID_")+this.getJobID()+")";
                break;
            default:
                break;
        }
        comment = comment.replace('\n', ' ');
    }

    public boolean isDeleting(){
        // True only with ReadyDelete on, loading off, and a state of 5, 7 or 13.
        return DeleteReadyActiv && !loading && (getState()==5 || getState()==7  || getState()==13);
    }
    public void checkReadyDelete(){
        // Without a ReadyDelete variable the earlier flag stays in effect. Deletion goes through
        // spooler, so spooler must be set once a deleting state is reached.
        String activStr = getVar("ReadyDelete");
        if(activStr!=null)
            DeleteReadyActiv = activStr.equalsIgnoreCase("true");
        if(isDeleting()){
            remove(spooler.getJobHandler());
        }
    }

    public void setLoading(boolean set){
        loading = set;
    }


    public boolean isLoading(){
        return loading;
    }

    public void abortJob(){
        // Example: if the start job has two sub-jobs, those two leaves are aborted and the start
        // job itself is not.
        abortSubSpoolJob( this);
    }	
	
    public void abortSubSpoolJob(SpoolJob job){
        // Only leaves of the sub-job tree are aborted, skipping this job and any job that
        // isFinished(false) reports as finished.
        if(job.subSpooljobs.size()>0){
            for(int i=0; i< job.subSpooljobs.size(); i++){
                SpoolJob s = (SpoolJob)job.subSpooljobs.elementAt(i);
                abortSubSpoolJob(s);
            }
        }
        else if(job != this && !(job.isFinished(false)))
            job.abortJob();
    }
}
