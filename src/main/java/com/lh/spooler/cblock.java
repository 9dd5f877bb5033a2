/*
 * Keeps process-wide job state in static fields: a fixed table of running task blocks, a ring of
 * finished-task records, shared counters, and two log files in the working directory. Queries scan
 * the task table by job number and answer from the live tcb. When the task has ended, they fall
 * back to the finished ring. Reader threads feed output through addmessage, which counts messages
 * and errors. At task end, the file-watch, rsp and directory-diff helpers add more data, and
 * logfile_writer appends entries to the error log, cutting it roughly in half once it passes
 * logfilesize.
 */
package com.lh.spooler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

  //###### block design for the tcb_* classes #############################
class cblock  {
static int totalmessagecount=0;
static int totalerrorcount=0;

/**
 * Capacity of the logsdone ring; logsdonepointer is the next slot to write and is wrapped back to
 * 0 by endtask.logsdone_add, so once 1500 tasks have finished the oldest record is overwritten.
 */
static short logsdonesize=1500;
static int logsdonepointer=0;              //startpos logsdone
static java.util.Vector jobs_pending=new java.util.Vector(250);

static short lnumber=0;
static short e2counter=0;
static short sicounter=0;
/**
 * f0 receives logfile_writer entries and f1 receives per-task summaries from endtask.logsdone_add;
 * both paths are fixed against user.dir when the class loads.
 */
static File f0 = new File(System.getProperty("user.dir").toString()+File.separator+"errlog.log");
static File f1 = new File(System.getProperty("user.dir").toString()+File.separator+"tasklst.log");
/**
 * 100 KiB, i.e. 102400 bytes; a log longer than this after a write is cut down by setlogfilesize.
 */
static long logfilesize=100*1024L;
static boolean logging=true;
/**
 * Set by the first logfile_writer call after it has written the start banner to both log files.
 */
static boolean ini=false;
/**
 * tc numbers task summaries and mc numbers error-log entries; both hand out their current value
 * and then increment, so the first number is 1.
 */
static int tc=1;
static int mc=1;
static String fs=f0.separator;
static short max_active_jobs=25;
/**
 * Size of taskstore; every lookup loops over all a_jobs slots and reads the number field of each,
 * so each slot must hold a tcb before any lookup runs.
 */
static short a_jobs=100;
static short active_jobs=0;
static tcb [] taskstore=new tcb[a_jobs];
static tcb_done [] logsdone=new tcb_done[logsdonesize];
/**
 * Scratch buffer for createlist's path building; it is emptied at the end of each call.
 */
static StringBuffer datas=new StringBuffer(128);

/**
 * Synchronized so that concurrent +1/-1 adjustments are not lost; the short cast wraps past 32767.
 */
static synchronized void jobcounter(short value){
   active_jobs=(short)(active_jobs+value);
}
static synchronized void e2count(short value){
   e2counter=(short)(e2counter+value);
}
static synchronized void sicount(short value){
   sicounter=(short)(sicounter+value);
}

public static int gettc(){
 return tc++;
}
public static int getmc(){
 return mc++;
}
/**
 * Only the first slot with this number is considered: if it is in use, its process is destroyed
 * and true is returned. If it is not in use, or no slot matches, or destroy throws, the result is
 * false.
 */
public static boolean abort(short nu){
  for(short i=0;i<a_jobs;i++){
    if(taskstore[i].number==nu){
      if(taskstore[i].inuse){
        try{
           taskstore[i].p.destroy();
           return true;
        }catch(Exception ex){ 
           return false;
        }
      }else{
      	break;
      }  
    }  
  }
  return false;
}

/**
 * The first slot with the number is used whether or not it is in use, and -1 means no slot
 * matched. Every chunk is appended to messages, but only chunks longer than 2 characters are
 * counted, so fragments such as "\r\n" are kept without raising messagecount. The return value is
 * the task's running message count.
 */
public static synchronized int addmessage(short nu,String mes){
			tcb ti=null;
			boolean found=false;
  for(short i=0;i<a_jobs;i++){
    if(taskstore[i].number==nu){
      ti=taskstore[i];
      found=true;
      break;
    }  
  }
if(!found)return -1;
       ti.messages+=mes;
      if(mes.length()>2){
        ti.messagecount++;
        totalmessagecount++;
        if(ti.eclen!=0){
          // Tries each start position from 0 to mes.length()-eclen; for a 10-character chunk with
          // eclen 3 that is positions 0 to 7. The break means one chunk counts at most once here.
          for(int p=0;p<=mes.length()-ti.eclen;p++){
            if(mes.startsWith(ti.errcondition,p)){
              ti.eccount++;
              totalerrorcount++;
              ti.errorstr+=mes+"\r\n";
              break;
            }
          }
        }
        // Checked independently of errcondition, so a chunk that matches both raises eccount
        // twice.
        if(mes.startsWith("!Exitcode:")){
               ti.eccount++;
               totalerrorcount++;
               ti.errorstr+=mes+"\r\n";
        }
      }
  return ti.messagecount;
}
/**
 * Searches the finished ring only; rsp selects the rsp lines instead of the new-file list, and
 * null means the number is not in the ring.
 */
public static synchronized String[] getfiles(short nu,boolean rsp){
for(short i=0;i<logsdonesize;i++){
  if(nu==logsdone[i].number){
   return rsp?logsdone[i].rsplist:logsdone[i].newfilelist;
  }
}
return null;
}
/**
 * Returns "" both when no slot matches and when the first matching slot is no longer in use.
 */
public static String getname(short nu){
			tcb ti=null;
  for(short i=0;i<a_jobs;i++){
    if(taskstore[i].number==nu){
  	  if(taskstore[i].inuse)ti=taskstore[i];
  	  break;
    }
  }
  if(ti!=null)return ti.getname();
return "";
}
/**
 * Live tasks answer from their tcb; otherwise endedtask0 answers, which yields -29999 when the
 * task has also left the ring.
 */
public static int gettaskmcounter(short nu,boolean err){
			tcb ti=null;
  for(short i=0;i<a_jobs;i++){
    if(taskstore[i].number==nu){
  	  if(taskstore[i].inuse)ti=taskstore[i];
  	  break;
    }
  }

  if(ti!=null){
   if(err)return ti.eccount;
      else return ti.messagecount;
  }else return cblock.endedtask0(nu,err);
}
public static String getmes(short nu,boolean err){
			tcb ti=null;
  for(short i=0;i<a_jobs;i++){
    if(taskstore[i].number==nu){
  	  if(taskstore[i].inuse)ti=taskstore[i];
  	  break;
    }
  }

// Ended tasks get a summary with name and start/stop times from endedtask1.
if(ti==null)return cblock.endedtask1(nu,err);

  if(err){
    // A task can have message text while messagecount is 0, when it only received chunks of 2
    // characters or fewer; this still returns the placeholder.
    if(ti.eccount==0) return "0 errors available\n";
       else return ti.errorstr;
  }else{
      if(ti.messagecount==0) return "0 messages available\n";
      else return ti.messages;
  }
}

/**
 * -29999 is the not-found result; the first ring entry with the number wins.
 */
public static  int endedtask0(short nu,boolean err){
 for(short i=0;i<logsdonesize;i++){
  if(nu==logsdone[i].number){
     return err?logsdone[i].eccount:logsdone[i].messagecount;
  }
 }
 return -29999;
}

public static  String endedtask1(short nu,boolean err){
 for(short i=0;i<logsdonesize;i++){
  if(nu==logsdone[i].number){
     String str=logsdone[i].name+"\r\nstart/stop:"+
     logsdone[i].started+" "+logsdone[i].finished;
      if(err){
       return str+" errors:"+logsdone[i].eccount+"\r\n"+logsdone[i].errorstr;
      } else return str+" messages:"+logsdone[i].messagecount+"\r\n"+logsdone[i].messages;
  }
 }
 return "Task/Prozess ended a long time ago, no further Information available\n";
}

/**
 * Builds " DD.MM.YYYY HH.MM.SS" with a leading space and every field except the year padded to two
 * digits. HOUR runs 0 to 11, and 12 is added after noon, so 3:07:05 PM becomes "15.07.05".
 */
public static String getdatum(){
java.lang.StringBuffer s=new java.lang.StringBuffer();
java.util.GregorianCalendar g=new java.util.GregorianCalendar();
 String  z;
 int h;
   z=""+g.get(java.util.Calendar.DAY_OF_MONTH);
    if(z.length()==1) s.append(" 0"+z);
	else s.append(" "+z);
   z=""+(1+g.get(java.util.Calendar.MONTH));
    if(z.length()==1) s.append(".0"+z);
	else s.append("."+z);
   z=""+g.get(java.util.Calendar.YEAR);
   s.append("."+z);

   h=g.get(java.util.Calendar.HOUR);
   if(g.get(java.util.Calendar.AM_PM)!=0)h+=12;
   z=""+h;
   if(z.length()==1) s.append(" 0"+z);
	else s.append(" "+z);

   z=""+g.get(java.util.Calendar.MINUTE);
    if(z.length()==1) s.append(".0"+z);
	else s.append("."+z);

   z=""+g.get(java.util.Calendar.SECOND);
    if(z.length()==1) s.append(".0"+z);
	else s.append("."+z);
     return s.toString();
}

/**
 * For each in-use e2 task (every one when nu is 0, otherwise only job nu), reads only the bytes
 * added to fehlerdatei since fpos and then advances fpos to the length just read. For example,
 * fpos 100 with a file now 160 bytes long reads 60 bytes and sets fpos to 160. An unchanged or
 * shorter file adds nothing.
 */
public synchronized static void errwatch2(short nu){
java.io.RandomAccessFile raf=null;
    tcb ti=null;
    for(short i=0;i<a_jobs;i++){
        ti=taskstore[i];
        if(ti.ise2()&& ti.inuse && ((nu==0)||nu==ti.number)){
            java.io.File f=new java.io.File(ti.fehlerdatei);
            if(f.isFile()){
                try{
                   raf=new java.io.RandomAccessFile(f,"r");
                   long end=raf.length() ;
                   if(end>ti.fpos){
                       raf.seek(ti.fpos);
                       byte[] buf=new byte[(int)(end-ti.fpos)];
                       raf.readFully(buf);
                       ti.fpos=end;
                       addmessage(ti.number,"File:"+f.getAbsolutePath()+":\r\n"+(new String(buf))+"\r\n:end");
                   }
                   raf.close();
                }catch(Exception e){
                  // On failure the problem goes both to the task's messages and to the error log;
                  // fpos is left unchanged, so the same bytes are tried again on the next call.
                  if(raf!=null)try{raf.close();}catch(Exception ex){}
                  String s=e.toString();
                  addmessage(ti.number,"errwatch2:"+s);
                  logfile_writer(ti.name+" Failure errwatch2, Job:"+ti.number+" File:"+f.getAbsolutePath()+"\r\n"+s);
                }
            }
        }
    }
}
/**
 * Unlike getname, this does not check inuse, so a freed slot still reports its e2 flag.
 */
public static boolean gete2(short nu){
			tcb ti=null;
  for(short i=0;i<a_jobs;i++){
    if(taskstore[i].number==nu){
      ti=taskstore[i];
     break;
    }
  }
  if(ti!=null)return ti.ise2();
  return false;
}



/**
 * Reads the whole log file in one pass and posts it as a single message.
 */
public synchronized static void filelogwatch(tcb ti){
java.io.RandomAccessFile raf=null;
File f=new File(ti.logfile);
   if(f.isFile()){
      try{
          raf=new java.io.RandomAccessFile(f,"r");
          int end=(int) (raf.length()) ;
             if(end>0){
                byte[] buf=new byte[end];
                raf.readFully(buf);
                for(int z=0;z<end;z++){
                   // Control bytes other than tab, LF and CR become spaces. Java bytes are signed,
                   // so bytes 128 to 255 are negative, also pass the <=31 test and are blanked
                   // too.
                   if((buf[z]<=31)&&(buf[z]!=9)&&(buf[z]!=10)&&(buf[z]!=13))buf[z]=' ';
                }               
                addmessage(ti.number,(new String(buf)));
             }
          raf.close();   
      }catch(Exception e){
	        String s=e.toString();
	        addmessage(ti.number,"filelogwatch:"+s);
                logfile_writer(ti.name+" Failure filelogwatch, Job:"+ti.number+" File:"+f.getAbsolutePath()+"\r\n"+s);
                if(raf!=null)try{raf.close();}catch(Exception ex){}
      }   
    }else logfile_writer(ti.name+" Filelogwatch File not found , Job:"+ti.number+" File:"+f.getAbsolutePath());
}

