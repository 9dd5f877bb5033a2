/*
 * Serves one accepted client connection from login to close. It reads a length-prefixed login
 * block and checks it in authentifikate. It then reads a header whose type letter selects a ping,
 * a request answered with an encoded reply, or a delivery that may carry a deflate-compressed file
 * written under ups.workdir. Every incoming block passes through des128, which leaves its result
 * in sq, while crc128 sums decoded bytes into crc until crc() checks and resets it. The fields i
 * and j are scratch shared with the helpers, which overwrite them. Received data goes to UPSDaemon
 * only after the socket closes.
 */
package com.lh.upstools;

import com.lh.spooler.UPSDaemon;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 *  A Thread of this class is created after Socket.accept() and until end of connection 
 */

class upsserver extends Thread 
{
	int j,i,len,length, bufsize=32768, ident=0;
	short code=0;
	int crc=0;
	boolean success, filetransmit, filetransfer, error, ft, binary, ping, crypt, crequest, string, none;
	boolean indirect=false, direct2=false, abort=false;
	String fname="",log, owner, date,err,auth_err;
	final int bufmax=bufsize-1024;
	private Socket client;
	private DataInputStream binput;
	private DataOutputStream boutput;

	private BufferedOutputStream raf=null; // File Stream
	private BufferedInputStream binp;      // Net Stream
	
	private DataInputStream bin;
	private Inflater inf;
	private StringQueue data,errsub;

	private byte[] netbuf=new byte[bufsize];

	private StringQueue sq=new StringQueue(bufsize);
	
	private BigInteger db,dbc,ex,d,pq;
	
	/**
	 * Creates UPSServerThread on every Socket.accept()
	 * @param s Socket to the Client
	 */
	public upsserver(Socket s) 
	{
		client=s;
	}

