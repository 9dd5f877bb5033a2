/*
 * Holds the shared static state and setup for a socket-based transfer service: start() resolves
 * config, work, log and dump directories, loads keys from a compressed key file, picks a crypt
 * method, starts the server manager and optional connect log, and writes a start banner. The
 * constructors only fill the static fields that start() reads, so they must run before it. The
 * data_send methods wrap data in an upsjob and hand it to a sendState. protocoll keeps the newest
 * events first in a capped in-memory log that is mirrored to ups.log.
 */
package com.lh.upstools;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * Every field is static, so all instances share one configuration and one running service.
 */
public class ups {

/* public *********************************************************************/

public ups (int target_port, String cfgdir, String logdir) {
  // The constructors write static fields, so a later constructor call overwrites the settings of
  // an earlier one.
  ups.target_port=target_port;
  workdir="";
  isclient=false;
  cfg_path=cfgdir;
  ups.logdir=logdir;
  // A trailing separator is stripped because start() appends File.separator itself when building
  // the key paths.
  if (cfg_path.endsWith(File.separator)) cfg_path=cfg_path.substring(0,cfg_path.length()-1);
  }

public ups () {
  }

public ups (String workdir, String cfgdir, String logdir) {
  ups.workdir=workdir;
  isclient=false;
  cfg_path=cfgdir;
  ups.logdir=logdir;
  if (cfg_path.endsWith(File.separator)) cfg_path=cfg_path.substring(0,cfg_path.length()-1);
  }

public ups (int target_port, String workdir, String cfgdir, String logdir) {
  ups.target_port=target_port;
  ups.workdir=workdir;
  isclient=false;
  cfg_path=cfgdir;
  ups.logdir=logdir;
  if (cfg_path.endsWith(File.separator)) cfg_path=cfg_path.substring(0,cfg_path.length()-1);
  }

/**
 * Returns true at once if already started. Key loading must succeed before anything else starts,
 * otherwise the started flag is reset and false is returned.
 */
public static boolean start () {
  if (started) return true;
  started=true;
  exit=false;
  String sf=System.getProperty("user.dir");
  // An empty config path falls back to the current working directory, and so do the work directory
  // defaults below.
  if (cfg_path.equals("")) cfg_path=System.getProperty("user.dir");
  DkeyS=cfg_path+File.separator+"DkeyS";
  keystore=cfg_path+File.separator+"keystore";
  truststore=cfg_path+File.separator+"truststore";
  
  if (workdir.equals("")) workdir=sf+File.separator+"S_transfer";
    
  if (logdir.equals("")) logdir=workdir+File.separator+"S_log";
    
  dumpdir=workdir+File.separator+"S_dump";
    
  File wdirectory=new File(workdir);
  File ldirectory=new File(logdir);
  File ddirectory=new File(dumpdir);
  if (! wdirectory.isDirectory()) wdirectory.mkdirs();
  if (! ldirectory.isDirectory()) ldirectory.mkdirs();
  if (! ddirectory.isDirectory()) ddirectory.mkdirs();
    
  // Must run after DkeyS, keystore and truststore are set, because it opens those files.
  initializeKeys();
  if (! initialized) {
    started=false;
    exit=true;
    return false;
    }
    
  // Placed after initializeKeys because the SSL branch copies the password read from the key file
  // into the system properties.
  if (SSL) set_cryptmethod("SSL");
        
  if (thisaddress==null) {
    try {thisaddress = InetAddress.getLocalHost();
      thishostname=thisaddress.getHostName();
    }catch (Exception e) {protocoll("ups: Failure determining IP-Address\r\n"+e.toString());
      }
    }
        
	//* Start Server
	if (! server_up) {
    ups_servermanager serverManager=new ups_servermanager();
    serverManager.start();
    }
  if (connect_log) {
    if (! upslog.isactiv) {
      upslog xl=new upslog(logdir);
      xl.setPriority(3);
      xl.start();
      }
    }
	//* Initializing - End
  StringQueue sub2=new StringQueue("#\r\n--------------------------------------------------------\r\n");
  sub2.append("UPServer Date: ");
  sub2.append(date());
  sub2.append(" Start initialized");
  sub2.append("\r\nService available at <");
  if (thisaddress==null) sub2.append("Unknown");
  else sub2.append(thisaddress.toString());
  sub2.append(":"+target_port+">");
  sub2.append("\r\n"+"--------------------------------------------------------\r\n:\r\n");       
  // The leading "#" makes protocoll store the banner without the date stamp and without raising
  // the event counter.
  protocoll(sub2.toString());
  return true;
  }
  
public static String getError_state () {
  return error_state;
  }
  
/**
 * Waits at most about 20 seconds, polling once a second for server_up to drop, and returns early
 * once it does.
 */
public static void stop () {
  exit=true;
  started=false;
  shutdown();
  for (int j=0; j<20; j++) {
    if (! server_up) return;
    try {Thread.sleep(1000);} catch (Exception e) {}
    }
  }

/**
 * Only opens a plain or SSL connection to localhost on target_port and closes it again. A
 * connection failure is ignored, and the close then fails on null and is ignored too.
 */
public static void shutdown () {
  SocketFactory sof2=null;
  Socket client=null;
  try {if (ssl) sof2=SSLSocketFactory.getDefault();        
    if (! ssl) client=new Socket("localhost",target_port);
    else client=sof2.createSocket("localhost",target_port);	
    }catch (Exception e) {}
  try {client.close();} catch (Exception e) {}
  }
  
//* Data functions

public static synchronized String [][] datarequest (String [][] data, String owner) {
  System.out.println("ups.datarequest");
  String [][] request ={{"Parameter","Value"}};
  return request;
  }

public static synchronized String [][] data_request (String [] data, String owner) {
  System.out.println("ups.data_request");
  String [][] request ={{"Parameter","Value"}};
  return request;
  }

public static synchronized String data_request (String [][] data, String owner) {
  String request="Not Found in active Directorys katrwwrgsd!";
  return request;
  }

/**
 * Each call takes the next ident value, so ids stay unique only while calls go through these
 * synchronized methods. A cryptmodus of 0 leaves the sender's own crypt method unchanged.
 */
public static synchronized StringBuffer data_send (String[] data, String owner, byte cryptmodus) {
  upsjob tj=new upsjob(data,"",owner,++ident,owner);
  sendState sender=new sendState(tj,owner,target_port);
  if (cryptmodus != 0) sender.set_cryptmethod(cryptmodus);
  sender.start();
  return sender.result;
  }
  
public static synchronized StringBuffer data_send (byte[] data, String owner, byte cryptmodus) {
  upsjob tj=new upsjob(data,"",owner,++ident,owner);
  sendState sender=new sendState(tj,owner,target_port);
  if (cryptmodus != 0) sender.set_cryptmethod(cryptmodus);
  sender.start();
  return sender.result;
  }
  
public static synchronized StringBuffer data_send (String[] data, String owner, int t_port, byte cryptmodus) {
  upsjob tj=new upsjob(data,"",owner,++ident,owner);
  sendState sender=new sendState(tj,owner,t_port);
  if (cryptmodus != 0) sender.set_cryptmethod(cryptmodus);
  sender.start();
  return sender.result;
  }

public static synchronized StringBuffer data_send (byte[] data, String owner, int t_port, byte cryptmodus) {  
  upsjob tj=new upsjob(data,"",owner,++ident,owner);
  sendState sender=new sendState(tj,owner,t_port);
  if (cryptmodus != 0) sender.set_cryptmethod(cryptmodus);
  sender.start();
  return sender.result;
  }
  
public static synchronized void data_receive (String[][] mess, String filename, String owner) {
  }

public static synchronized void data_receive (byte[] data, String filename, String owner) {
  }


// Functions

public static String get_currentstate () {
  StringQueue ers=new StringQueue(256);
  ers.appendLine("\nHost:"+thisaddress+" Date:"+date());
  if (isclient) ers.append("MainRole: Client");
  else ers.append("MainRole: Server");
  if ((client_up==false)&&(server_up==false)) ers.appendLine(" non active");
  else ers.appendLine(" active");
  ers.appendLine("System State: "+ups_servermanager.threadamount+" active Thread(s)");
  ers.append("SSL used  : ");
  if (ssl) ers.append("yes\n");
  else ers.append("no\n");
  ers.append("RSA used  : ");
  if (rsa) ers.append("yes\n");
  else ers.append("no\n");
  ers.append("DES used  : ");
  // DES counts as active whenever none of the other three modes is set.
  if (! (ssl || rsa || none)) ers.append("yes\n");
  else ers.append("no\n");
  ers.append("ConnectLog: ");
  if (connect_log) ers.append("enabled\n");
  else ers.append("disabled\n");
  ers.append("ClientLog : ");
  // The ClientLog line reports the trust-list check flag, not a log setting.
  if (server_partner_check) ers.append("enabled\n");
  else ers.append("disabled\n");
  ers.appendLine("Last Event:"+error_state);
  return ers.toString();
  }
  
public static String get_lasterror () {
  return error_state;
  }

public static boolean is_alive () {
  return started;
  }
  
/**
 * The ping field is shared, so two concurrent calls can overwrite each other's reply.
 */
public static String get_ping (String t_address, int t_port) {
  ping="";
  getPing(t_address,t_port);
  return ping;
  }
  
private static void getPing(String t_address, int t_port) {
	DataInputStream input=null;
	DataOutputStream output=null;
	SocketFactory sof2=null;
	Socket client=null;
	try {if (! ssl) client=new Socket(t_address,t_port);
    else {
      sof2=SSLSocketFactory.getDefault();        
      client=sof2.createSocket(t_address,t_port);
  	  }
    // A 20 second read timeout keeps the reply read from blocking forever.
    client.setSoTimeout(1000*20); 	            
	  input=new DataInputStream(new BufferedInputStream(client.getInputStream()));
  	output=new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));		
  	// Sends an int length followed by the constant p. The reply is read as a short length followed
  	// by that many bytes.
  	output.writeInt(p.length());
  	output.writeBytes(p);
    output.flush();
  	byte[] bb=new byte[input.readShort()];
  	input.readFully(bb);
  	ping=new String(bb);
  	}catch (Exception e) {ping=e.toString();
  	  }
  	try {input.close();
  	  output.close();
  	  client.close();
  	  }catch (Exception e) {}
	}
  
