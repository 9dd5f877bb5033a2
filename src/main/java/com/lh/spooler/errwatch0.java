/*
 * Reads one of a task's output streams in chunks of up to 2048 bytes and hands each chunk to
 * addmessage. When logging is on, chunks longer than 2 bytes are also written to the error log. On
 * exit it sets end[ende] so that endtask can finish.
 */
package com.lh.spooler;

class errwatch0 extends Thread {         //Error/Message reader : C0+C1
  java.io.BufferedInputStream  input;
  byte ende;
  int len=0,pos;
  short number;
  String name;
  public errwatch0(java.io.BufferedInputStream  in,short lnumber,String name,byte end,int k){
    this.input=in;
    this.number=lnumber;
    this.name=name;
    this.ende=end;
    this.pos=k;
  }
  public void run(){
  String s;
  // sblen marks the fixed "<name#number>" prefix, which is kept while each logged entry is cut
  // back to it.
  java.lang.StringBuffer log=new java.lang.StringBuffer("\r\n<"+name+"#"+number+">   ");
  int m,sblen=log.length();
  byte [] buf=new byte[2048];

  // End of stream, end[2] with nothing pending, or an exception while reading ends the loop.
  while(len>=0){
   try{
    len=input.read(buf);
    if(len>=0){
        s=new String(buf,0,len);
        m=cblock.addmessage(number,s);
	       if(cblock.logging&&(len>2)){
		           log.append(" Message_number:"+m+" time:"+cblock.getdatum()+"\r\n:");
		           log.append(s+"\r\n");
		           cblock.logfile_writer(log.toString());
	               log.delete(sblen,log.length());
	       }
        // Stops once endtask has set end[2] and nothing is waiting to be read; otherwise it reads
        // until end of stream.
        if(cblock.taskstore[pos].end[2]&&input.available()==0)break;
        Thread.sleep(100);
    }
   }catch(Exception e){
    System.err.println("errwatch0 error :"+e.toString());
    break;
  }
 }
  try{
    input.close();
  }catch(Exception e){System.err.println("errwatch0 error :"+e.toString());};
  // Reached on every exit from the loop; endtask spins until both reader flags are set.
  cblock.taskstore[pos].end[(int)ende]=true;
 } //end run
}   // class errwatch0
