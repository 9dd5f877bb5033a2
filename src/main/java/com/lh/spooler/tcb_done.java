/*
 * Snapshot of a finished task's reporting fields. The list arrays are shared with the tcb, not
 * copied. The no-argument constructor marks an empty slot with number -1, and runtask fills
 * cblock.logsdone with these.
 */
package com.lh.spooler;

 /**
 * Objektklasse zum speichern der Task parameter
 */
class  tcb_done
{
   short number=0,messagecount,eccount;
   String name;
   String started;
   String finished;
   String messages;
   String errorstr;
   String[] rsplist;
   String[] newfilelist;


    public tcb_done( tcb ti){
        number=ti.number;
        messagecount=ti.messagecount;
        eccount=ti.eccount;
        name=ti.name;
        started=ti.started;
        finished=ti.finished;
        messages=ti.messages;
        errorstr=ti.errorstr;
        newfilelist=ti.newfilelist;
        rsplist=ti.rsplist;
    }
    public tcb_done(){
        number=-1;
    }
}