public static void set_timeout (int timeout) {
  // The argument is in minutes. For example, 5 becomes 300000 ms.
  time_out=timeout*60*1000;
  }

public static void set_cryptmethod (String method) {
  // Each branch clears the other three flags, so at most one mode is set after a recognised name.
  // An unknown name, or one that is already active, leaves the flags as they are.
  if (method.equals("SSL")&&(! ssl)) {
    // The key store and trust store share the single password taken from the key file, so this
    // needs initializeKeys to have run.
    Security.addProvider(new Provider());
    System.setProperty("javax.net.ssl.keyStore",keystore);
    System.setProperty("javax.net.ssl.keyStorePassword",password);
    System.setProperty("javax.net.ssl.trustStore",truststore);
    System.setProperty("javax.net.ssl.trustStorePassword",password);
    ssl=true;
    rsa=false;
    des=false;
    none=false;
    }
  else if (method.equals("RSA")&&(! rsa)) {
    if (! rsa_enabled) {protocoll("RSA-Cryptmethod not available, no Keys detected!");
      }
    else {
      rsa=true;
      des=false;
      none=false;
      ssl=false;
      }
    }
  else if (method.equals("DES")&&(! des)) {
    des=true;
    ssl=false;
    rsa=false;
    none=false;
    }
  else if (method.equals("NONE")) {
    none=true;
    ssl=false;
    rsa=false;
    des=false;
    }
  System.out.print("SSL used: ");
  if (ssl)System.out.print("yes\n");
  else System.out.print("no\n");
  System.out.print("RSA used: ");
  if (rsa) System.out.print("yes\n");
  else System.out.print("no\n");
  System.out.print("DES used: ");
  if (ups.ssl || ups.rsa ||ups. none) System.out.print("no\n");
  else System.out.print("yes\n");
  }
  
