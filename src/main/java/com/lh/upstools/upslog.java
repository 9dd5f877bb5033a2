/*
 * Keeps a per-client tally of accepted and failed connections in Connect.log in the given
 * directory. On start it loads the file's lines into memory. Every ten seconds it drains the
 * static clog buffer, which server threads fill with one "true" or "false" plus client line per
 * connection, updates or adds the matching tally line, and rewrites the whole file. The loop ends
 * once ups.exit is set, and isactiv is true while it runs.
 */
package com.lh.upstools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/*
 *  LogThread for Connectionlog, writes ID of all successfull Requests in Connect.log
 */

class upslog extends Thread 
{
	int i,j=0, hit, miss, delay0 = 10000;
	String host,entry,path;
	File f;
	ArrayList log;
	/**
	 * Server threads append here. run copies the text and deletes only that many characters, so
	 * text appended in the meantime is kept for the next round.
	 */
	static StringBuffer clog=new StringBuffer(512);
	static boolean isactiv;
	
	public upslog(String logpath) 
	{
		path=logpath;
	}

	public void run() 
	{
		f=new File(path+File.separator+ "Connect.log");
		log=new ArrayList();
		isactiv = true;
		
		try
		{
			RandomAccessFile raf=new RandomAccessFile(f,"r");
			
			while (raf.getFilePointer()<raf.length())
			{
				log.add(raf.readLine()+"\r\n");
			}
			raf.close();
		}
		catch(Exception e) {}

		while(!ups.exit)
		{
			try 
			{
				Thread.sleep(delay0);
			}
			catch(Exception e) { }

			if(clog.length()==0) continue;
			
			String sub=clog.toString();
			clog.delete(0,sub.length());
				
			while(sub.length()>0)
			{
				// A line starting with 't' comes from "true" (four characters) and counts only as
				// a connect. Otherwise it is "false" (five characters) and also adds one failure.
				if(sub.charAt(0)=='t')
				{
					miss=0;
					j=4;
				}
				else
				{
					miss=1;
					j=5;
				}
					
				i=sub.indexOf('\n');
				host=sub.substring(j,i);
				
				j=0;
				
				while (j<log.size())
				{
					entry=(String)log.get(j);
					
					if (entry.startsWith(host+" connects:")) break;
					++j;
				}

				if (j<log.size()) // bereits vorhanden
				{
					try
					{
						// For the entry "h connects: 3, failed: 1, ..." and a "false" record, hit
						// becomes 4 and miss becomes 1+1=2.
						hit=Integer.parseInt(entry.substring(entry.indexOf(':')+2,entry.indexOf(',')))+1; 
						miss+=Integer.parseInt(entry.substring(entry.lastIndexOf(':')+2,entry.lastIndexOf(',')));
					}
					catch (NumberFormatException nfe)
					{
						hit=1;
					}
							
					entry=host+" connects: "+hit+", failed: "+miss+", last Date "+ups.date()+"\r\n";
					log.set(j,entry);
				}
				else
				{
					entry=host+" connects: 1, failed: "+miss+", last Date "+ups.date()+"\r\n";
					log.add(entry);
				}
				sub=sub.substring(i+1);
			}
				

			BufferedOutputStream bos=null;
			try
			{
				bos=new BufferedOutputStream(new FileOutputStream(f));
				j=0;
				while(j<log.size())
				{
					bos.write( ((String)log.get(j)).getBytes() );
					j++;
				}
				bos.close();
			}
			catch(Exception e)
			{ 
				if(bos!=null) try { bos.close(); } catch(Exception ce) { }
				String err=e.toString().replace('\n',' ');
				if(err.startsWith("java.")) err=err.substring(5);
				StringQueue ers=new StringQueue("upslog: Failure writing Connect.log\r\n");
				ers.append(err);
				ups.protocoll(ers.toString());
			}
		}
		isactiv=false;
	}
}
