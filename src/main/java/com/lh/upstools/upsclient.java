/*
 * Sends one upsjob to a server on its own thread and reports the outcome. run first sends an
 * authentication line encrypted with key entry 0. After a zero status byte it sends the job text
 * under the key picked by authentificate, then either a checksum alone or a file header and the
 * file as a deflated stream of encrypted chunks. When a reply is requested, it decrypts and checks
 * the server's message. Each cipher step leaves its output in sq, and crc sums bytes across steps
 * until csum or crc zeroes it. The outcome goes to result or response, and a notify on that object
 * wakes the waiting thread.
 */
package com.lh.upstools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.util.ArrayList;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

class upsclient extends Thread {
	int i=0, len, code, t_port;
	/**
	 * Chunk size for file reads: it drops to 2048 for RSA, shrinks for the last chunk and grows to
	 * fit a longer reply.
	 */
	int bufsize=32768;
	/**
	 * zip is the deflate level, 0 (store only) unless set_compression is called.
	 */
	int crc=0, zip=0;
	final int bufmax = bufsize-1024;
	byte alternate_mod=0,loop=0;
	boolean fileopen,success=true,error,streamopen,crypt,crequest,ebc,none,hello,indirect=false,abort=false;
	private String fname="", t_address;
	File fs; private DataInputStream raf=null;
	private DataOutputStream boutput;
	private DataInputStream binput;
	private DeflaterOutputStream dos;
	private BufferedOutputStream bout;
	private byte[] netbuf;
	private upsjob tj;
	private StringQueue sq,ers,errsub,data=new StringQueue(512);
	private BigInteger db,dbc,ex,d,pq;
	private SocketFactory sof2=null;
	private Socket client=null;
	StringBuffer result = new StringBuffer(64);
	String err="", message="";
	ArrayList response;
	
	public upsclient(upsjob tj, String target_address, int target_port) {
		this.tj=tj;
		t_address=target_address;
		t_port=target_port;
	}
	
	/**
	 * The fourth argument is stored as indirect; this form always waits for a reply and collects
	 * the outcome in response.
	 */
	public upsclient(upsjob tj, String target_address, int target_port, boolean direct) {
		this.tj=tj;
		t_address=target_address;
		t_port=target_port;
		indirect=direct;
		crequest=true;
		response= new ArrayList(2);
	}

