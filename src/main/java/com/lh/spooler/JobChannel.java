/*
 * Runs one spool job on its own thread, which is named after the job ID and started by the
 * constructor. run sets the data type and global variables, then asks the task handler for a task.
 * Sub spool jobs choose from their own allowed and standard tasks; other jobs choose from the
 * handler's input and standard tasks. The job is saved before and after task.start, or an error is
 * recorded when no task is found.
 */
package com.lh.spooler;


public class JobChannel extends Thread{


    SpoolJob             spoolJob;
    TaskHandlerDaemon    taskHandler;
    Variables             globalVariables ;
    Spooler              spooler;

    /**
     * Every field is assigned before start(), so run never sees them unset.
     */
    public JobChannel(SpoolJob spoolJob, Spooler spooler){
        this.spoolJob = spoolJob;
        this.spooler  = spooler;
        this.taskHandler = spooler.getTaskHandler();
        globalVariables  = spooler.getVariables();
        setName("JobChannel"+spoolJob.getJobID());
        this.start();
    }


    public void run(){
            if(Config.logOn) System.out.println("JobChannel"+spoolJob.getJobID() );

            spoolJob.setDataTyp();
            spoolJob.setGlobalVariables( globalVariables );
            Task task=null;


            // A sub spool job limits the choice to its own allowed tasks and its own standard
            // task.
            if(spoolJob.isSubSpooljob()) {
                SubSpooljob SubSpoolJob = (SubSpooljob)spoolJob;
                task = taskHandler.getTaskforSpooljob( SubSpoolJob, SubSpoolJob.getAllowedTasks(), SubSpoolJob.getStandardTask() );
                if (task != null) {
                    SubSpoolJob.addHistory(Config.res.getString("JobChannel_assign_Task__",new String[] {task.toString()}));
                }

                if(Config.logOn) System.out.println("zuständige Task " + task );
 
            }
            else {
                task = taskHandler.getTaskforSpooljob( spoolJob, taskHandler.getInputTasks(), taskHandler.getStandardTask() );
                if (task != null) spoolJob.addHistory(Config.res.getString("JobChannel_assign_Task__",new String[] {task.toString()}));
                if(Config.logOn) System.out.println("zuständige Task " + task );

            }

            if(task != null){

                // A failed save is only printed, so processing still starts.
                try{
                    spoolJob.save();
                }
                    catch (Exception iE){
                    	iE.printStackTrace();
                    }
                spoolJob.addHistory(Config.res.getString("JobChannel_processing_started"));
                if(Config.logOn) System.out.println("SpoolJob "+spoolJob.getJobID()+",Task "+ this + " zugewiesen");
                task.start( spoolJob, spooler );
                // This second save runs after task.start returns and stores the job's state at
                // that point.
                try{
                    spoolJob.save();
                }
                    catch (Exception iE){
                    	iE.printStackTrace();
                    }
            }
            else
                spoolJob.setLastError(Config.res.getString("JobChannel_no_competent_Task_found_for_this_print_job",new String[] {""+spoolJob.getJobID()}));

    }

}