public static void set_connectlog (boolean enabled) {
  connect_log=enabled;
  }
  
public static void set_address (InetAddress address) {
  thisaddress=address;
  try {thishostname=thisaddress.getHostName();
  }catch (Exception e) {protocoll("ups: Failure determining IP-Address\r\n"+e.toString());
    }
  }

public static void set_trustlist (boolean enabled) {
  // The list is loaded before the flag is set, so the check never runs with an empty list.
  if (enabled) getclientLst();
  server_partner_check=enabled;
  }
  
public static synchronized void protocoll (String errorstr) {
  // Normal events get a date and a counter. A "#"-prefixed text is stored verbatim without its
  // marker and is not counted.
  if (! errorstr.startsWith("#")) {
    err_count++;
    error_state="\r\nUPS Date: "+date()+"  EventCounter: "+err_count+"\r\n"+errorstr+"\r\n:";
    }
  else error_state=errorstr.substring(1);
  RandomAccessFile raf=null;
  try {raf=new RandomAccessFile(logdir+File.separator+"ups.log","rw");
    // The existing ups.log is read into the buffer only once per run. After that the buffer alone
    // is the source, and it is rewritten from file offset 0.
    if (! p_up) {
      p_up=true;
      int len=(int) raf.length();
      byte [] buf=new byte[len];
      raf.readFully(buf,0,len);
      protokol.append(buf);
      raf.seek(0);
      }
    // New entries go to the front, so the log reads newest first, and truncation drops the oldest
    // text.
    protokol.insert(0,error_state);
    // The cap equals the buffer's initial capacity of 128*1024 characters.
    if (protokol.length()>131072) protokol.setLength(131072);
    raf.write(protokol.getBytes(),0,protokol.length());
    }catch (Exception e) {}
  try {raf.close();
    }catch (Exception e) {}
  }