	public void run() {
		// Jobs from upsjob's String[] constructor end in 'R' and so always wait for a reply.
		if(tj.daten.charAt(tj.daten.length()-1)=='R')	crequest=true;
		fname=tj.filename;
		// A leading '-' is stripped, and "none" means that no file is sent.
		if(fname.startsWith("-")) fname=fname.substring(1);
		if(fname.equals("none")) fname="";
		try {
			if(!fname.equals("")) {
				fs = new File(fname);
				if(!fs.isFile())								throw new Exception("File: "+fname+" not found!");
				if(!fs.canRead())							throw new Exception("File: "+fname+" no read access!");
			}
			netbuf= new byte[bufsize];
			sq = new StringQueue(bufsize);
			if(ups_client.ssl&&(alternate_mod==3||alternate_mod==0)) {
				sof2= SSLSocketFactory.getDefault();
				client=sof2.createSocket(t_address,t_port);
			} else
				client = new Socket(t_address, t_port);
			client.setSoTimeout(ups_client.time_out);
			binput = new DataInputStream(new BufferedInputStream(client.getInputStream(),4096));
			bout = new BufferedOutputStream(client.getOutputStream(),bufsize*4);
			boutput = new DataOutputStream(bout);
			streamopen=true;
			String auth = authentificate();
			// The count includes the NUL appended after the text.
			data.appendLine(Integer.toString(auth.length()+1));
			data.append(auth);
			data.append('\000');
			data.appendLine(tj.time=ups_client.date());
			// The handshake always uses key entry 0, whatever code holds; hello is still false, so
			// "#" mode does not skip it.
			des128(data.getBytes(),data.length(),true,0);
			boutput.writeInt(sq.length());
			boutput.write(sq.getBytes(),0,sq.length());
			boutput.flush();
			Thread.yield();
			// The server answers with one status byte: 0 continues, and 1 to 5 name a failure.
			switch(i=binput.read()) {
				case 0: break;
				case 1: throw new Exception("Authentifikation failed!");
				case 2: throw new Exception("Key Index failed!");
				case 3: throw new Exception("RSA Key not defined!");
				case 4: throw new Exception("Key Checksum failed!");
				case 5: throw new Exception("AuthentifikateOperation failed!");
				default:	throw new Exception("Handshake Failed!"+", RC="+i);
			}
			// From here on, "#" mode makes des128 pass data through unencrypted.
			hello=true;
			if(code<0) {
				// Row -code of rsa_key: column 2 is the modulus, column 1 the encrypting exponent
				// and column 0 the decrypting one.
				pq = new BigInteger(ups_client.rsa_key[-code][2]);
				ex = new BigInteger(ups_client.rsa_key[-code][1]);
				d  = new BigInteger(ups_client.rsa_key[-code][0]);
			}
			data.deleteAll();
			data.appendLine(Integer.toString(tj.daten.length()+1));
			data.append(tj.daten.getBytes(),0,tj.daten.length());
			data.append('\000');
			// Padding here lets crc128 sum exactly the bytes des128 will encrypt.
			while((data.length()%16)!=0)
				data.append('\000');
			crc128(data.getBytes(),data.length());
			// RSA rows longer than 16 need the text to fill whole rows, as des128 copies
			// rsa_rowlen bytes per block.
			if(code<0&&ups_client.rsa_rowlen>16)
				checkLength(data);
			des128(data.getBytes(),data.length(),true,code);
			boutput.writeInt(sq.length());
			boutput.write(sq.getBytes(),0,sq.length());
			// Status 0 means only the checksum follows; 27 announces a file header.
			if(fname.equals("")) {
				boutput.write(0);
				boutput.write(csum());
				boutput.flush();
			} else {
				boutput.write(27);
				data.deleteAll();
				File fin = new File(fname);
				raf = new DataInputStream(new BufferedInputStream(new FileInputStream(fin),bufsize*4));
				fileopen=true;
				long l,dlen = fin.length();
				// The header holds the byte length, the local host name, '_', 'D' when the job is
				// completed, and the ident.
				data.appendLine(Long.toString(dlen));
				data.append(ups_client.thishostname);
				data.append('_');
				if(tj.completed) data.append('D');
				data.appendLine(Integer.toString(tj.ident));
				crc128(data.getBytes(),data.length());
				if(code<0&&ups_client.rsa_rowlen>16)
					checkLength(data);
					des128(data.getBytes(),data.length(),true,code);
					boutput.writeInt(sq.length());
					boutput.write(sq.getBytes(),0,sq.length());
					boutput.write(csum());
					boutput.flush();
					if((i=binput.read())!=0) throw new Exception("Handshake Failed!"+", RC="+i);
					l=0;
					// Everything after this goes through the deflater into the same buffered
					// socket output.
					dos = new DeflaterOutputStream(bout, new Deflater(zip),bufsize*2);
					// RSA blocks are sent in smaller chunks
					if(code<0) bufsize=2048;
					for(;;) {
						if(abort) throw new Exception("UserAbort");
						// The last chunk shrinks to what is left: with bufsize 32768 and dlen
						// 40000, the second pass gets l=65536 and
						// bufsize=32768+(40000-65536)=7232.
						if((l+=bufsize)>dlen) bufsize=(int)(bufsize+(dlen-l));
						raf.readFully(netbuf,0,bufsize);
						crc128(netbuf,bufsize);
						des128(netbuf,bufsize,true,code);
						// Each chunk is a 4-byte length and its ciphertext, inside the deflated
						// stream.
						dos.write(magnitude(sq.length()));
						dos.write(sq.getBytes(),0,sq.length());
						// If result or response already holds text, the next pass throws
						// UserAbort, unless this was the last chunk.
						if(indirect) {
							if(response.size()>0) abort=true;
						} else
							if(result.length()>0) abort=true;
						if(l<dlen) continue;
						data.deleteAll();
						dos.write(csum());
						dos.finish();
						dos.flush();
						boutput.flush();
						break;
					}
				}
				if(crequest) {
					if((i=binput.readInt())>bufsize)
						netbuf= new byte[bufsize=i];
					binput.readFully(netbuf,0,i);
					des128(netbuf,i,false,code);
					if(crypt) 	throw new Exception("Unknown CryptFormat!5\33");
					crc128( sq.getBytes() , sq.length());
					// The first line is a count: with "5\nabcd" plus NUL padding, i becomes 2 and
					// len 7, the byte at index 7 must be 0, and message is "abcd".
					i=sq.indexOf(0,'\n');
					len=Integer.parseInt(sq.substring(0,i++));
					len+=i;
					if(sq.charAt(len)!=0) {
						// A malformed reply is answered with status 1 and fails the job without an
						// exception.
						boutput.write(1);
						success=false;
					} else {
						message=sq.substring(sq.indexOf(0,'\n')+1,len-1);
						i=binput.readInt();
						binput.readFully(netbuf,0,i);
						des128(netbuf,i,false,code);
						if(crypt) 	throw new Exception("Unknown CryptFormat!5\33");
						// The second block holds the "#<sum>" line, which is compared with the sum
						// of the decrypted reply.
						if(crc(sq.toString()))	throw new Exception("FileCRC Failed!7\33");
						boutput.write(0);
						if(!indirect)	System.out.println(message);
					}
					boutput.flush();
				}
				// In the closing exchange the server sends 0 and the client echoes 0.
				if((i=binput.read())==0)
					boutput.write(0);
				else
					throw new Exception("Handshake Failed!"+", RC="+i);
		} catch(Exception e) {
			success=false;
			err = e.toString().replace('\n',' ');
			if(err.startsWith("java."))
				err=err.substring(5);
			if(!abort) {
				// messages ending in <digit>ESC carry the return code sent to the server
				i=9;
				// The text "FileCRC Failed!7" plus ESC sends 7 and loses its last two characters;
				// without an ESC 9 is sent, and 10 when the digit does not parse.
				if(err.charAt(err.length()-1)=='\33') {
					try {
						i=Byte.parseByte(err.substring(err.length()-2,err.length()-1));
					} catch (Exception exc) {
						i=10;
					}
					err=err.substring(0,err.length()-2);
				}
				try {
					boutput.write(i);
					boutput.flush();
				} catch(Exception e1) {
				}
			} else {
				try {
					// An abort ends the stream with a length of -1 instead of sending a status
					// byte.
					dos.write(magnitude(-1));
					dos.finish();
					dos.flush();
					boutput.flush();
				} catch(Exception e1) {
				}
			}
			result.append(err);
			if(errsub!=null)	result.append(errsub.toString());
		}
		try {
			if(fileopen) {
         	raf.close();
				dos.close();
			}
			if(streamopen) {
				boutput.close();
				binput.close();
				bout.close();
			}
			client.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		if(result.length()==0&&!success)
			result.append("*** Handshake failed ***");
		if(!indirect) {
			synchronized(result) {
				result.notify();
			}
		} else {
			// The first entry is the error text, empty on success; the second is message split
			// into pairs.
			response.add(result.toString());
			response.add(convert(message));
			synchronized(response) {
				response.notify();
			}
		}
	}

	/**
	 * Encrypts "#<crc>" plus a newline with the current key and returns it behind a 4-byte length.
	 * Zeroing crc starts a fresh sum, and data is cleared.
	 */
	private byte[] csum() {
		data.deleteAll();
		data.appendLine("#"+crc);
		des128(data.getBytes(),data.length(),true,code);
		data.deleteAll();
		data.append(magnitude(sq.length()));
		data.append(sq.getBytes(),0,sq.length());
		crc=0;
		return data.getArray(0,data.length());
	}

	/**
	 * Big-endian, the layout of DataOutputStream.writeInt; -1 gives four 0xFF bytes.
	 */
	private byte[] magnitude(int i) {
		byte[] mag=new byte[4];
		mag[0]=(byte)(i>>24);
		mag[1]=(byte)(i>>16);
		mag[2]=(byte)(i>>8);
		mag[3]=(byte)i;
		return mag;
	}

	/**
	 * code becomes a random byte in 1..255: positive values stay, 0 becomes 127 and -128 becomes
	 * 255. It is negated for RSA in mode 2, or in mode 0 with ups_client.rsa. Mode 4, or mode 0
	 * with ups_client.none, adds "#" and sets none. The line ends with the ident and the checksum
	 * stored for that key.
	 */
	private String authentificate() {
		String s="";
		code=(byte)ups_client.rdm.nextInt();
		if(code<=0) code=-code+127;
		if(alternate_mod==0) {
			if(ups_client.rsa) code=-code;
			if(ups_client.none) {
				s="#";
				none=true;
			}
		} else {
			if(alternate_mod==2) code=-code;
			if(alternate_mod==4) {
				s="#";
				none=true;
			}
		}
		if(code<0)
			i=ups_client.rsa_sum[-code];
		else
			i=ups_client.des_sum[code];
		return s+code+";ProfiForms"+ups_client.thishostname+'\33'+tj.ident+'\33'+i+'\n';
	}

	private void checkLength(StringQueue sqs) {
		while(sqs.length()%ups_client.rsa_rowlen!=0)
			sqs.append('\0');
	}

	// negative code selects an RSA key, otherwise a key table entry with bit transposition to hex
	private void des128(byte[] buffer, int end, boolean enc, int code) {
		sq.deleteAll();
		if(none&&hello) {
			sq.append(buffer,0,end);
			return;
		}
		int i;
		// The zero padding is written into buffer itself, so the array needs room up to end
		// rounded up to 16.
		if(enc&&(i=end%16)!=0) {
			int k;
			for(k=end;k<(end+16-i);k++)
				buffer[k]=0;
			end=k;
		}
		if(code<0) {
			if(enc) {
				byte[] data = new byte[ups_client.rsa_rowlen];
				// Each row is read as unsigned, raised to ex mod pq and written with its length,
				// using two bytes when rsa_long is set; a 1024-bit result gives k=129, the size
				// toByteArray returns.
				for(int i1=0;i1<end;i1+=data.length) {
					System.arraycopy(buffer,i1,data,0,data.length);
					db=new BigInteger(1,data);
					dbc=db.modPow(ex,pq);
					int k=1+dbc.bitLength()/8;
					if(ups_client.rsa_long)
						sq.append((char)(k>>8));
					sq.append((char)k);
					sq.append(dbc.toByteArray());
				}
			} else {
				// Reads the length, decrypts that many bytes, left-pads to rsa_rowlen with NULs
				// and drops a leading sign byte.
				for(int i1=0,k;i1<end;) {
					if((k=buffer[i1])<0)
						k+=256;
					if(ups_client.rsa_long) {
						k<<=8;
						if(buffer[++i1]<0)
							k+=256+buffer[i1];
						else
							k|=buffer[i1];
					}
					byte[] data = new byte[k];
					System.arraycopy(buffer,i1+1,data,0,k);
					i1+=(k+1);
					dbc = new BigInteger(data);
					db = dbc.modPow(d,pq);
					data=db.toByteArray();
					for(k=data.length;k<ups_client.rsa_rowlen;k++)
						sq.append('\0');
					if(k==ups_client.rsa_rowlen)
						sq.append(data);
					else
						sq.append(data,1,data.length);
				}
			}
		} else {
			int count=0;
			byte cod=0;
			if(enc) {
				// Each 8-byte group is XORed in place with one half of the 16-byte key row, the
				// halves taking turns. It is then transposed: output byte z takes bit z of byte k
				// into bit k, written as two hd characters, so 8 bytes give 16 characters.
				for(int i1=0;i1<end;i1+=8) {
					int k;
					for(k=0;k<8;k++)
						buffer[i1+k]^=ups_client.des_key[code][count+k];
					count+=8;
					if(count==16) count=0;
					for(int z=0,mask=1;z<8;z++) {
						for(k=0;k<8;k++) {
							if((buffer[i1+k]&mask)!=0) cod|=(1<<k);
						}
						sq.append(ups_client.hd[(cod&0xf0)>>4]);
						sq.append(ups_client.hd[cod&0xf]);
						mask<<=1;
						cod=0;
					}
				}
			} else {
				byte[] cbuf=new byte[8];
				try {
					// Decoding reads 8 base-16 pairs per 16 characters, scatters the bits back and
					// XORs out the same key half, so hd must hold matching hex digits.
					for(int i1=0;i1<end;i1+=16) {
						int k,z;
						for(k=0,z=0;k<16;k+=2) {
							z=Integer.parseInt(new String(buffer,i1+k,2),16);
							if(z<128)
								cod=(byte)z;
							else
								cod=(byte)(z-256);
							int mask=1;
							for(z=0;z<8;z++) {
								if((byte)(cod&mask)!=0)	cbuf[z]|=(1<<(k>>1));
								mask<<=1;
							}
						}
						for(k=0;k<8;k++)
							cbuf[k]^=ups_client.des_key[code][count+k];
						count+=8;
						if(count==16)
							count=0;
						sq.append(cbuf);
						for(k=0;k<8;k++)
							cbuf[k]=0;
					}
				} catch (Exception e) {
					// A decoding failure does not throw; it sets crypt and errsub, which run
					// checks afterwards.
					String err = e.toString().replace('\n',' ');
					if(err.startsWith("java."))	err=err.substring(5);
					errsub = new StringQueue("SubFunction: des128 Failure while decoding DataStream!\r\n");
					errsub.append(err);
					crypt=true;
				}
			}
		}
	}

	/**
	 * Adds signed bytes, so 0x01 then 0xFF sums to 0.
	 */
	private void crc128(byte[] daten, int laenge) {
		if(none) return;
		for(i=0;i<laenge;i++)
			crc+=daten[i];
	}

	/**
	 * Returns true on failure: the text between the first character and the newline must equal
	 * crc, which is then zeroed; "#" mode always passes.
	 */
	private boolean crc(String daten) {
		if(none) return false;
		try {
			daten=daten.substring(1,daten.indexOf('\n'));
			i=Integer.parseInt(daten);
			if(i==crc)
				crc=0;
			else
				return true;
		} catch (Exception e) {
			err = e.toString().replace('\n',' ');
			if(err.startsWith("java."))
				err=err.substring(5);
			errsub = new StringQueue("\r\nSubFunction: crc() FileCRC Failed!\r\n");
			errsub.append(err);
			return true;
		}
		return false;
	}

	/**
	 * Pairs consecutive ESC-separated pieces into rows.
	 */
	private String[][] convert(String sub) {
		StringQueue sq=new StringQueue(sub);
		String[] s= sq.toArray('\33');
		String[][] str= new String[s.length/2][2];
		for(i=0;i<s.length;i+=2) {
			str[i/2][0]=s[i];
			str[i/2][1]=s[i+1];
		}
		return str;
	}

	/**
	 * Mode 2 forces RSA and mode 4 "#" mode; SSL needs mode 0 or 3.
	 */
	public void set_cryptmethod(byte modus) {
		alternate_mod=modus;
	}
	/**
	 * Takes effect only if called before run builds the deflater.
	 */
	public void set_compression() {
		zip=Deflater.DEFAULT_COMPRESSION;
	}
}