   /**
    * Lists work_dir, removes names already in oldfilelist, applies filefilter and returns the
    * surviving names as full paths. The result is null when the directory cannot be listed or
    * nothing new exists.
    */
   public synchronized static  String [] createlist(tcb ti){
      String [] newliste ;
      String [] oldliste;
      String str;                                  // Dateiname
      String filter;
      String str1="";
      String str2="";
      int lenstr1=0;
      int lenstr2=0;
      int pk,start1=0,start2=0,counter=0;
      boolean f1=true;
      boolean f2=true;
      boolean punkt=true;
      String filter1="";
      String filter2="";
      File vz=new File(ti.work_dir);
      newliste=vz.list();
      oldliste=ti.oldfilelist;
      if(newliste==null)return null;
      if(oldliste==null){
       counter=newliste.length;
      }else{
          for(int i=0;i<newliste.length;i++){
             for(int z=0;z<oldliste.length;z++){
                if(oldliste[z].equals(newliste[i])){
                  // Known names are blanked to the "" literal; the same reference test at the
                  // filtering loop skips them.
                  newliste[i]="";
                  counter++;
                  break;
                }
             }
          }
         // counter switches from the number of known names to the number of new ones; for example,
         // 12 listed and 9 known gives 3.
         counter=newliste.length-counter;
      }
      if(counter==0) return null;
      filter=ti.filefilter;
      boolean f0=true;
      // When f0 is false every new name passes unfiltered; the test compares the reference to the
      // "" literal.
      if(filter==""){
         f0=false;
      }else{
         pk=filter.indexOf('.');
         // A filter without a dot matches only names without a dot, with the whole filter tested
         // against the whole name.
         if(pk==-1){
           f2=false;
           punkt=false;
           filter1=filter;
           // For each part, start -1 means an exact match. Start 0 strips a leading '*' and
           // requires the name part to end with the rest. Start >0 keeps the text before '*' and
           // requires the part to begin with it.
           start1=filter1.indexOf('*');
           if(start1==0)filter1=filter1.substring(1,filter1.length());
             else{
               if(start1>0)filter1=filter1.substring(0,start1);
             }
           lenstr1=filter1.length();
           filter1=filter1.toLowerCase();

         }else{
            // The filter is split at its first dot, and a part that is exactly "*" disables that
            // check (f1 or f2 false).
            filter1=filter.substring(0,pk);
            filter2=filter.substring(pk+1,filter.length());
             if(filter1.equals("*"))f1=false;
               else{
                 start1=filter1.indexOf('*');
                 if(start1==0)filter1=filter1.substring(1,filter1.length());
                   else{
                     if(start1>0)filter1=filter1.substring(0,start1);
                   }
                 lenstr1=filter1.length();
                 filter1=filter1.toLowerCase();
               }
             if(filter2.equals("*")) f2=false;
              else{
                 start2=filter2.indexOf('*');
                 if(start2==0)filter2=filter2.substring(1,filter2.length());
                   else{
                     if(start2>0)filter2=filter2.substring(0,start2);
                   }
                 lenstr2=filter2.length();
                 filter2=filter2.toLowerCase();
              }
         }
      }
    String [] newfiles=new String[counter];
    int z=0;
    for(int i=0;i<newliste.length;i++){
       if(newliste[i]=="")continue;
       if(!f0)newfiles[z++]=newliste[i];
       else{
          str=newliste[i].toLowerCase();
          // Names are lowercased like the filter, so matching ignores case. A name with a dot is
          // split at its first dot, and names whose dot presence differs from the filter's are
          // skipped.
          pk=str.indexOf('.');
          if(pk==-1){
            if(punkt)continue;
              str1=str;
          }else{
              if(!punkt)continue;
                str1=str.substring(0,pk);
                str2=str.substring(pk+1,str.length());
          }
           // A wildcard part must also be strictly longer than its fixed text. With filter
           // "rep*.TXT", the name "Report1.txt" passes (report1 is longer than rep and starts with
           // it, and txt equals txt), but "rep.txt" fails because "rep" is not longer than 3
           // characters.
           if((f1)&&(start1==-1?(!str1.equals(filter1)):!((str1.length()>lenstr1)&&(start1==0?str1.endsWith(filter1):str1.startsWith(filter1)))))continue;
           if((f2)&&(start2==-1?(!str2.equals(filter2)):!((str2.length()>lenstr2)&&(start2==0?str2.endsWith(filter2):str2.startsWith(filter2)))))continue;
           newfiles[z++]=newliste[i];    //ist ok
        }
    }
      // Filtering can leave fewer than counter names, so the result is trimmed to z entries.
      String [] xfiles=new String[z];
      datas.append(ti.work_dir);
      datas.append(File.separator);
	  // pk marks the end of the "work_dir + separator" prefix; after each name the buffer is cut
	  // back to it.
	  pk=datas.length();
      for(int i=0;i<z;i++){
         datas.append(newfiles[i]);
         xfiles[i]=datas.toString();
		 datas.setLength(pk);
	  }  
      datas.delete(0,datas.length());
   return xfiles;
   }

/**
 * Returns the current length of fehlerdatei. It returns 0 when the parent directory is missing
 * (also reported to the task), when the file does not exist, or when reading fails.
 */
public static long lastpos( String fehlerdatei,short nu){
     java.io.File f=new java.io.File(fehlerdatei);
     String  str=f.getParent();
     if(str!=null&&!(new java.io.File(str)).isDirectory()){
         addmessage(nu,"path to "+str+" does not exist ");
         return 0L;
     }
     if(!f.isFile())return 0L;
   try{
     java.io.RandomAccessFile raf=new java.io.RandomAccessFile(f,"r");
     long l=raf.length();
     raf.close();
     return l;
   }catch(Exception e){
     addmessage(nu,"lastpos:"+e.toString());
     logfile_writer(" Failure gettting lastpos Datei , Job:"+nu+" File:"+fehlerdatei);
   }
   return 0;
}


/**
 * Starts at the midpoint and keeps the log from the first marker line after it. The file is
 * rewritten as that line plus CRLF plus every remaining byte, so a 120 KiB log keeps about its
 * last 60 KiB, beginning on an entry boundary.
 */
public synchronized  static void setlogfilesize(java.io.File f){
try{
int len=0,ze=0;
String str="";
RandomAccessFile raf=new RandomAccessFile(f,"rw");
raf.seek(raf.length()/2L);
// The first line read may be partial, hence the scan for a marker. If none follows, readLine
// returns null, the file is closed and stays as it was.
while(str!=null&&!str.startsWith("%%%---",0)){
   str=raf.readLine();
}
if(str==null){raf.close();return;}
// Holds every byte after the marker line. read may return fewer bytes than asked, hence the loop
// that advances ze.
byte[] tmp=new byte[(int)(raf.length()-raf.getFilePointer())];
while(raf.getFilePointer()<raf.length()){
		len=raf.read(tmp,ze,tmp.length-ze);
		ze+=len;
}
raf.close();
java.io.BufferedOutputStream rf=new java.io.BufferedOutputStream(new FileOutputStream(f));
str+="\r\n";
rf.write(str.getBytes());
rf.write(tmp);
rf.close();
}catch(Exception e){
 System.err.println("setlogfilesize error:"+f.getAbsolutePath()+"\r\n"+e.toString());
}
}
public synchronized static void  logfile_writer(String s){
	// After the leading CRLF, each entry's line begins with "%%%---", which is what setlogfilesize
	// scans for when trimming.
	String st="\r\n%%%---> *";                 //markiert Start_eintrag tcb
	java.lang.StringBuffer log=new java.lang.StringBuffer();
	RandomAccessFile raf=null;
try{
	if(!ini){
          // Only on the first call: the start banner goes to both the error log and the task list.
          String start="\r\n### ====> valve "+getdatum()+" ProgrammStart !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\r\n";
		  raf=new java.io.RandomAccessFile(f0,"rw");
          raf.seek(raf.length());
          raf.write(start.getBytes());
		  raf.close();
		  raf=new java.io.RandomAccessFile(f1,"rw");
          raf.seek(raf.length());
          raf.write(start.getBytes());
		  raf.close();
		  ini=true;
	}   
    log.append(st+getmc());
	log.append(s+"\r\n");
    raf=new java.io.RandomAccessFile(f0,"rw");
    raf.seek(raf.length());
    raf.write(log.toString().getBytes());
    // The length includes the entry just written; the file is closed before setlogfilesize reopens
    // it.
    if(raf.length()>logfilesize){
       raf.close();
       setlogfilesize(f0);
    }else{
       raf.close();
    }   
    log.delete(0,log.length());
}catch(Exception e){
 // Write failures go only to stderr; the entry is lost.
 System.err.println("logfile_writer_error:"+e.toString());
 if(raf!=null)try{ raf.close(); }catch(Exception e2){}
}
}

/**
 * Reads rspdatei twice: the first pass counts lines, the second fills rsplist and builds one
 * "|"-joined message. A missing file counts as an error on the task. An empty file returns without
 * setting rsplist.
 */
public synchronized static void getrsp(tcb t){
     String feld="^field";                // muss so sein
     StringBuffer str=new StringBuffer();
	int counter=0;
     String s;
     RandomAccessFile raf=null;
     File f=new File(t.rspdatei);
	if(!f.isFile()){
       cblock.addmessage(t.number,f.getAbsolutePath()+" does not exist");
       logfile_writer(t.name+" rsp Datei not found, Job:"+t.number+" File:"+f.getAbsolutePath());
	   t.eccount++;
           totalerrorcount++;
	   return;
	}
    try{
      raf=new java.io.RandomAccessFile(f,"r");
	  if(raf.length()==0L){
         raf.close();
         return;
	  }    
      while(raf.getFilePointer()<raf.length()){
           raf.readLine();
           counter++;
      }
	  raf.seek(0L);
      t.rsplist=new String[counter];
      for(int i=0;i<counter;i++){
        s=raf.readLine();
        // Drops 7 characters for lines starting with "^field", so "^field=abc" becomes "abc".
        if(s.startsWith(feld))s=s.substring(7,s.length());
        str.append("|"+s);
		t.rsplist[i]=s;
            // hier Errorcheck
       if(i<=1&&s.startsWith("-")&&s.length()>1){
          char ch=s.charAt(1);
          if((ch>47)&&(ch<58))str.append("Error");
       }       
      }
      raf.close();
      str.append("\r\n");
    }catch(Exception e){
        if(raf!=null)try{raf.close();}catch(Exception ex){}
        addmessage(t.number,"Failure on module getrsp:\r\n"+e.toString());
        logfile_writer(t.name+" Failure reading rsp Datei , Job:"+t.number+" File:"+f.getAbsolutePath());
        return;
    }
    cblock.addmessage(t.number,str.toString());
}



} //ende cblock class
