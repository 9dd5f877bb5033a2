/*
 * Serves one socket connection per thread: it reads three length-prefixed blocks, decodes each
 * with the key chosen by the login line, checks a byte-sum checksum and hands the parsed job to
 * UPSPrinterDaemon.data_receive. The first block holds a length line, the login line and a date
 * line; the second holds the job payload and a type letter; the third carries the expected
 * checksum. authentifikate fills code, owner and ident for later steps, and des128 rewrites the
 * shared sq on each call, so each block must be used before the next is read.
 */
package com.lh.upstools;

import com.lh.spooler.UPSPrinterDaemon;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.net.Socket;

class jobState extends Thread{
/**
 * bufsize is the starting buffer size and the limit for the first block; code holds the key index
 * after login, or the failure reply code.
 */
int i,j,length,len,end,ident,bufsize=32768,crc=0,code;
byte[] netbuf;
/**
 * crypt is set when decoding fails; none marks plain mode without decoding or checksum.
 */
boolean crypt,streamopen,ping,none,success=true;
StringQueue errsub;
/**
 * Receives the decoded bytes of whichever block des128 handled last.
 */
private StringQueue sq;
private BigInteger pq,ex,d,db,dbc;
private DataInputStream binput;
private DataOutputStream boutput;
private Socket client=null;
String err="",log,owner,date,auth_err;
private StringQueue obs;

public jobState(Socket csocket)  {
	client=csocket;
}

public void run() {
	try {
/*****************************************************************************/
		binput = new DataInputStream(new BufferedInputStream(client.getInputStream(),bufsize));
		boutput = new DataOutputStream(client.getOutputStream());
		client.setSoTimeout(ups_client.time_out);
		streamopen=true;
		sq=new StringQueue(bufsize);
		netbuf=new byte[bufsize];
		// Each block is a 4-byte big-endian length and then that many bytes; the first is decoded
		// with key index 0 because code and none are only set from its login line.
		i=binput.readInt();
		// the login block is small; a longer one is refused before any buffer is made for it
		if(i>bufsize) throw new Exception("Unknown CryptFormat!5\u001b");
		binput.readFully(netbuf,0,i); // USE blocking read!
		des128(netbuf,i,false,0);
		if(crypt)
			throw new Exception("Unknown CryptFormat!5\u001b");
/*****************************************************************************/
		length=Integer.parseInt(sq.getNext('\n'));
		// Makes length an offset in sq: for "12\n", length becomes 12+2+1 = 15, so byte 14 must be
		// the zero tested below.
		length+=sq.indexOf(0,'\n')+1;
		String auth=sq.getNext('\n');
		if(authentifikate(auth)) {
			boutput.write(0);
			boutput.flush();
			if (!ping)
				date=sq.getNext('\n').substring(1);
/*****************************************************************************/
		obs=new StringQueue(512);
		// The key entry's row 2 is the modulus and row 0 the exponent des128 decodes with.
		if(code<0) {// RSA key for negative index
			pq = new BigInteger(ups_client.rsa_key[-code][2]);
			ex = new BigInteger(ups_client.rsa_key[-code][1]);
			d = new BigInteger(ups_client.rsa_key[-code][0]);
		}

		if(sq.charAt(length-1)!=0)
			throw new Exception("Unknown CommandFormat!6\u001b");

		i=binput.readInt();
		// A larger second block replaces netbuf and raises bufsize; the third block reuses that
		// buffer.
		if(i>bufsize) netbuf=new byte[bufsize=i];
		binput.readFully(netbuf,0,i); // USE blocking read!
		des128(netbuf,i,false,code);
		if(crypt)
			throw new Exception("Unknown CryptFormat!5\u001b");
/*****************************************************************************/
		crc128(sq.getBytes(),sq.length());
		end=sq.indexOf(0,'\n');
		len=Integer.parseInt(sq.substring(0,end));
		len+=end+1;
		// With header "20\n", end is 2 and len 23: the payload is bytes 3 to 17, the type letter
		// sits at 18 and byte 22 must be ESC.
		j=len-5;
		if(sq.charAt(j+4)!='\u001b')
			throw new Exception("Handshake Failed!3\u001b");
		obs.append(sq.getBytes(),end+1,j);
		char ch=sq.charAt(j);
		// Decoding this block overwrites sq, which is why the type letter was saved in ch first.
		i=binput.readInt();
		binput.readFully(netbuf,0,i); // USE blocking read!
		des128(netbuf,i,false,code);
		if(crypt)
			throw new Exception("Unknown CryptFormat!5\u001b");
		if(crc(sq.toString())) {
			throw new Exception("FileCRC Failed!7\u001b");
		}
		// Type S: ESC-separated text with the owner first, then name=value pairs; an entry without
		// '=' is passed with the value "error".
		if(ch=='S') {
			String[] ss=obs.toArray('\u001b');
			String owner = ss[0];
			String [][] str=new String [ss.length-1][2];
			i=1;
			while(i<ss.length) {
				if((j=ss[i].indexOf('='))<0) {
					str[i-1][0]=ss[i];
					str[i-1][1]="error";
				}
				else {
					str[i-1][0]=ss[i].substring(0,j);
					str[i-1][1]=ss[i].substring(j+1);
				}
				i++;
			}
			UPSPrinterDaemon.data_receive(str,"",owner);
		}
		else if (ch=='B') {
			// Type B: bytes after the first ESC go as raw data, the text before it as owner.
			UPSPrinterDaemon.data_receive(obs.getArray(obs.indexOf(0,'\u001b')+1,obs.length()),"",obs.getNext('\u001b'));
		}
		else {
			throw new Exception("Unknown HeaderFormat:"+(short)ch+"!4\u001b");
		}
		boutput.write(0);
		boutput.flush();
/*****************************************************************************/
		}
		else {
			// Ping requests land here too, because authentifikate returns false for them; they get
			// the current state instead of a status byte.
			success=false;
			if (!ping) {
				// Sends the failure code 1 to 5 that authentifikate set.
				boutput.write(code);
				try {log=client.getInetAddress().toString();} catch (Exception uk) {log="Unknown";}
				System.err.println("jobState(): Authentifikation failed!\r\nClient:"+log+"\r\nRC="+code+auth_err);
			}
			else {
				String sub=ups_client.get_currentstate();
				short sublen=(short)sub.length();
				// The state goes out as a two-byte big-endian length followed by the string's
				// bytes.
				boutput.write((byte)(sublen>>8));
				boutput.write((byte)sublen);
				boutput.write(sub.getBytes());
			}
			boutput.flush();
		}
/*****************************************************************************/
	} catch (Throwable e) {
			success=false;
			if(sq==null)
				sq=new StringQueue(bufsize);
			sq.deleteAll();
			err=e.toString().replace('\n',' ');
			if(err.startsWith("java."))
				err=err.substring(5);
			// Messages thrown above end in a digit and ESC, and the digit becomes the reply byte:
			// "...CryptFormat!5" plus ESC sends 5 and logs the text without those two characters.
			// Other errors send 9, or 10 when the character before ESC is not a digit.
			i=9;
			if(err.charAt(err.length()-1)=='\u001b') {
				try {i=Byte.parseByte(err.substring(err.length()-2,err.length()-1));}
				catch (Exception exc) {i=10;}
				err=err.substring(0,err.length()-2);
			}
			try {
				boutput.write(i);
				boutput.flush();
			} catch (Exception e1) {}
			// owner, ident and date keep their defaults when the failure came before the login
			// line was parsed.
			sq.insert(0,"upsserver: Failure executing ClientRequest!  ID:"+owner+":"+ident+", "+date+"\r\n");
			sq.appendLine(err);
			if(errsub!=null)
				sq.append(errsub.getBytes(),0,errsub.length());
			System.err.println(sq.toString());
/*****************************************************************************/
	}
	// Streams are closed only if both were opened; the socket is always closed and close errors
	// are ignored.
	try {
		if(streamopen) {
			binput.close();
			boutput.close();
		}
		client.close();
	} catch (Exception e) {}
}

/**
 * Expects "<index>;ProfiForms<owner>ESC<ident>ESC<sum>". For example, "3;ProfiFormsabc" ESC "42"
 * ESC "777" gives code 3, owner "abc" and ident 42, and it passes when des_sum[3] is 777.
 */
private boolean authentifikate (String sub) {
	if(sub.startsWith("-1;Ping")) {
		ping=true;
		return false;
	}
	// A leading '#' sets none, so later blocks skip decoding and the checksum.
	if(sub.charAt(0)=='#') {
		sub=sub.substring(1);
		none=true;
	}
	try {
	i=sub.indexOf(';')+1;
	// On failure, code is the reply: 1 wrong marker, 2 index outside -255..255, 3 RSA disabled, 4
	// sum mismatch, 5 any parse error.
	if(!sub.regionMatches(i,"ProfiForms",0,10)) {code=1;auth_err=" Authentification Failed";return false;}
	code=Short.parseShort(sub.substring(0,i-1));
	if(code!=0 && (code<-255 || code>255)) {code=2;auth_err=" invalid Index";return false;}
	j=sub.indexOf('\u001b');
	owner=sub.substring(i+10,j++);
	i=sub.indexOf('\u001b',j);
	ident=Integer.parseInt(sub.substring(j,i++));
	i=Integer.parseInt(sub.substring(i));
	// A negative index selects an RSA entry by its absolute value, otherwise a DES-table entry.
	if(code<0) {
	if(!ups_client.rsa_enabled) {code=3;auth_err=" RSA Keys not defined";return false;}
	j=ups_client.rsa_sum[-code];
	}
	else
	j=ups_client.des_sum[code];
	if(i!=j) {code=4;auth_err=" invalid Key";return false;}
	return true;
	} catch (Exception e) {
		String err=e.toString().replace('\n',' ');
		if(err.startsWith("java."))
			err=err.substring(5);
		auth_err=" Failure decoding AuthentificationString!\r\n"+err;
		code=5;
		return false;
	}
}

private void checkLength(StringQueue sqs) {
	while(sqs.length()%ups_client.rsa_rowlen!=0)
		sqs.append((char)0);
}

/**
 * Clears sq and fills it with the decoded buffer[0..end); in plain mode it copies the bytes
 * unchanged. On a hex parse error it sets crypt and errsub instead of throwing, so callers test
 * crypt after each call.
 */
private void des128(byte [] buffer,int end,boolean enc,int code) {
	sq.deleteAll();
	if(none) {
		sq.append(buffer,0,end);
		return;
	}
	int i,j;
	if(enc && (i=end%16)!=0) {
		for(i=end;i<end+16-end%16;i++) {
			buffer[i]=0;
		}
		end=i;
	}
	if(code<0) {
		if (enc) {
			byte [] data=new byte[ups_client.rsa_rowlen];
			for (i=0;i<end;i+=data.length) {
				System.arraycopy(buffer,i,data,0,data.length);
				db=new BigInteger(1,data);
				dbc=db.modPow(ex,pq);
				j=1+dbc.bitLength()/8;
				if(ups_client.rsa_long)
					sq.append((char)(j>>8));
				sq.append((char)j);
				sq.append(dbc.toByteArray());
			}
		}
		else {
			// Each chunk is a length (one byte, or two big-endian bytes with rsa_long) followed by
			// a signed big-endian number, raised to d modulo pq.
			i=0;
			while (i<end) {
				if((j=buffer[i])<0) j = j+256;
				if(ups_client.rsa_long) {
					j = j<<8;
					// Adds the second byte as unsigned, so bytes 0x01 0x02 give 258.
					if(buffer[++i]<0) {
						j=j+256+(int)buffer[i];
					}
					else j|=(byte)buffer[i];
				}
				byte [] data=new byte[j];
				System.arraycopy(buffer,i+1,data,0,j);
				i=i+j+1;
				dbc=new BigInteger(data);
				db=dbc.modPow(d,pq);
				data=db.toByteArray();//offset 0 usually 1 byte;
				// Right-aligns each result to rsa_rowlen bytes: with rowlen 64, a 63-byte result
				// gets one leading zero and a 65-byte one loses its leading sign byte.
				for(j=data.length;j<ups_client.rsa_rowlen;j++) //pad short results with Nullbytes!
					sq.append((char)0);
				if(j==ups_client.rsa_rowlen)
					sq.append(data);
				else
					sq.append(data,1,data.length);//skip offset, 0 is sign byte.
			}
		}
	}
	else {
	j=0;
	byte cod=0,ii;
	int k;
	if (enc) {
                for(int y=0;y<end;y+=8) {
                        for (int x=0;x<8;x++) buffer[y+x]^=ups_client.des_key[code][j+x];
                        j+=8;
                        if (j==16) j=0;
                        k=1;
                        for(int x=0;x<8;x++) {
                                for(int z=0;z<8;z++) {
                                        if((buffer[y+z] & k)!=0) cod|=(1<<z);
                                }
				sq.append(ups_client.hd[(cod&240)>>4]);
                                sq.append(ups_client.hd[cod&15]);
                                k=k<<1;
                                cod=0;
                        }
                }
	}
	else {
	byte[] cbuf=new byte[8];
	int z,x,y;
	try{
        // Each 16 hex characters form an 8-byte block. Pair x/2 is a byte whose bit z becomes bit
        // x/2 of output byte z, an 8x8 bit transpose.
        for(y=0;y<end;y+=16) {
                for (x=0;x<16;x+=2) {
                        z=Integer.parseInt(new String(buffer,y+x,2),16);
		        if(z<128) cod=(byte)z; else cod=(byte)(z-256);
                        k=1;
                        for (z=0;z<8;z++) {
                                ii=(byte)(cod&k);
                                if(ii!=0) cbuf[z]|=(1<<(x>>1));
                                k=k<<1;
                        }
                }
                // Then XORs the block with 8 key bytes, using the first and second half of the
                // 16-byte key in turn.
                for (x=0;x<8;x++) cbuf[x]^=ups_client.des_key[code][j+x];
                j+=8;if (j==16) j=0;
		sq.append(cbuf);
		// cbuf is filled with OR, so it must be zeroed before the next block.
		for(x=0;x<8;x++) cbuf[x]=0;//reset!!!
	}
	} catch (Exception e) {
		String err=e.toString().replace('\n',' ');
		if(err.startsWith("java."))
			err=err.substring(5);
		errsub=new StringQueue("\r\nSubFunction: des128 Failure while decoding DataStream!\r\n");
		errsub.append(err);
		crypt=true;
		return;
	}
	}
	}
}

/**
 * Adds each byte as a signed value (0xFF counts as -1) to the running crc; skipped in plain mode.
 */
private void crc128(byte [] daten,int length) {
	if (none) return;
	i=0;
	while (i<length) {
		crc=crc+daten[i];
		i++;
	}
}

/**
 * Returns true on mismatch, reading the expected decimal sum from the second character up to the
 * first LF. A match resets crc to 0, and a parse error sets errsub and counts as a mismatch.
 */
private boolean crc(String daten) {
	if (none) return false;
	try {
		daten=daten.substring(1,daten.indexOf(10));
		i=Integer.parseInt(daten);
		if(i!=crc) return true;
		crc=0;
	} catch (Exception e) {
		err=e.toString().replace('\n',' ');
		if(err.startsWith("java."))
			err=err.substring(5);
		errsub=new StringQueue("\r\nSubFunction: crc() FileCRC Failed!\r\n");
		errsub.append(err);
		return true;
	}
	return false;
}
}