	/**
	 * Serves the Client
	 */
	public void run() 
	{
		ups_servermanager.threadcounter(1);

		try
		{
			if (ups.connect_log)
			{
				log=client.getInetAddress().toString();   //Debug
			}
			client.setSoTimeout(ups.time_out);

			binp=new BufferedInputStream(client.getInputStream(),bufsize*2);
			binput=new DataInputStream(binp);
			boutput=new DataOutputStream(new BufferedOutputStream(client.getOutputStream(),4096));
			
			success=true;
//    	Daten lesen
			
			i=binput.readInt();
			// the login block is small; a longer one is refused before any buffer is made for it
			if (i>bufsize) throw new Exception("Unknown CryptFormat!5\u001b");
			binput.readFully(netbuf,0,i);
			// The login block is decoded with key row 0, because the client's key index is read
			// from inside this block.
			des128(netbuf,i,false,0);
			if(crypt) throw new Exception("Unknown CryptFormat!5\u001b");
			// The first line gives the length of the rest, so length becomes the end offset of the
			// command. For example "20\n" gives 20+2+1=23, and the byte at 22 must be 0.
			length=Integer.parseInt(sq.getNext('\n'));
			length+=sq.indexOf(0,'\n')+1;
			
//    	Auth
			String auth=sq.getNext('\n');
				
			// On success a single 0 byte is sent. On failure the byte is the code from
			// authentifikate, except for a ping login, which gets the current state as a two-byte
			// big-endian length plus its bytes.
			if(authentifikate(auth))
			{
				boutput.write(0);
				boutput.flush();
			}
			else
			{
				success=false;
				if(!ping)
				{
					boutput.write(code);
					try
					{
						log=client.getInetAddress().toString();   //Debug
					}
					catch (Exception uk) { log="Unknown"; }
					ups.protocoll("upsserver: Authentifikation failed!\r\nClient:"+log+"\r\nErrCode = "+code+auth_err);
				}
				else
				{
					String sub=ups.get_currentstate() ;
					short sublen=(short)sub.length();
					boutput.write((byte)(sublen>>8));
					boutput.write((byte)sublen);
					boutput.write(sub.getBytes());
				}
				boutput.flush();
			}

			if (success)
			{		
				if(!ping) date=sq.getNext('\n').substring(1);

         	// Cocking
				if(code<0)	
				{
					// d is the exponent des128 uses for decoding, ex the one for encoding, and pq
					// the modulus for both.
					pq=new BigInteger(ups.rsa_key[-code][2]);
					ex=new BigInteger(ups.rsa_key[-code][1]); 
					d=new BigInteger(ups.rsa_key[-code][0]);
				}
		
				if(sq.charAt(length-1)!=0) throw new Exception("Unknown CommandFormat!6\u001b");
				
				ft=true;
				
				//header lesen
				i=binput.readInt();
				// A block larger than the buffer replaces netbuf and raises bufsize to match, so
				// later checks and the inflater buffer use the larger size.
				if (i>bufsize) netbuf=new byte[bufsize=i];
				binput.readFully(netbuf,0,i);
				des128(netbuf,i,false,code);
				if(crypt) throw new Exception("Unknown CryptFormat!5\u001b");
				crc128(sq.getBytes(), sq.length());
				len=sq.indexOf(0,'\n');
				length=Integer.parseInt(sq.substring(0,len));
				length+=len+1;
				if(sq.charAt(length-1)!=0)
				{
					success=false;
				}
				else
				{
					data=new StringQueue(length-len-2);
					if(sq.charAt(length-2)=='B')
					{
						binary=true;
					}
					else if(sq.charAt(length-2)=='P')
        			{
						ping=true;
        			}
    				else if(sq.charAt(length-2)=='R')
        			{
        				crequest=true;
        			}
    				else if(sq.charAt(length-2)=='S')
        			{
						string=true;
        			}
					else if(sq.charAt(length-2)=='I')
					{
						indirect=true;
						crequest=true;
					}
					else if(sq.charAt(length-2)=='J')
					{
						direct2=true;
						crequest=true;
					}
					else throw new Exception("Unknown HeaderFormat!4\u001b");
					data.append(sq.getBytes(),len+1,length-2);
				}
			
				//NoData vorhanden??
				if(success) 
				{ 
					// One byte says what follows: 27 announces a file, 0 means none, and anything
					// else fails the request.
					i=binput.read();
					if(i==27)
						filetransmit=true;
					else if(i!=0)
						success=false;
				}
				
				//Daten vorhanden??
				if(success&&filetransmit) 
				{					
					i=binput.readInt();
					if (i>bufsize) netbuf=new byte[bufsize=i];
					binput.readFully(netbuf,0,i);
					des128(netbuf,i,false,code);
					if(crypt) throw new Exception("Unknown CryptFormat!5\u001b");
					crc128(sq.getBytes(), sq.length());
					// This block holds the byte count and a file name relative to the work
					// directory. The name is refused if its canonical path leaves that directory.
					long dlength=Long.parseLong(sq.getNext('\n'));
					long count=0;
					
					fname=ups.workdir+File.separator+sq.getNext('\n');
					if(!insideWorkdir(fname)) throw new Exception("Invalid FileName");

					// Dateindaten Prüfen
					i=binput.readInt();
					binput.readFully(netbuf,0,i);
					des128(netbuf,i,false,code);
					if(crypt) throw new Exception("Unknown CryptFormat!5\u001b");
					// The sum over header and descriptor must match before the client receives the
					// 0 that lets it send the file.
					if(crc(sq.toString())) throw new Exception("CRC Failed!7\u001b");
					boutput.write(0);
					boutput.flush();

					// Datei eroeffnen
					raf=new BufferedOutputStream(new FileOutputStream(fname),bufsize*4);
					filetransfer=true;

					// Chunks arrive through an inflater on the same socket stream, each with its
					// own int length. A negative length is the client's abort.
					bin=new DataInputStream(new InflaterInputStream(binput,inf=new Inflater(),bufsize*2));

					// Daten lesen
					do
					{
						i=bin.readInt();
						if (i<0)  throw new Exception("UserAbort");
						if (i>bufsize) netbuf=new byte[bufsize=i];
						bin.readFully(netbuf,0,i);
						des128(netbuf,i,false,code);
						if(crypt) throw new Exception("Unknown CryptFormat!5\u001b");
						
						// The last chunk is cut to the announced size. For example, dlength 100,
						// count 96 and a 16-byte decoded chunk keep 4 bytes, and only written
						// bytes enter the sum.
						if (count+sq.length()>dlength)
						{
							sq.setLength((int)(dlength-count));
						}
						raf.write(sq.getBytes(),0,sq.length()); 
						count+=sq.length();
						crc128(sq.getBytes(), sq.length());
					}
					while(count<dlength);
					
					//Check sum
					i=bin.readInt();
					bin.readFully(netbuf,0,i);
					des128(netbuf,i,false,code);
					if(crypt) throw new Exception("Unknown CryptFormat!5\u001b");
					if(crc(sq.toString())) throw new Exception("CRC Failed!7\u001b");
					boutput.write(0);
					boutput.flush();
				}
				else
				{ 
					if(success)
					{
						i=binput.readInt();
						binput.readFully(netbuf,0,i);
						des128(netbuf,i,false,code);
						if(crypt) throw new Exception("Unknown CryptFormat!5\u001b");
						
						if(crc(sq.toString())) throw new Exception("CRC Failed!7\u001b");
					}

					if (crequest)
					{				
						// The payload splits at ESC. The first part is the owner, and the rest
						// becomes key/value rows in the form the request type needs.
						String ss[]=data.toArray((char)27);
						String owner=ss[0];
						String[][] sub;

						StringQueue s=new StringQueue(512);						
						if( !indirect & !direct2)
						{							 
							s.append(UPSDaemon.data_request(convert(ss),owner));
						}
						else
						{
							sub=null;
							if(direct2)
							{							
								sub=UPSDaemon.datarequest(convert2(ss),owner);								
							}
							else
							{
								sub=UPSDaemon.data_request(ss,owner);
							}
							for(i=0;i<sub.length;i++)
							{
								s.appendEsc(sub[i][0]);
								s.appendEsc(sub[i][1]);
							}
						}
						
						data.deleteAll();
						// The reply mirrors the request layout: a length line counting the text
						// plus the trailing 0, the text, a 0, and zero padding to a multiple of
						// 16, so 37 bytes become 48.
						data.appendLine(Integer.toString(s.length()+1));
						data.appendLine(s.toString());
						data.append((char)0);
						
						while(data.length()%16!=0) data.append((char)0);
						
						crc128(data.getBytes(),data.length());
						
						// With RSA rows longer than 16 bytes, padding continues to the row size,
						// so 48 bytes with 32-byte rows become 64.
						if(code<0 & ups.rsa_rowlen>16) checkLength(data);
						des128(data.getBytes(),data.length(),true,code);
						
						// The encoded reply is sent with an int length, followed by the csum
						// block, and the client must answer 0.
						boutput.writeInt(sq.length());
						boutput.write(sq.getBytes(),0,sq.length());
						boutput.write(csum());
						boutput.flush();
				
						i=binput.read();
						
						if(i!=0) throw new Exception("Handshake Failed!3\u001b");
				
					}

					if(!success) boutput.write(1);	
					if(!filetransmit) 
					{
						boutput.write(0);	
						fname="none";
					}			
					boutput.flush();
				}
			}
		} 
		catch(Throwable e)
		{
			// A message ending in a digit and ESC supplies the byte sent to the client. For
			// example, "...CryptFormat!5" plus ESC sends 5 and logs the text without those two
			// characters. Other errors send 9, or 10 if the digit fails to parse. UserAbort sends
			// nothing.
			success=false;
			sq.deleteAll();
			err=e.toString().replace('\n',' ');
			
			if(err.startsWith("java.")) err=err.substring(5);
			
			if (err.endsWith("UserAbort"))
			{
				abort=true;
			}
			else
			{
				i = 9;
				if(err.charAt(err.length()-1) == 27)
				{
					try {i = Byte.parseByte(err.substring(err.length()-2,err.length()-1));}
					catch(Exception exc) {i = 10;}
					err = err.substring(0,err.length()-2); 
				}
				
				try 
				{
					boutput.write(i);
					boutput.flush();
				}					
				catch(Exception e2) { } //Debug
				
				try 
				{
					log=client.getInetAddress().toString();   //Debug
				}
				catch (Exception uk) { log="Unknown"; }
			}
			sq.insert(0,"upsserver: Failure executing ClientRequest!\nClient:"+log+" ID:"+owner+":"+ident+", "+date+"\r\n");
			sq.appendLine(err);
			if (errsub!=null) sq.append(errsub.getBytes(),0,errsub.length());
			
			ups.protocoll(sq.toString());
		}
     
		try
		{
			if (filetransfer)
			{
				try
				{
					raf.close();
				}
				catch(Exception e) { success=false; }
				inf.end();
				bin.close();
				
				// A failed or aborted transfer removes the partly written file.
				if(!success|abort)
				{
					new File(fname).delete();
				}
			}
      	binput.close();
			boutput.close();
      	binp.close();
			client.close();
		}
		catch(Exception e) { }

		// Dispatch requires a fully read header (ft) and no failure. Binary data passes the bytes
		// after the first ESC as payload and the text before it as owner.
		if(success & ft)
		{
			if (ping)
			{
				ups.ping=data.toString();
			}
			else if(binary)
			{
				UPSDaemon.data_receive(data.getArray(data.indexOf(0,(char)27)+1,data.length()),fname,data.getNext((char)27));
			}
			else if(string)
			{
				String ss[]=data.toArray((char)27);
				String owner=ss[0];
				UPSDaemon.data_receive(convert(ss),fname,owner);
			}
		}
		else if(!success & filetransfer)
		{
			File f=new File(fname);
			f.delete();
		}
	
		ups_servermanager.threadcounter(-1);
		if(ups.connect_log)
		{
			// upslog reads the leading 't' or 'f' of this line, and the rest is the client address
			// text.
			upslog.clog.append(success+log+"\n");
		}
	}

/*
 * create key-value-table
 * @param ss Array of StringQueue with key-value-pairs
 * @return key-value-table
 */
	private String[][] convert(String[] ss)
	{
		// ss[0] is the owner and is skipped. Each further entry is split at its first '=', and an
		// entry without '=' gets the value "error", so {"o","a=1","b"} gives
		// {{"a","1"},{"b","error"}}.
		String[][] str=new String[ss.length-1][2];
	
		for(i=1;i<ss.length;i++)						
		{	
			j=ss[i].indexOf('=');
			if(j<0)
			{
				str[i-1][0]=ss[i];
				str[i-1][1]="error";
			}
			else
			{
				str[i-1][0]=ss[i].substring(0,j);
				str[i-1][1]=ss[i].substring(j+1);
			}
		}				
		return str;												
	}

/*
 * create key-value-table
 * @param ss Array of StringQueue with key-value-pairs
 * @return key-value-table
 */
	private String[][] convert2(String[] ss)
	{
		// After the owner, entries alternate key and value, and an unpaired last entry is dropped,
		// so {"o","k1","v1","k2"} gives {{"k1","v1"}}.
		String[][] str=new String[(ss.length-1)/2][2];
				
		for(i=1;i+1<ss.length;)							
		{	
			str[(i-1)/2][0]=ss[i];
			str[(i-1)/2][1]=ss[++i];
			++i;
		}				
		return str;												
	}

