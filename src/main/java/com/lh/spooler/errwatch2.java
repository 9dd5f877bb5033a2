/*
 * Waits for a task's process to exit, optionally posts its exit code as a message, and then starts
 * endtask. p must be assigned from outside and the task's name object notified before the wait can
 * end. A code of 0 gives "#Exitcode:", any other gives "!Exitcode:", which addmessage counts as an
 * error.
 */
package com.lh.spooler;

 //##### exitcode thread *.e2 ###########
 class errwatch2 extends Thread {
         short number;
         Process p=null;
         boolean mess;
         String str;
         String name;
         int posk;
public errwatch2(boolean startm,int posk){
                  mess=startm;
                  this.posk=posk;
}

public void  run(){
    try{
       number=cblock.taskstore[posk].number;
       name=cblock.taskstore[posk].name;
       // The task's name string is the monitor. Waiting only while p is still null, inside the
       // same lock, means a notify that came before this point is not needed.
       synchronized (cblock.taskstore[posk].name){
         if(p==null)cblock.taskstore[posk].name.wait();
       }
       int code=p.waitFor();           //ExitCode
       int m;
       StringBuffer log;
              if(mess){
                 if(code==0){
                      str="#Exitcode:"+code;
                 }else{
                      str="!Exitcode:"+code;
                 }
                 m=cblock.addmessage(number,str);
                      if(cblock.logging){
                           log=new java.lang.StringBuffer("\r\n<"+name+"#"+number+">   ");
                           log.append(" Message_number:"+m+" time:"+cblock.getdatum()+"\r\n:");
                           log.append(str+"\r\n");
                           cblock.logfile_writer(log.toString());
                      }
              }  // ende if mess
              // endtask is started with isstarted true whether or not the exit code was posted.
              endtask edt=new endtask(number,true,"");
              edt.start();

    }catch(Exception e){System.err.println("errwatch2 error :"+e.toString());
    }
 } //end run
}  // errwatch2