public static String date () {
  String jahr, monat, tag, stunde, minute, sekunde, p=".";
  GregorianCalendar calendar=new GregorianCalendar();
  for (jahr=""+calendar.get(Calendar.YEAR);jahr.length()<4;jahr="0"+jahr) {}
  monat=""+(1+calendar.get(Calendar.MONTH));
  if (monat.length()==1) monat="0"+monat;
  tag=""+calendar.get(Calendar.DAY_OF_MONTH);
  if (tag.length()==1) tag="0"+tag;
  int h=calendar.get(Calendar.HOUR);
  // HOUR runs 0 to 11, so adding 12 in the afternoon gives a 24-hour value. For example, HOUR 3
  // with PM gives 15.
  if (calendar.get(Calendar.AM_PM)!=0) h=h+12;
  if (h<10) stunde="0"+h;
  else stunde=""+h;
  minute=""+calendar.get(Calendar.MINUTE);
  if (minute.length()==1) minute="0"+minute;
  sekunde=""+calendar.get(Calendar.SECOND);
  if (sekunde.length()==1) sekunde="0"+sekunde;
  // The result has the form dd.MM.yyyy HH.mm.ss, using dots in the time as well.
  return tag+p+monat+p+jahr+" "+stunde+p+minute+p+sekunde;
  }

//* Variables
static boolean connect_log;
static boolean server_partner_check;
static boolean call;
static boolean locked;
static boolean initialized;
static boolean rsa;
static boolean ssl;
public static boolean SSL;
/**
 * DES is the default mode until set_cryptmethod picks another.
 */
static boolean des=true;
static boolean none;
static boolean started;
static boolean exit;
static boolean isclient;
static boolean server_up;
static boolean client_up;
static boolean watchdog_up;
/**
 * Set by protocoll once ups.log has been loaded into protokol.
 */
