/*
 * Finalizes one job on its own thread. It marks end[2], collects last output (e2 file, file log,
 * rsp, new files), waits for both stream readers, then records the job in the finished ring and
 * frees the slot. Only the first slot with the job number is handled.
 */
package com.lh.spooler;

import java.io.RandomAccessFile;

//########### thread to end task ############################
class endtask extends Thread {
  short nu;
  boolean isstarted;
  String emessage;
  tcb ti;
  public endtask(short lnumber,boolean isstarted,String emessage){
     this.nu=lnumber;
     this.isstarted=isstarted;
     this.emessage=emessage;
  }
  public void run(){
   for(short i=0;i<cblock.a_jobs;i++){
    if(cblock.taskstore[i].number==nu){
           ti=cblock.taskstore[i];
           ti.end[2]=true;
           ti.ends(cblock.getdatum());
           if(ti.single){ cblock.sicount((short)-1); }
           if(ti.ise2()){
               cblock.errwatch2(nu);
               cblock.e2count((short)-1);
           }
           if(ti.filelog)cblock.filelogwatch(ti);
           if(ti.rsp)cblock.getrsp(ti);
           // On a failed start, the collected messages are replaced by the start error and counted
           // as one error.
           if(!isstarted){
             ti.messages="StartFailure\n"+emessage;
             ti.eccount++;
           }
           if(ti.oldfiles)ti.newfilelist=cblock.createlist(ti);
           // Polls every 50 ms until both reader threads have set end[0] and end[1]; setting
           // end[2] earlier is what lets them stop.
           while(!(ti.end[0])||!(ti.end[1])){
              try{
                 sleep(50L);
              }catch(Exception e ){}
           }
           logsdone_add(ti);
           ti.inuse=false;
           cblock.jobcounter((short)-1);
           return;
    }
   }
 }

/**
 * Appends a summary with a "%%%---> $" marker to f1 and trims it if needed. The snapshot is then
 * stored in the ring even when logging is off, and interf is notified. It locks on endtask, not
 * cblock.
 */
public synchronized static void logsdone_add(tcb ti){
if(cblock.logging){
RandomAccessFile raf=null;
try{
 raf=new java.io.RandomAccessFile(cblock.f1,"rw");
 raf.seek(raf.length());
 String str="Name: "+ti.name+"/ <"+ti.number+">\r\n";
 str+="Start:"+ti.started+"  Ende:"+ti.finished+"  Messages:"+ti.messagecount+"/"+ti.eccount;
 str+="\r\n%%%---> $"+cblock.gettc()+"\r\n";
 raf.write(str.getBytes());
 long len=raf.length();
 raf.close();
 if(len>cblock.logfilesize){
   cblock.setlogfilesize(cblock.f1);
 }
 
}catch(Exception e){
   System.err.println("cblock.remove error:"+e.toString());
   if(raf!=null)try{ raf.close(); }catch(Exception e2){}
}
}
cblock.logsdone[cblock.logsdonepointer++]=new tcb_done(ti);
if(cblock.logsdonepointer==cblock.logsdonesize)
   cblock.logsdonepointer=0;
   if(ti.interf!=null){
     ti.interf.after_execute(ti.number);
   }
}

}   // end class endtask