	/*
	 * check string[] 
	 * @param sub AuthentifikationString
	 * @return result of checking
	 */	
	private boolean authentifikate(String sub)
	{
		// Expects "<index>;ProfiForms<owner>ESC<ident>ESC<sum>", where a leading '#' turns off
		// coding and checksums. The index must lie in -255..255, and the sum must equal
		// ups.rsa_sum[-index] or ups.des_sum[index]. Each failure stores a code from 1 to 5 and
		// text in auth_err.
		if(sub.startsWith("-1;Ping"))
		{
			ping=true;
			return false;
		}
		if(sub.charAt(0)=='#')
		{
			sub=sub.substring(1);
			none=true;
		}
		try
		{
			i=sub.indexOf(';')+1;
			
			if (!sub.regionMatches(i,"ProfiForms",0,10))
			{
				code=1;
				auth_err=" Authentification Failed";
				return false;
			}
		
			code = Short.parseShort(sub.substring(0,i-1));
			      
			if(code != 0)
			{
				if (code < -255 || code > 255)
				{
					code = 2;
					auth_err=" invalid Index";
        			return false;
    			}
			}	
			j=sub.indexOf((char)27);

			owner=sub.substring(i+10,j++);
			i=sub.indexOf((char)27,j);
			ident=Integer.parseInt(sub.substring(j,i++));
			
			i=Integer.parseInt(sub.substring(i));

			if(code < 0)
			{
				if(!ups.rsa_enabled)
				{
					code=3;
					auth_err=" RSA Keys not defined";
					return false;					
				}
				j=ups.rsa_sum[-code];
			}
			else
			{
				j=ups.des_sum[code];
			}
		
			if(i==j) return true;	
			code=4;
			auth_err=" invalid Key";
			return false;
		}
		catch (Exception e)
		{
			String err=e.toString().replace('\n',' ');
			if(err.startsWith("java.")) err=err.substring(5);
			auth_err=" Failure decoding AuthentificationString!\r\n"+err;
			code=5;
			return false;
		}
	}

