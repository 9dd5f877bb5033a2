/*
 * Task record shared by the job queue and the task store. The full constructor numbers each task
 * from the shared counter cblock.lnumber, stores its command and watch settings, and derives the
 * response file, error condition and log path. The no-argument constructor leaves a blank record.
 */
package com.lh.spooler;

import java.io.File;

 /**
 * Objektklasse zum speichern der Task parameter
 */
class tcb
{
    short number=0,messagecount,eccount,eclen;
    String name,started,finished,messages,errorstr,fehlerdatei,logfile="",rspdatei,programname,
            errcondition,work_dir,task_dir,filefilter;
    String[] oldfilelist,newfilelist,rsplist;
    boolean single,oldfiles,rsp,inuse=false,filelog=false;
    /**
     * runtask sets end[0] and end[1] to stop or skip the output-reading threads.
     */
    boolean [] end=new boolean[3];
    long fpos=0;
    byte watch;
    execute_interface interf;
    Process p;

    public tcb()
    {
    }
    public tcb(String name,byte watch,boolean single,String errfile,
        String econdition,String pname,String work_dir,String task_dir,
        String filefilter,execute_interface in,String logfile){

        // The counter is pre-incremented, so a counter at 0 gives this task number 1.
        number=++cblock.lnumber;
        this.name=name;
        this.watch=watch;
        this.single=single;
        fehlerdatei=errfile;
        errcondition=econdition;
        programname=pname;
        this.task_dir=task_dir;
        this.work_dir=work_dir;
        this.filefilter=filefilter;
        started=cblock.getdatum();
        interf=in;
        messagecount=0;
        eccount=0;
        finished=messages=errorstr="";
        // A watch of 3 or more turns response-file checking on, points rspdatei at jetform.rsp in
        // the work directory, and forces errcondition to "Error", which makes eclen 5.
        if (watch>=3){              //rsp file no
            rsp=true;
            rspdatei=work_dir+File.separator+"jetform.rsp";
            errcondition="Error"; //message
            }
        // For watch below 3, errcondition must not be null here.
        eclen=(short)errcondition.length();
        this.logfile=work_dir+File.separator+logfile;
        // filelog is set only when the joined path doesn't end in a separator. An empty logfile
        // yields work_dir plus a separator, so filelog stays false.
        if (!this.logfile.endsWith(File.separator))
            filelog=true;
        }
    public String getname()  {
        return name;
    }
    public void  ends(String s) {
        finished=s;
    }
    public boolean ise2() {
        if (watch==2) return true;
        else return false;
    }
    public interface execute_interface{
        public void after_execute(short code);
        }
}
