package com.lh.spooler;

import java.io.BufferedInputStream;
import java.io.File;

 /**
 * class run all start actions from "jobs_pending" and model "taskstore"
 */
class runtask extends Thread
{
    String name,lw="",wdir;
    tcb ti=null,t;
    boolean cmd=false,konsole,exitvalue,doppel,taken;
    int i,posk;
    byte watch;

    /**
     * Starts pending jobs while fewer than max_active_jobs are active, then idles 100 ms and
     * rescans, forever.
     */
    public void run(){
        wait_on(1000);

        // Fill every slot with an unused entry so the scans below never meet null.
        for (int k=0;k < cblock.a_jobs;k++)
                cblock.taskstore[k] = new tcb();
        for (int k=0;k < cblock.logsdonesize;k++)
                cblock.logsdone[k] = new tcb_done();

         do{
             i=0;
            while ((cblock.active_jobs < cblock.max_active_jobs) &&
                    (i < cblock.jobs_pending.size())) {
                taken=false;
                try { t=(tcb)cblock.jobs_pending.get(i);
                    doppel=false;
                    // A single task stays queued while another single task with the same
                    // programname is in use; the scan moves on to the next entry.
                    if (t.single && cblock.sicounter >0){   //is single task
                        for (int k=0;k  < cblock.a_jobs;k++){
                           ti=cblock.taskstore[k];
                            if (ti.inuse && ti.single && t.programname.equals(ti.programname))
                            {                //is doubled task
                                i++;
                                doppel=true;
                                break;
                            }
                        }
                    }
                    if (doppel) continue;
                    t.inuse = true;
                    //copy tcb to taskstore
                    for (posk=0;posk < cblock.a_jobs;posk++)
                        if (!cblock.taskstore[posk].inuse){
                            // posk keeps the slot index, which the process threads below use.
                            cblock.taskstore[posk] = t;
                            break;
                        }
                        // Removing the job shifts the queue, so the scan restarts at its head.
                        cblock.jobs_pending.removeElementAt(i);
                        i=0;
                        taken=true;
                        if (t.ise2())  cblock.e2count((short)1);
                        if (t.single)  cblock.sicount((short)1);
                        cblock.jobcounter((short)1);        //inc global job counter and active job counter
                        konsole=exitvalue=false;

                    // Watch 0 and 4 capture console output, and watch 1 watches the exit value;
                    // other values do neither.
                    if (t.watch ==((byte)0) || t.watch==((byte)4) )  konsole=true;
                    else if(t.watch==((byte)1)) exitvalue=true;
                    // tcb numbers are short, so the counter wraps well below 32767.
                    if (cblock.lnumber > 32000)  cblock.lnumber=0;

                    // For watch 2 the error file position is read before the process starts.
                    if (t.ise2())
                            t.fpos=cblock.lastpos(t.fehlerdatei,t.number);

                    if (!t.work_dir.equals("")) {                //work dir defined: check it
                            File wdir = new File(t.work_dir);
                            // The listing is taken before the process starts, so it holds only
                            // files that existed beforehand.
                            if (wdir.isDirectory()) {    //ok the work dir exist and create file list
                                t.oldfilelist=wdir.list();
                                t.oldfiles=true;
                            }
                            else {                      //no work dir
                                t.oldfiles=false;
                                cblock.addmessage(t.number,"working directory "+t.work_dir+" does not exist");
                            }
                    }
                    if (t.task_dir.equals(""))          //no task dir
                            name=t.name;                //exec with plain name
                    else
                            name=t.task_dir+cblock.fs+t.name;//exec with full name

                    // get the working directory
                    wdir=t.work_dir;
                    // Without a work dir the process runs in java.io.tmpdir, or in user.dir if
                    // that is unset.
                    if (wdir.equals(""))                //no work dir definede
                            wdir=System.getProperty("java.io.tmpdir");
                    if (wdir==null)                     //no temp dir go to java env
                        wdir=System.getProperty("user.dir");
                    }
                    catch (Exception e){
                    e.printStackTrace( );
                    cblock.logfile_writer("Runtask: IniFailure on Job "+ t.number+" "+t.name +" "+e.toString( ) );
                    // A task that holds a slot ends as a failed start, which frees the slot.
                    if (taken) {
                        t.end[0]= true;
                        t.end[1]= true;
                        new endtask(t.number,false,e.toString( )).start();
                    }
                    continue;
                    }
                    try{
                        Runtime rt = Runtime.getRuntime( );
                        // The watcher starts before the process exists. p is set and notify is
                        // issued on the slot's name object under one lock, so a thread waiting
                        // there resumes only after p is set.
                        errwatch2 e2=new errwatch2(exitvalue,posk);
                        e2.setPriority(e2.getPriority( )+1);
                        e2.start();
                        synchronized (cblock.taskstore[posk].name) {
                                e2.p=rt.exec(name,null,new File(wdir));
                                cblock.taskstore[posk].name.notify();
                                t.p=e2.p;
                        }
                        if (konsole){
                                BufferedInputStream in=new BufferedInputStream(e2.p.getInputStream());
                                BufferedInputStream err=new BufferedInputStream(e2.p.getErrorStream());
                                // Stream tag 0 is standard output and 1 is standard error.
                                errwatch0 e0=new errwatch0(in,t.number,t.name,(byte)0,posk);
                                errwatch0 e1=new errwatch0(err,t.number,t.name,(byte)1,posk);
                                e0.start();e1.start();
                            }
                        else{
                                // Without console capture the output is read and dropped, so
                                // the program neither blocks on a full pipe nor dies on a closed one.
                                drain(e2.p.getInputStream());
                                drain(e2.p.getErrorStream());
                                cblock.taskstore[posk].end[0]= true; //cancel the output threads
                                cblock.taskstore[posk].end[1]= true;
                            }
                        Thread.yield();
                    }
                catch(Exception e){
                        e.printStackTrace();
                        t.end[0]= true; //cancel the output threads
                        t.end[1]= true;
                        // Notify even though no process started, so a thread waiting on the slot
                        // is released.
                        synchronized (cblock.taskstore[posk].name) {
                                cblock.taskstore[posk].name.notify();
                            }
                        String s=e.toString( );
                        cblock.logfile_writer("Runtask: StartFailure on Job "+ t.number+" command:"+name+"\r\n"+s );
                        endtask edt=new endtask(t.number,false,s);
                        edt.start();
                    }

            }   // wait if there is no job

            wait_on(100);
            // Integer division: capacity 80 with 9 jobs gives 80/10 = 8, which is above 6, so the
            // queue is trimmed.
            if (( cblock.jobs_pending.capacity()/(cblock.jobs_pending.size( )+1)) > 6)
                                cblock.jobs_pending.trimToSize( );

        }while (true);
    }

    /** Reads the stream to its end in a thread of its own and drops the bytes. */
    static void drain(final java.io.InputStream in){
        new Thread(){
            public void run(){
                try {
                    while (in.read(new byte[512]) > -1);
                } catch (Exception e){
                }
            }
        }.start();
    }

    /**
     * Interruption is ignored; the sleep just ends early.
     */
    public void wait_on(int times){
        try {
            Thread.sleep(times);
        } catch (InterruptedException ex){
            }
    }


}