	/*
	 * check that a file name lies within the work directory
	 * @param name full file name
	 * @return true if the file lies below the work directory
	 */
	private boolean insideWorkdir(String name) throws IOException
	{
		// Both paths are made canonical so ".." parts are resolved. The appended separator stops a
		// sibling such as "work2" matching "work", and the length test rejects the directory
		// itself.
		String base=new File(ups.workdir+File.separator).getCanonicalPath();
		if(!base.endsWith(File.separator)) base+=File.separator;
		String target=new File(name).getCanonicalPath();
		return target.startsWith(base) && target.length()>base.length();
	}

	/*
	 * adds zeros for rsa_crypt
	 * @param sqs length of StringQueue
	 */
	private void checkLength(StringQueue sqs)
	{
		while(sqs.length()%ups.rsa_rowlen != 0) sqs.append((char)0);	
	}

	/*
	 * En/decode a String using RSA or DES
	 * @param buffer byte prepared for encoding/decoding
	 * @param code used ket index
	 */
	private void des128(byte[] buffer, int end, boolean enc, int code) 
	{
		// The result always replaces the contents of sq, and the '#' login copies bytes unchanged.
		int count=0,k,z,mask,i1;
		byte cod=0;
		
		sq.deleteAll();

		if(none)
		{
			sq.append(buffer,0,end);
		}
		else if(enc)
		{
			// Encoding pads buffer in place to a multiple of 16, so the array needs room past end.
			if ((i1=end%16) != 0)
			{
				for(k=end;k<end+16-i1;k++) buffer[k]=0;
				end=k;
			}
			if(code < 0)
			{		
				byte[] data=new byte[ups.rsa_rowlen];
		
				for (i1=0; i1<end; i1+=data.length)
				{
					System.arraycopy(buffer,i1,data,0,data.length);
					// Each row is read unsigned and raised to ex modulo pq. The prefix k equals
					// the toByteArray length, so a 255-bit result gives k=32, written as two bytes
					// when ups.rsa_long is set.
					db = new BigInteger(1, data);
					dbc = db.modPow(ex,pq);
					k=1+dbc.bitLength()/8;
        			if(ups.rsa_long) sq.append((char)(k>>8));
					sq.append((char)k);
					sq.append(dbc.toByteArray());
				}
			
			}
			else
			{
				for (i1=0; i1<end; i1+=8)
				{
					// Each 8-byte group is XORed with bytes 0-7 or 8-15 of key row code,
					// alternating group by group.
					for(k=0;k<8;k++) buffer[i1+k] ^= ups.des_key[code][count+k];	//cockt rohdaten

					count+=8; 
					if(count == 16) count = 0;
                				 			
					mask=1;
		
					// Output byte z gathers bit z of each of the 8 bytes and is written as two
					// ups.hd entries chosen by its high and low nibble, so 8 bytes become 16
					// characters.
					for(z=0;z<8;z++)
					{
						for(k=0;k<8;k++)
						{
							if((buffer[i1+k] & mask) != 0)
							{
								cod |= 1 << k;
							}
						}
						sq.append(ups.hd[(cod & 0xf0) >> 4]);
						sq.append(ups.hd[cod & 0xf]);
			
						mask<<=1;
						cod=0;
					}
				}
			}
		}
		else if(code < 0)
		{
			i1=0;
			while (i1<end)
			{
				// length prefix of the RSA block, one or two bytes
				k=buffer[i1];
				if(k<0) k+=256;
				if(ups.rsa_long)
				{
					k<<=8;
					i1++;
					if(buffer[i1]<0) k+=256+buffer[i1];
					else k|=buffer[i1];
				}
				byte[] data=new byte[k];
				System.arraycopy(buffer,i1+1,data,0,k);
				i1+=k+1;
				dbc = new BigInteger(data);
				db = dbc.modPow(d,pq);
				data=db.toByteArray();
				// The row is restored to exactly rsa_rowlen bytes: a short result gets leading
				// zeros, and one extra leading sign byte is dropped.
				for(k=data.length;k<ups.rsa_rowlen;k++) sq.append((char)0);
				if(k==ups.rsa_rowlen)
				{
					sq.append(data);
					continue;
				}
				sq.append(data,1,data.length);
			}
		}
		else
		{
			byte[] cbuf=new byte[8];

			int pos=0;

			String su="";

			try
			{
				// Each 16-character group holds eight hex pairs, where pair k/2 carries bit k/2 of
				// all eight bytes. This reverses the encoder's transpose before the XOR is undone.
				for (i1=0; i1<end; i1+=16)
				{
					for(k=0;k<16;k+=2)
					{
						z=Integer.parseInt(new String(buffer,i1+k,2),16);
					
						if(z<128)
						{
							cod=(byte)z;
						}
						else
						{
							cod=(byte)(z-256);
						}
						mask=1;
						for(z=0;z<8;z++)
						{
							if( (cod & mask) != 0)
							{
								cbuf[z]|=1<<(k>>1);
							}
							mask<<=1;
						}
					}

					for(k=0;k<8;k++) cbuf[k]^=ups.des_key[code][count+k];	//cockt rohdaten

					count+=8;
					if(count == 16) count=0;

					sq.append(cbuf);
					for(k=0;k<8;k++) cbuf[k]=0;
				}
			}
			catch(Exception e) 
			{
				String err=e.toString().replace('\n',' ');
				if(err.startsWith("java.")) err=err.substring(5);
				errsub=new StringQueue("\r\nSubFunction: des128 Failure while decoding DataStream!\r\n");
				errsub.append(err);
				crypt=true;
			}
		}
	}