static boolean p_up; //protokolfile istgeöffnet
static String ttarget_address;
static String error_state;
static String server_address;
static boolean swap_on;
static boolean rsa_enabled;
static boolean rsa_long;
static boolean clog_on;
/**
 * Default port, used by start, shutdown and the two data_send overloads that take no port.
 */
static int target_port=12100;
static int err_count;
static int ident;
static int time_out;

final static String p="EFCA65F9F1653F00B139F27C0AF8FC00";
/**
 * Holds pairs of bounds into fr and to, one pair for each replacement pass in dec.
 */
final static int [] to_fr={0,3,3,6,6,20};
final static char [] fr={'G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U',
                                 'V','W','X','Y','Z'};
final static String [] to={"00","FF","80","GG","HH","II","10","20","30","40","50","60",
                                   "70","90","A0","B0","C0","D0","E0","F0"};
final static char [] hd={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

final static String err1="Connection broken!";
final static String err2="Authentifikation Failed!";
final static String err3="Handshake Failed!3\033";
final static String err4="Unknown HeaderFormat!4\033";
final static String err5="Unknown CryptFormat!5\033";
final static String err6="Unknown CommandFormat!6\033";
final static String err7="CRC Failed!7\033";

//keys
static String DkeyS;
static String keystore;
static String truststore;

//config
static String cfg_path="";
static String workdir="";
static String ping="";

//log
static String logdir="";
static String dumpdir="";

//protokol
static int error_amount=6;
static String [] clientlist;
/**
 * Holds the in-memory copy of ups.log, newest entry first.
 */
static StringQueue protokol=new StringQueue(128*1024);
public static InetAddress thisaddress=null;
static String thishostname="";

//* keys
static SecureRandom rdm=new SecureRandom();

//* des
static byte[][] des_key;
static String[][] rsa_key;
static int [] des_sum;
static int [] rsa_sum;
static short rsa_keysize;
static short rsa_rowlen;

//* tmp
static String password;
/**
 * Only its first 16 characters are used, as key row 0, so it must be at least that long.
 */
final static String auth_key="ProfiFormsSpooler";

//* PCP
static String t_name="-none";
static String t_pw="";
static String t_address="";
static String t_port="12100";

//private

private static void initializeKeys () {
  // Reads the key file as lines: a header, an encoded password, 255 encoded 16-character DES keys,
  // a footer and a checksum line. An optional RSA block with the same framing may follow. Any
  // failure is logged and leaves initialized false.
  int crc=0;
  initialized=false;
  rsa_enabled=false;
  rsa_long=false;
  String sub="";
  // Row 0 always comes from auth_key and is not part of the file checksum.
  des_key=new byte[256][16]; //0=auth key, 1..255 from keyfile
  des_sum= new int[256];
  for (int i=0; i<16; i++) {des_key[0][i]=(byte) auth_key.charAt(i);
    des_sum[0]+=des_key[0][i];
    }
  File dkeyfile=new File(DkeyS);
  File skeyfile=null;
  if (! isclient) skeyfile=new File(keystore);
  else skeyfile=new File(truststore);
  // A missing or unreadable SSL key file is only logged and does not stop initialization.
  if (! skeyfile.isFile()) {
    protocoll("SSL Keyfile not Found: "+skeyfile.getAbsolutePath());
    }
  else if (! skeyfile.canRead()) {
    protocoll("Cannot read SSl Keyfile: "+skeyfile.getAbsolutePath());
    }
  try {if (! dkeyfile.isFile()) throw new Exception("Keyfile not Found: "+dkeyfile.getAbsolutePath());
    if (! dkeyfile.canRead()) throw new Exception("Cannot read Keyfile: "+dkeyfile.getAbsolutePath());
    Inflater inf=new Inflater();
    // The file is deflate-compressed and is inflated fully into memory before parsing.
    InflaterInputStream iis=new InflaterInputStream(new FileInputStream(dkeyfile),inf,8192);
    StringQueue raf=new StringQueue((int) dkeyfile.length()*2);
    byte [] buf=new byte[4096];
    try {while ((crc=iis.read(buf))>0) {raf.append(buf,0,crc);}
    } finally {iis.close();
      inf.end();
      }
    // crc held the last read count. It is reset here so it can accumulate the key checksum.
    crc=0;
    if (! (raf.getNext('\n')).equals("-----BEGIN KEY CERTIFICATE-----")) throw new Exception("Invalid Keyfile");
    password=dec(raf.getNext('\n'));
    for (int k=1; k<256; k++) {
      sub=dec(raf.getNext('\n'));
      // Characters are cast to signed bytes before summing, so values above 127 add negatively to
      // crc and des_sum.
      for (int i=0; i<16; i++) {des_key[k][i]=(byte) sub.charAt(i);
        crc+=des_key[k][i];
        des_sum[k]+=des_key[k][i];
        }
      }
    if (! (raf.getNext('\n')).equals("-----END KEY CERTIFICATE-----")) throw new Exception("Invalid Keyfile");
    sub=raf.getNext('\n');
    // Initialization succeeds only if the summed key bytes match the decoded checksum line.
    initialized=get_crc(sub,crc);
    
//add RSA-Key if exists
    if (initialized) {
      // If present, an RSA block re-clears initialized, so it must also pass its own checksum.
      if ((raf.getNext('\n')).equals("-----BEGIN KEY CERTIFICATE-----")) {
        StringQueue key=new StringQueue(256);
        rsa_key=new String[256][3];
        rsa_sum=new int[256];
        crc=0;
        initialized=false;
        rsa_keysize=Short.parseShort(dec(raf.getNext('\n')));
        rsa_rowlen=Short.parseShort(dec(raf.getNext('\n')));
        // A key size above 768 marks the key as long.
        if (rsa_keysize>768) rsa_long=true;
        for (int k=0; k<256; k++) {
          key.append(raf.getNext('\n'));
          // The RSA checksum sums the raw, still-encoded line characters. Each line is then split
          // on ESC into three decoded parts.
          for (int j=0; j<key.length(); j++) {crc+=key.charAt(j);
            rsa_sum[k]+=key.charAt(j);
            }
          for (int i=0; i<3; i++) {rsa_key[k][i]=dec(key.getNext('\033'));
            }
          key.deleteAll();
          }
        if (! (raf.getNext('\n')).equals("-----END KEY CERTIFICATE-----")) throw new Exception("Invalid Keyfile");
        sub=raf.getNext('\n');
        initialized=get_crc(sub,crc);
        rsa_enabled=true;
        }
      }
    }catch (Exception e) {protocoll("InitializeKeys failed!\r\nKeyfile:"+dkeyfile.getAbsolutePath()+"\r\n"+e.toString());
      }
  if (! initialized) System.out.println("Key Initialization failed!");
  }
  
private static boolean get_crc (String sub, int crc) {
  int filecrc=0;
  // Expects "<CRC32:...>". The inner text is decoded and must end in a newline before the number
  // is parsed and compared with crc.
  if (sub.startsWith("<CRC32:")) {
    sub=sub.substring(7);
    if (sub.endsWith(">")) {
      sub=sub.substring(0,sub.length()-1);
      sub=dec(sub);
      if (sub.endsWith("\n")) {
        filecrc=Integer.parseInt(sub.substring(0,sub.length()-1));
        if (crc==filecrc) return true;
        protocoll("InitializeKeys failed, ChecksumError!\r\n");
        }
      }
    }
  // A parsed file checksum of 0 or a malformed line gets this second message. A nonzero mismatch
  // logs only the checksum error above.
  if (filecrc==0) {protocoll("Failed to get Checksum, Invalid Keyfile :"+new File(DkeyS).getAbsolutePath());
    }
  return false;
  }

/**
 * Reverses an encoding in four steps: unscramble character order, map letters back, expand marker
 * letters into hex pairs, then rebuild characters from 7-byte blocks.
 */
private static String dec (String pword) {
  int mask=pword.length();
  char c=0;
  StringBuffer sb=new StringBuffer();
  sb.setLength(mask);
  int z;
  // Even positions fill from the front and odd positions from the back. For example, "abcdef"
  // becomes "acefdb".
  for (z=0; z<mask; z++) {
    int k=z/2;
    if (z%2==0) sb.setCharAt(k,pword.charAt(z));
    else sb.setCharAt(mask-k-1,pword.charAt(z));
    }
  // A leading 'a' is dropped. Then every character above 'd' is shifted down by 55, for example
  // 'z' (122) becomes 'C' (67).
  if (sb.charAt(0)=='a') sb.deleteCharAt(0);
  for (z=0; z<sb.length(); z++) {
    if ((c=sb.charAt(z))>'d') sb.setCharAt(z,(char)(c-55));
    }
  byte cod;
  cod=2;
  // Runs three passes with cod set to 2, 1 and 0. Each pass replaces characters from its slice of
  // fr with the two-character string at the same index in to.
  while (cod>-1) {
    z=0;
    while (z<sb.length()) {
      c=sb.charAt(z);
      for (int k=to_fr[cod*2]; k<to_fr[cod*2+1]; k++) {
        if (c==fr[k]) {sb.replace(z,z+1,to[k]);
          break;
          }
        }
      z++;
      }
    cod--;
    }
  pword=sb.toString();
  sb.delete(0,sb.length());
  // Each block of 14 hex digits gives 7 bytes and yields 8 characters. A length that is not a
  // multiple of 14 throws, and the error is logged.
  try {while (pword.length()>0) {
    char [] val=new char[8];
    for (int k=0; k<14; k=k+2) {
      z=Integer.parseInt(pword.substring(k,k+2),16);
      if (z<128) cod=(byte) z;
      else cod=(byte) (z-256);
      mask=1;
      for (z=0; z<8; z++) {
        // Bit z of byte k/2 becomes bit k/2 of output character z. For example, a block of "01"
        // followed by six "00" sets only bit 0 of the first character.
        if ((byte) (cod&mask)!=0) val[z]|=1<<((k+2)/2)-1;
        mask<<=1;
        }
      }
    sb.append(val);
    pword=pword.substring(14);
    }
  // The whole result is reversed, then cut at its first NUL character unless that NUL is at index
  // 0.
  sb.reverse();
  }catch (Exception e) {protocoll("dec: Password corrupted\r\n"+e.toString());
    }
  pword=sb.toString();
  if ((z=pword.indexOf(0))>0) pword=pword.substring(0,z);
  return pword;
  }

/**
 * Reads Client.lst from the current directory, not from cfg_path.
 */
private static void getclientLst () {
  File cfile=new File("Client.lst");
  StringQueue sq=new StringQueue(256);
  boolean ip;
  int j=0;
  if (cfile.canRead()) {RandomAccessFile raf=null;
    try {raf=new RandomAccessFile(cfile,"r");
      while ((raf.getFilePointer())<raf.length()) {sq.appendLine(raf.readLine().trim());
        j++;
        }
    }catch (Exception e0) {protocoll("getclientlst: reading Client.lst Failed!\r\n"+e0.toString());
      }
    try {raf.close();
      }catch (Exception fd) {}
    }
  // The array gets one more slot than lines read and is filled from the top down. The first line
  // lands at the highest index, and index 0 gets whatever getNext returns once the lines are used
  // up.
  j++;
  clientlist=new String[j];
  String sub;
  while (j-->0) {ip=true;
    sub=sq.getNext('\n');
    for (int i=0; i<sub.length(); i++) {
      if (((sub.charAt(i)<'0')||(sub.charAt(i)>'9'))&&(sub.charAt(i)!='.')) {ip=false;
        break;
        }
      }
    if (ip) clientlist[j]="I"+sub;
    else clientlist[j]="H"+sub;
    }
  }

}