	/*
	 * generate Checksum
	 * @return Checksum+VerhaeltnisString
	 */	
	private byte[] csum()
	{
		// The line "#"+crc is encoded like a reply and prefixed with its 4-byte length, and crc is
		// reset for the next exchange.
		data.deleteAll();
		data.appendLine("#"+crc);

		if(code < 0 & ups.rsa_rowlen > 16) checkLength(data);
		des128(data.getBytes(),data.length(),true,code);
		data.deleteAll();
		data.append(magnitude(sq.length()));
		data.append(sq.getBytes(),0,sq.length());
		crc=0;
		return data.getArray(0,data.length());
	}

	/*
	 * generate magnitudestring
	 * @param i Integer magintude
	 * @return magnitudestring
	 */	
	private byte[] magnitude(int i)
	{
		// The value is written big-endian, so 300 gives 0,0,1,44.
		byte[] mag=new byte[4];
		mag[0]=(byte)(i>>24);
		mag[1]=(byte)(i>>16);
		mag[2]=(byte)(i>>8);
		mag[3]=(byte)i;
		return mag;
	}

   /*
    *  Adds the data bytes to the running checksum
	*/
	private void crc128(byte[] daten, int length) 
	{
		// The sum uses signed byte values and wraps as an int.
		if(none) return;
		for(i=0;i<length;i++) crc+=daten[i];
	}

	/*
	 * Check Checksum
	 * @param daten ChecksumString+VerhaeltnisString
	 * @return Check, Checksum 
	 */	
	private boolean crc(String daten)
	{
		// Returns true on a mismatch or an unreadable line. On a match it resets crc to 0, and
		// with the '#' login it always passes.
		if(none) return false;
		try{
			daten=daten.substring(1,daten.indexOf('\n'));
			i=Integer.parseInt(daten);
			if (i!=crc) return true;
			crc=0;
			return false;

		}
		catch(Exception e)
		{
			err=e.toString().replace('\n',' ');
			if(err.startsWith("java.")) err=err.substring(5);
			errsub=new StringQueue("\r\nSubFunction: crc() FileCRC Failed!\r\n");
			errsub.append(err);
			return true;
		}
	}
}
