/*
 * Sends jobs, requests and pings to a remote listener, and creates and loads the compressed key
 * file that the transfers rely on. main turns dash options into a mode plus a rebuilt parameter
 * array: the command comes first, then an optional "-ssl" or "-rsa" entry, then host, port and
 * file entries, each with a leading dash. sendjob, sendrequest and sendping index into that array
 * through an offset p. All state is static and shared: crypt-mode flags, paths derived from
 * cfg_path and workdir, and the key tables filled by initializeKeys. initializeKeys must have set
 * initialized before any send proceeds. enc and dec convert strings to and from the text form used
 * inside the key file.
 */
package com.lh.upstools;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class ups_client {

  /**
   * Default port used by main and by the data_send overloads that take no port.
   */
  static int target_port = 12100;

  /**
   * Set only by initializeKeys, and only after the key file's checksum lines match; every send
   * path checks it first.
   */
  static boolean initialized;

  /**
   * ssl, rsa, des and none act as one mode selector: each branch of set_cryptmethod sets one of
   * them true and the rest false, and des starts out true.
   */
  static boolean ssl;

  /**
   * When true, start() switches the crypt mode to SSL after the keys are loaded.
   */
  public static boolean SSL;

  static boolean rsa;

  /**
   * Set by set_trustlist; in this file it is read only for the get_currentstate report.
   */
  static boolean server_partner_check;

  static boolean des = true;

  static boolean none;

  /**
   * started makes start() return early on repeated calls; exit is raised by stop() and by a failed
   * start().
   */
  static boolean started;

  static boolean exit;

  /**
   * While this is false, start() launches a receiveJobstate thread, and stop() waits for it to
   * turn false.
   */
  static boolean rjs_up;

  static boolean p_up;

  static boolean fast;

  /**
   * Reported as the last event by get_currentstate and returned by get_lasterror.
   */
  static String error_state;

  /**
   * Becomes true only when initializeKeys finds and parses an RSA section; set_cryptmethod("RSA")
   * refuses to switch without it.
   */
  static boolean rsa_enabled;

  /**
   * Set by initializeKeys when the RSA key size exceeds 768 bits.
   */
  static boolean rsa_long;

  static int err_count;

  /**
   * Pre-incremented by each data_send call to give the job its number; the methods are
   * synchronized on the class, so increments do not interleave.
   */
  static int ident;

  /**
   * Milliseconds; the default of 300000 matches set_timeout(5), because set_timeout takes minutes.
   */
  static int time_out = 300000;

  static String workdir = "";

  /**
   * Holds the reply text of the last getPing call, or the exception text if it failed.
   */
  static String ping = "";

  /**
   * Kept with a trailing separator so ddump can append a bare file name.
   */
  static String dumpdir = "";

  /**
   * Full path of the key file, built as cfg_path plus separator plus "DkeyS" by start, createKeys
   * or initializeKeys.
   */
  static String DkeyS = "";

  static String truststore = "";

  /**
   * Kept without a trailing separator, so each path built from it gets exactly one separator.
   */
  static String cfg_path = "";

  static StringQueue protokol = new StringQueue(128 * 1024);

  public static InetAddress thisaddress = null;

  static String thishostname = "";

  static SecureRandom rdm = new SecureRandom();

  /**
   * Strips one trailing separator from both paths. For example, "/opt/ups/" becomes "/opt/ups", so
   * later joins such as cfg_path + File.separator + "DkeyS" do not double the separator.
   */
  public ups_client(int port, String wd, String cd) {
    target_port = port;
    workdir = wd;
     cfg_path = cd;
    
    if (workdir.endsWith(File.separator))
      workdir = workdir.substring(0, workdir.length() - 1);
    if (cfg_path.endsWith(File.separator))
      cfg_path = cfg_path.substring(0, cfg_path.length() - 1);
  }

  /**
   * Same as the other constructor, but keeps the current static target_port.
   */
  public ups_client(String wd, String cd) {
    workdir = wd;
    cfg_path = cd;
    if (workdir.endsWith(File.separator))
      workdir = workdir.substring(0, workdir.length() - 1);
    if (cfg_path.endsWith(File.separator))
      cfg_path = cfg_path.substring(0, cfg_path.length() - 1);
  }
  
  /**
   * Leaves all static settings as they are.
   */
  public ups_client() {}

  public static void main(String[] arg) {
    System.out.println("<UPS>");
    String t_fname = "none"; // transferfile
    String t_pw = "";
    String t_address = "";
    String t_port = Integer.toString(target_port);
    short keysize = 64;
    byte go = 0, crypt = 0;
    StringQueue args = new StringQueue(128);
    String owner;
    try {
      owner = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      owner = "unknown";
    }

    if (arg != null) {
      for (int i = 0; i < arg.length; i++) {
        // Lowercases only the option name up to its first colon, so values keep their case:
        // "-Host:MyServer" becomes "-host:MyServer". The appended ":" guarantees that indexOf
        // finds a colon, so a plain flag such as "-SSL" is lowercased whole. Arguments without a
        // dash get n = 0 and stay unchanged.
        int n = arg[i].startsWith("-") ? (arg[i] + ":").indexOf(':') : 0;
        arg[i] = arg[i].substring(0, n).toLowerCase() + arg[i].substring(n);
        if (arg[i].startsWith("-")) {
          // 9 is the length of "-keypath:". The same one-separator trim as in the constructors is
          // applied.
          if (arg[i].startsWith("-keypath:")) {
            cfg_path = arg[i].substring(9);
            if (cfg_path.endsWith(File.separator))
              cfg_path = cfg_path.substring(0, cfg_path.length() - 1);
          } else if (arg[i].equals("-sendjob"))
            go = 1;
          else if (arg[i].equals("-sendrequest"))
              go = 2;
          else if (arg[i].equals("-sendping"))
            go = 3;
          else if (arg[i].equals("-keygenerate"))
            go = 4;
          else if (arg[i].equals("-ssl"))
            crypt = 1;
          else if (arg[i].equals("-rsa"))
            crypt = 2;
          else if (arg[i].equals("-fast"))
            fast = true;
          else if (arg[i].startsWith("-host:"))
            t_address = arg[i].substring(6);
          else if (arg[i].startsWith("-port:"))
            t_port = arg[i].substring(6);
          else if (arg[i].startsWith("-file:"))
            t_fname = arg[i].substring(6);
          else if (arg[i].startsWith("-owner:"))
            owner = arg[i].substring(7);
          else if (arg[i].startsWith("-pw:"))
            t_pw = arg[i].substring(4);
          else if (arg[i].startsWith("-keysize:")) {
            // A non-numeric size is ignored, and the default of 64 stays.
            try {
              keysize = Short.parseShort(arg[i].substring(9));
            } catch (NumberFormatException e) {}
          } else
            args.appendLine(arg[i]);
        } else
          args.appendLine(arg[i]);
      }
    }

    // Clamps the key size to the range 16..2048; for example, "-keysize:4" becomes 16.
    if (keysize < 16)
      keysize = 16;
    if (keysize > 2048)
      keysize = 2048;
    // Every send mode needs a host, so a missing one falls through to case 5. Key generation and
    // the help text do not need one.
    if (t_address.equals("") && go != 4 && go != 0)
      go = 5;

    switch (go) {

      // Each insert goes to the front, so the final order is the reverse of the calls. For
      // "-sendjob -host:h -port:5 -file:f -ssl" the array is "-sendjob", "-ssl", "-h", "-5", "-f",
      // and then any extras. sendjob then uses p = 2 and reads the host at parm[2].
      case 1:
        args.insert(0, "-" + t_fname + "\n");
        args.insert(0, "-" + t_port + "\n");
        args.insert(0, "-" + t_address + "\n");
        if (crypt == 1)
          args.insert(0, "-ssl\n");
        if (crypt == 2)
          args.insert(0, "-rsa\n");
        args.insert(0, "-sendjob\n");
        // sendjob's status code (0 or a negative value) becomes the process exit code.
        System.exit(sendjob(args.toArray('\n'), t_fname, owner, t_address));
        break;

      case 2:
        args.insert(0, "-" + t_port + "\n");
        args.insert(0, "-" + t_address + "\n");
        if (crypt == 1)
          args.insert(0, "-ssl\n");
        if (crypt == 2)
          args.insert(0, "-rsa\n");
        args.insert(0, "-sendrequest\n");
        System.exit(sendrequest(args.toArray('\n'), owner, t_address));
        break;

      case 3:
        args.insert(0, "-" + t_port + "\n");
        args.insert(0, "-" + t_address + "\n");
        if (crypt == 1)
          args.insert(0, "-ssl\n");
          if (crypt == 2)
          args.insert(0, "-rsa\n");
        args.insert(0, "-sendping\n");
        // Unlike the other modes, the result is printed and not turned into an exit code.
        sendping(args.toArray('\n'), t_address);
        break;

      
      case 4:
        // Only crypt == 2 (that is, "-rsa") adds the RSA section to the key file.
        createKeys(t_pw, crypt, keysize);
        break;

      case 5:
        System.out.println("UPS Hostname is missing!");
        break;

      case 0:
        System.out.println("Valid UPS-Options are");
        System.out.println("-keygenerate [-pw:SSLPassword] [-rsa] [-keysize:Size] [-fast] [-keypath:Path]");
        System.out.println("-sendjob -host:Name -file:Filename [-port:Portnumber] [-ssl] [-rsa] [-owner:Owner] [-keypath:Path] [parameter] ...");
        System.out.println("-sendrequest -host:Name -file:Filename [-port:Portnumber] [-ssl] [-rsa] [-owner:Owner] [-keypath:Path] [parameter] ...");
        System.out.println("-sendping -host:Name [-port:Portnumber] [-ssl] [-keypath:Path]");
        break;
    }
  }

  /**
   * Returns 0 on success, -1 if the keys could not be loaded, -2 if the file is not a regular
   * file, -3 if it cannot be read, -4 on any exception (for example a non-numeric port), and -5 if
   * the client reports no success.
   */
  private static int sendjob(String[] parm, String fname, String owner,
      String target_address) {
    int idx = 0;
    try {
      if (!initialized)
        initializeKeys();

      if (!initialized)
        return -1;

      // p is the index of the host entry: 1 when parm[1] is not a crypt flag, 2 when it is. The
      // port and file entries follow at p+1 and p+2.
      int p;
      if (parm[1].equals("-ssl")) {
        p = 2;
        set_cryptmethod("SSL");
      } else if (parm[1].equals("-rsa")) {
          p = 2;
          set_cryptmethod("RSA");
      } else
        p = 1;

      // The file is only checked when one was given; "none" is main's default meaning no file.
      if (!fname.equals("none") && !fname.equals("")) {
        File f = new File(fname);
        if (!f.isFile())
          return -2;
        if (!f.canRead())
          return -3;
      }

      if (thisaddress == null) {
        try {
          thisaddress = InetAddress.getLocalHost();
          thishostname = thisaddress.getHostName();
        } catch (Exception e) {
          System.err.println("ups: Failure determining IP-Address\r\n" + e.toString());
        }
      }

      // Draws 255 values and keeps only the last one, which becomes the job number passed to
      // upsjob.
      for (int k = 0; k < 255; k++)
        idx = rdm.nextInt(); // den Zufallsgenerator anwarmen

      upsjob tj = new upsjob(parm, parm[p+2], owner, idx, owner);
      tj.completed = true;
      // substring(1) removes the dash that main put in front of each entry; the port entry must
      // parse as an integer.
      upsclient xtc = new upsclient(tj, parm[p].substring(1), Integer.parseInt(parm[p+1].substring(1)));
      xtc.run();
      if (!xtc.success)
        return -5;
    } catch (Exception e) {
      e.printStackTrace();
      return -4;
    }
    System.out.println("success");
    return 0;
  }

  /**
   * Methode fuer senden einer Jobanfrage. Das Ergebnis wird in einer ArrayList zurueckgegeben.
   * @param data String[][] Daten der Anfrage
   * @param owner String Kennung des Anwenders, der die Anfrage abschickt
   * @param target_address String IP Adresse/Hostname fuer den Emfaenger des Jobs
   * @param target_port int Portnummer des Emfaenger Listeners
   * @param cryptmodus byte Verschlüsselung die verwendet werden soll, 0=Default
   * @return ArrayList  enthaelt die Antwort
   */
  public synchronized static ArrayList sendrequest(String[][] data, String owner, 
      String target_address, int target_port, byte cryptmodus) {
    upsjob tj = new upsjob(data, owner);
    upsclient xtc = new upsclient(tj, target_address, target_port, true);
    if (cryptmodus != 0) xtc.set_cryptmethod(cryptmodus);
    // A cryptmodus of 0 leaves the client's default mode unchanged; the method returns whatever
    // the client holds in response once start() returns.
    xtc.start();
    return xtc.response;
  }

  public synchronized static ArrayList sendrequest(String[] data, String owner,
    String target_address, int target_port, byte cryptmodus) {
  upsjob tj = new upsjob(data, owner);
  // Overwrites the final character of the job's daten buffer with "I" before sending.
  tj.daten.replace(tj.daten.length()-1,tj.daten.length(),"I");
  upsclient xtc = new upsclient(tj, target_address, target_port, true);
  if (cryptmodus != 0) xtc.set_cryptmethod(cryptmodus);
  xtc.start();
  return xtc.response;
}

  /**
   * Methode fuer senden einer Jobanfrage. Das Ergebnis ist bei korrekten parametern ein 0
   * @param parm String[] Verbindungseinstellungen fuer den Emfaenger
   * @param owner String Kennung des Anwenders, der die Anfrage abschickt
   * @param target_address String IP Adresse/Hostname fuer den Emfaenger des Jobs
   * @return int  bei erfolg 0, bei einem Fehler ein Wert <0
   */
  public static int sendrequest(String[] parm, String owner, String target_address) {
    try {
      if (!initialized)
        initializeKeys();

      if (!initialized)
        return -1;

      int p;
      if (parm[1].equals("-ssl")) {
        p = 2;
        set_cryptmethod("SSL");
      } else if (parm[1].equals("-rsa")) {
         p = 2;
        set_cryptmethod("RSA");
      } else
        p = 1;

      upsjob tj = new upsjob(parm, owner);
      // Advances the random generator by 15 draws; the values are discarded.
      for (int j = 0; j < 15; j++)
        rdm.nextInt();

      upsclient xtc = new upsclient(tj, parm[p].substring(1), Integer.parseInt(parm[p+1].substring(1)));
      xtc.run();
      if (!xtc.success)
        return -4;
    } catch (Exception e) {
      e.printStackTrace();
      return -3;
    }
    return 0;
  }

  private static void sendping(String[] parm, String target_address) {
    int p;
    try {
      if (!initialized)
        initializeKeys();
      if (!initialized)
        return;

      if (parm[1].equals("-ssl")) {
        p = 2;
        set_cryptmethod("SSL");
      } else if (parm[1].equals("-rsa")) {
        p = 2;
        set_cryptmethod("RSA");
      } else
        p = 1;

      // The host comes from the target_address argument, and only the port is read from the
      // parameter array. Any exception text replaces the ping result and goes to stderr.
      getPing(target_address, Integer.parseInt(parm[p + 1].substring(1)));
      System.out.println(ping);
    } catch (Exception e) {
      ping = e.toString();
      System.err.println(ping);
    }
  }

  /**
   * Uses a plain socket unless the SSL mode is active. In that case it uses the default SSL socket
   * factory, which reads the keystore and truststore properties that set_cryptmethod("SSL")
   * installs.
   */
  private static void getPing(String t_address, int t_port) {
    DataInputStream input = null;
    DataOutputStream output = null;
    SocketFactory sof2 = null;
    Socket client = null;
    try {
      if (!ssl) {
        client = new Socket(t_address, t_port);
      } else {
        sof2 = SSLSocketFactory.getDefault();
        client = sof2.createSocket(t_address, t_port);
      }
      // The 20-second read timeout keeps a silent peer from blocking the ping indefinitely.
      client.setSoTimeout(20000);
      input = new DataInputStream(new BufferedInputStream(client.getInputStream()));
      output = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
      // The request is a 4-byte length followed by the fixed string, which is the same constant as
      // the field p. The reply is a 2-byte length followed by that many bytes, which become the
      // ping text.
      output.writeInt("EFCA65F9F1653F00B139F27C0AF8FC00".length());
      output.writeBytes("EFCA65F9F1653F00B139F27C0AF8FC00");
      output.flush();
      byte[] bb = new byte[input.readShort()];
      input.readFully(bb);
      ping = new String(bb);
    } catch (Exception e) {
      ping = e.toString();
    }
    try {
      input.close();
      output.close();
      client.close();
    } catch (Exception e) {}
  } 

  /**
   * Writes the key file as deflated text. It holds a header line, the password line, 255 encoded
   * 16-character keys, an end line and a checksum line. An RSA block follows only when rsa == 2.
   * initializeKeys reads lines in exactly this order.
   */
  private static void createKeys(String ssl_password, byte rsa, short keysize) {
    int crc = 0, z;
    int code;
    
    // Paths are derived only when they are not set yet, falling back to the working directory when
    // cfg_path is empty.
    if (DkeyS.equals("") || truststore.equals("")) {
      if (cfg_path.equals("")) 
        cfg_path = System.getProperty("user.dir");
      DkeyS = cfg_path + File.separator + "DkeyS";
      truststore = cfg_path + File.separator + "truststore";
    }

    // The placeholder is also what decides the closing message at the end of the method.
    if (ssl_password.equals(""))
      ssl_password = "No_SSL_Used";
    try {
      System.out.println("KeyGeneration started at:" + date());
      System.out.println("*** Creating 128 bit DES-Keys ***");
      StringQueue dkeys = new StringQueue("-----BEGIN KEY CERTIFICATE-----\n");
      StringQueue key = new StringQueue(16);
      // The encoded password is the first line after the header; initializeKeys reads it back into
      // the password field.
      dkeys.appendLine(enc(ssl_password));

      // der AuthentifikationsSchlüssel wird nicht in die Datei geschrieben
      rdm.nextInt();
      // Produces 255 keys because slot 0 of des_key is filled from auth_key when the keys are
      // loaded, giving 256 slots in all.
      for (int k = 0; k < 255; k++) {
        rdm.nextInt();
        while (key.length() < 16) {
          // The byte cast gives -128..127. Negation maps this to 0..128 (-128 becomes 128), and
          // only 32..126 is kept, so each key consists of printable ASCII. crc sums these codes
          // across all 255 keys.
          code = (byte) rdm.nextInt();
          if (code < 0)
            code = -code;
          if (code >= 32 && code <= 126) {
            key.append((char) code);
            crc += code;
          }
        }
        System.out.print(".");
        dkeys.appendLine(enc(key.toString()));
        key.deleteAll();
      }

      dkeys.appendLine("-----END KEY CERTIFICATE-----");
      // The "CRC32" value is a plain sum, written as decimal plus "\n\0\0" and then encoded. For
      // example, a sum of 200000 becomes "200000\n\0\0". dec stops at the first '\0', leaving the
      // trailing "\n" that get_crc requires.
      dkeys.appendLine("<CRC32:" + enc(Integer.toString(crc) + "\n\0\0") + ">");

      if (rsa == 2) {
        System.out.println("\n*** Creating " + keysize + " bit RSA-Keys ***");
        dkeys.appendLine("-----BEGIN KEY CERTIFICATE-----");
        dkeys.appendLine(enc(Short.toString(keysize)));
        // Records the test-block length in bytes, keysize/16 (see get_rowsize), next to the key
        // size.
        dkeys.appendLine(enc(get_rowsize(keysize)));
        crc = 0;

        BigInteger ONE     = new BigInteger("1");
        for (int k = 0; k < 256; k++) {
            // Each prime has keysize bits at certainty 60, so n has about twice keysize bits. e is
            // drawn with keysize/2 bits until it exceeds 1 and is coprime to t, and d is its
            // inverse modulo t.
            BigInteger p   = new BigInteger(keysize, 60, rdm);
            BigInteger q   = new BigInteger(keysize, 60, rdm);
            BigInteger n   = p.multiply(q);
            BigInteger t   = (p.subtract(ONE)).multiply(q.subtract(ONE));
            BigInteger e;
            do
              e = new BigInteger(keysize / 2, rdm);
            while (e.compareTo(ONE) <= 0 || e.gcd(t).compareTo(ONE) > 0);
            BigInteger d = e.modInverse(t);

            // Verschlüsselung testen
            boolean ok = true;
            // Round-trips len-byte blocks through e and d. The blocks are built by setting bytes
            // to 1 from the last one backwards: for len 4 the rounds use 0001, 0011, 0111 and
            // 1111. Any mismatch prints "*" and rejects the pair.
            short len = Short.parseShort(get_rowsize(keysize));
            byte[] tdata = new byte[len];
            BigInteger db,dbc;
            byte [] xdata,sdata;
            int dcod = 0;
            while (dcod < len) {
               tdata[len-dcod-1] = 1;
               db = new BigInteger(tdata);
               dbc = db.modPow(e, n);
               db = dbc.modPow(d, n);
               xdata = db.toByteArray();
               sdata = new byte[len];
               // Copies the result bytes into a len-byte buffer in reversed order, ending at the
               // last index. The test blocks are runs of 1 bytes aligned to the end, so the order
               // does not change the comparison.
               for (z=xdata.length;z>0;z--) sdata[len-z] = xdata[z-1];
               for (z=0;z<len;z++) {
                  if (sdata[z] != tdata[z]) {
                      ok = false;
                      System.out.print("*");
                      break;
                  }
               }
               if (!ok) break;
               dcod++;
            }   
            if (!ok) {
                // A rejected pair is retried under the same index, so exactly 256 accepted pairs
                // are written.
                k--;
            } else {
                // Stores d, e and n as encoded decimal strings. initializeKeys splits each line at
                // ESC into exactly these three, in this order.
                key.appendEsc(enc(d.toString()));
                key.appendEsc(enc(e.toString()));
                key.appendEsc(enc(n.toString()));

                // The sum covers the line before its newline is appended, matching initializeKeys,
                // which sums the line returned by getNext('\n').
                for (int j = 0; j < key.length(); j++)
                  crc += key.charAt(j);
                key.append('\n');

                dkeys.append(key.getBytes(), 0, key.length());
                key.deleteAll();
                System.out.print(".");
            }
        }
        dkeys.appendLine("-----END KEY CERTIFICATE-----");
        dkeys.appendLine("<CRC32:" + enc(Integer.toString(crc) + "\n\0\0") + ">");
      }
      

      // Writes the whole buffer through a Deflater at level 5; initializeKeys reverses this with
      // an Inflater.
      DeflaterOutputStream dos =
          new DeflaterOutputStream(new FileOutputStream(DkeyS), new Deflater(5), 16384);
      dos.write(dkeys.getBytes(), 0, dkeys.length());
      dos.close();
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    if (ssl_password.equals("No_SSL_Used"))
      System.out.println("\n*** KeyFile without SSL-Key created ***");
    else
      System.out.println("\n*** KeyFile including SSL-Key created ***");
    System.out.println("KeyGeneration ended at:" + date());
  }

  /**
   * The result is (len/8)/2, that is, len/16 bytes: 64 gives "4" and 2048 gives "128". The qa loop
   * does not affect the returned value.
   */
  private static String get_rowsize(short len) {
    int qa;
    int rowlength = len/8;
    for(qa=2; qa<=rowlength; qa*=2);
    return Integer.toString(rowlength/2);
  }

  /**
   * Returns true at once if already started. Otherwise it derives the paths, creates the work and
   * dump directories, loads the keys, and starts the state receiver. Failure resets started, so a
   * later call can retry.
   */
  public static boolean start() {
    String sf;
    if (started)
      return true;
    started = true;
    exit = false;
    // das Programmverzeichnis wird nur benutzt, wenn der ConfigParameter uninitialisiert ist
    if (cfg_path.equals(""))
        cfg_path = System.getProperty("user.dir");
    DkeyS = cfg_path + File.separator + "DkeyS";
    truststore = cfg_path + File.separator + "truststore";
    
    // An empty workdir defaults to a C_transfer directory under the process working directory.
    sf = System.getProperty("user.dir");
    if (workdir.equals("")) 
      workdir = sf + File.separator + "C_transfer";
    
    // dumpdir keeps a trailing separator, which is stripped off again only to create the
    // directory.
    dumpdir = workdir + File.separator + "C_dump" + File.separator;
    File wdirectory = new File(workdir);
    File ddirectory = new File(dumpdir.substring(0, dumpdir.length() - 1));
    if (!wdirectory.isDirectory())
      wdirectory.mkdirs();
    if (!ddirectory.isDirectory())
      ddirectory.mkdirs();
    
    initializeKeys();
    if (!initialized) {
      started = false;
      exit = true;
      return false;
    }
    // Runs after initializeKeys, because the SSL branch of set_cryptmethod puts the loaded
    // password into the keystore properties.
    if (SSL) set_cryptmethod("SSL");

    if (thisaddress == null) {
      try {
        thisaddress = InetAddress.getLocalHost();
        thishostname = thisaddress.getHostName();
      } catch (Exception e) {
        System.err.println("ups: Failure determining IP-Address\r\n" + e.toString());
      }
    }

    if (!rjs_up) {
      receiveJobstate stateReceiver = new receiveJobstate();
      stateReceiver.start();
    }
    return true;
  }

  /**
   * Signals exit, then polls rjs_up once a second for at most 20 rounds, so it returns within
   * about 20 seconds even if the receiver stays up.
   */
  public static void stop() {
    exit = true;
    started = false;
    for (int j = 0; j < 20; j++) {
      if (!rjs_up)
        return;
      try {
        Thread.sleep(1000);
      } catch (Exception e) {}
    }
  }

  public static boolean is_alive() {
    return started;
  }


  /**
   * Each data_send overload builds a job under a fresh ident and sends it to the target. The
   * overloads without a port use the static target_port. It returns the client's result buffer
   * after start().
   */
  public synchronized static StringBuffer data_send(String[] data, String filename, String owner,
      String target_address, boolean zip, byte cryptmodus) {
    upsjob tj = new upsjob(data, filename, owner, ++ident, target_address);
    upsclient xtc = new upsclient(tj, target_address, target_port);
    // Compression is switched on only on request; without it the client's default applies.
    if (zip) { 
      xtc.set_compression();
    }
    if (cryptmodus != 0) xtc.set_cryptmethod(cryptmodus);
    xtc.start();
    return xtc.result;
  }

  public synchronized static StringBuffer data_send(byte[] data, String filename, String owner,
      String target_address, boolean zip, byte cryptmodus) {
    upsjob tj = new upsjob(data, filename, owner, ++ident, target_address);
    upsclient xtc = new upsclient(tj, target_address, target_port);
    if (zip) {
      xtc.set_compression();
    }
    if (cryptmodus != 0) xtc.set_cryptmethod(cryptmodus);
    xtc.start();
    return xtc.result;
  }

  /**
   * Same as the two-argument form, but sends to t_port instead of the static target_port.
   */
  public synchronized static StringBuffer data_send(String[] data, String filename, String owner,
      String target_address, int t_port, boolean zip, byte cryptmodus) {
    upsjob tj = new upsjob(data, filename, owner, ++ident, target_address);
    upsclient xtc = new upsclient(tj, target_address, t_port);
    if (zip) {
      xtc.set_compression();
    }
    if (cryptmodus != 0) xtc.set_cryptmethod(cryptmodus);
    xtc.start();
    return xtc.result;
  }

  public synchronized static StringBuffer data_send(byte[] data, String filename, String owner,
      String target_address, int t_port, boolean zip, byte cryptmodus) {
    upsjob tj = new upsjob(data, filename, owner, ++ident, target_address);
    upsclient xtc = new upsclient(tj, target_address, t_port);
    if (zip) {
      xtc.set_compression();
    }
    if (cryptmodus != 0) xtc.set_cryptmethod(cryptmodus);
    xtc.start();
    return xtc.result;
  }

  /**
   * Skips "none" and empty names, and otherwise keeps only the part after the last separator:
   * "/tmp/in/a.txt" becomes "a.txt".
   */
  public synchronized static void data_receive(String[][] mess, String filename, String owner) {
    if (!filename.equals("none") && filename.length() > 0 && !filename.equals("none")) {
      filename = filename.substring(filename.lastIndexOf(File.separatorChar) + 1);
      File ff = new File(filename);
      ff.length();
    }
  }

  public synchronized static void data_receive(byte[] data, String filename, String owner) {
    if (!filename.equals("none") && filename.length() > 0 && !filename.equals("none")) {
      filename = filename.substring(filename.lastIndexOf(File.separatorChar) + 1);
      File ff = new File(filename);
      ff.length();
    }
  }

  /**
   * Builds a text report of address, time, crypt mode, trust-list state and last event.
   */
  public static String get_currentstate() {
    String stat;
    StringQueue ers = new StringQueue(256);
    ers.appendLine("\nHost:" + thisaddress + " Date:" + date());
    ers.appendLine("MainRole: Client");
    ers.append("SSL used  : ");
    if (ssl)
      ers.append("yes\n");
    else
      ers.append("no\n");
    ers.append("RSA used  : ");
      if (rsa)
          ers.append("yes\n");
      else
        ers.append("no\n");
    // DES is reported from the absence of the other three modes, as set_cryptmethod also prints
    // it, not from the des flag.
    ers.append("DES used  : ");
    if (!ssl && !rsa && !none)
      ers.append("yes\n");
    else
      ers.append("no\n");
    ers.append("ClientLog : ");
    if (server_partner_check)
      ers.append("enabled\n");
    else
      ers.append("disabled\n");
    ers.appendLine("Last Event:" + error_state);
    stat = ers.toString();
    return stat;
  }

  public static String get_lasterror() {
    return error_state;
  }

  public synchronized static String get_ping(String t_address, int t_port) {
    ping = "";
    getPing(t_address, t_port);
    return ping;
  }

  /**
   * Converts minutes to milliseconds: 5 gives 300000.
   */
  public static void set_timeout(int timeout) {
    time_out = timeout * 60 * 1000;
  }

  /**
   * Entries start with "I" when the line contains only digits and dots, and with "H" otherwise.
   */
  static String [] clientlist;

  /**
   * Loads the list before the flag is raised, so the check is never enabled with a stale list.
   */
  public static void set_trustlist(boolean enabled) {
    if (enabled)
      getclientLst();
    server_partner_check = enabled;
  }

  /**
   * Reads "Client.lst" relative to the process working directory; if the file is unreadable, the
   * list ends up empty.
   */
  private static void getclientLst() {
    File cfile = new File("Client.lst");
    StringQueue sq = new StringQueue(256);
    RandomAccessFile raf = null;
    String sub;
    boolean ip;
    int j = 0;
    if (cfile.canRead()) {
      try {
        raf = new RandomAccessFile(cfile, "r");
        while (raf.getFilePointer() < raf.length()) {
          sq.appendLine(raf.readLine().trim());
          j++;
        }
      } catch (Exception e0) {
        System.err.println("getclientlst: reading Client.lst Failed!\r\n" + e0.toString());
      }
      try {
        raf.close();
      } catch (Exception e) {}
    }
    // The array is sized by the number of lines read. If reading stops early on an error, only the
    // lines read so far are counted.
    clientlist = new String[j];
    while (j-->0) {
      ip = true;
      sub = sq.getNext('\n');
      for (int i=0; i<sub.length(); i++) {
        if ((sub.charAt(i)<'0' || sub.charAt(i)>'9') && sub.charAt(i) != '.') {
          ip = false;
          break;
        }
      }
      if (ip)
        clientlist[j] = "I"+sub;
      else
        clientlist[j] = "H"+sub;
    }
  }

  /**
   * Switching to the mode already active changes nothing but still prints the state. An unknown
   * method string changes nothing.
   */
  public static void set_cryptmethod(String method) {
    if (method.equals("SSL") && !ssl) {
      // Registers the JSSE provider and points the default keystore and truststore at the key
      // directory. Both use the password read from the key file, so the keys must be loaded first.
      Security.addProvider(new Provider());
      System.setProperty("javax.net.ssl.keyStore", cfg_path + File.separator + "keystore");
      System.setProperty("javax.net.ssl.keyStorePassword", password);
      System.setProperty("javax.net.ssl.trustStore", truststore);
      System.setProperty("javax.net.ssl.trustStorePassword", password);
      ssl = true;
      des = rsa = none = false;
    } else if (method.equals("RSA") && !rsa) {
        if (!rsa_enabled)
            System.err.println("RSA-Cryptmethod not available, no Keys detected!");
        else {
            rsa = true;
            des = none = ssl = false;
        }
    } else if (method.equals("DES") && !des) {
      des = true;
      ssl = rsa = none = false;
    } else if (method.equals("NONE")) {
      none = true;
      ssl = rsa = des = false;
    }

    // Printed after every call, including ones that changed nothing.
    System.out.print("SSL used: ");
    if (ssl)
      System.out.print("yes\n");
    else
      System.out.print("no\n");
      System.out.print("RSA used: ");
      if (rsa)
        System.out.print("yes\n");
      else
        System.out.print("no\n");
    System.out.print("DES used: ");
    if (!ssl && !rsa && !none)
      System.out.print("yes\n");
    else
      System.out.print("no\n");
  }

  /**
   * Overrides the local address used by the send paths, which otherwise look it up once with
   * getLocalHost.
   */
  public static void set_address(InetAddress address) {
    thisaddress = address;
    try {
      thishostname = thisaddress.getHostName();
    } catch (Exception e) {
      System.err.println("ups: Failure determining IP-Address\r\n" + e.toString());
    }
  }

  /**
   * A len of 0 means the buffer length. The file is written under dumpdir, which start() sets.
   */
  public static void ddump(byte[] buf, int anf, int len, String name) {
    FileOutputStream fos = null;
    if (len == 0)
      len = buf.length;
    try {
      fos = new FileOutputStream(dumpdir + name);
      fos.write(buf, anf, len);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try { fos.close(); } catch (Exception e) {}
  }

  /**
   * Returns "dd.MM.yyyy HH.mm.ss", with dots in the time as well.
   */
  public static String date() {
    String jahr, monat, stunde, minute, sekunde, tag;
    String p = ".";

    GregorianCalendar calendar = new GregorianCalendar();

    jahr = "" + calendar.get(Calendar.YEAR);
    while (jahr.length() < 4)
      jahr = "0" + jahr;

    monat = "" + (1 + calendar.get(Calendar.MONTH));
    if (monat.length() == 1)
      monat = "0" + monat;

    tag = "" + calendar.get(Calendar.DAY_OF_MONTH);
    if (tag.length() == 1)
      tag = "0" + tag;

    // HOUR runs from 0 to 11, so PM adds 12 to give a 24-hour value: 3 PM gives 15.
    int h = calendar.get(Calendar.HOUR);
    if (calendar.get(Calendar.AM_PM) != 0)
      h += 12;

    if (h < 10)
      stunde = "0" + h;
    else
      stunde = "" + h;

    minute = "" + calendar.get(Calendar.MINUTE);
    if (minute.length() == 1)
      minute = "0" + minute;

    sekunde = "" + calendar.get(Calendar.SECOND);
    if (sekunde.length() == 1)
      sekunde = "0" + sekunde;
    return tag + p + monat + p + jahr + " " + stunde + p + minute + p + sekunde;
  }

  /**
   * Slot 0 holds the first 16 characters of auth_key, and slots 1..255 come from the key file.
   */
  static byte[][] des_key;
  /**
   * For each of the 256 RSA lines, holds the d, e and n decimal strings in that order.
   */
  static String[][] rsa_key;
  /**
   * Per-key sums of the key bytes (for DES) or of the encoded line characters (for RSA).
   */
  static int[] des_sum;
  static int[] rsa_sum;
  static short rsa_keysize,rsa_rowlen;
  /**
   * Decoded from the first line of the key file; set_cryptmethod uses it for the SSL keystore and
   * truststore.
   */
  static String password;
  final static String auth_key = ups.auth_key;

  /**
   * Resets the flags, then rebuilds all key tables from the deflated key file. initialized ends up
   * true only if the DES checksum matches and, when an RSA section follows, its checksum matches
   * too. Any parse error leaves initialized false.
   */
  private static void initializeKeys() {
    int crc = 0;
    String sub = "";
    if (DkeyS.equals("") || truststore.equals("")) {
      if (cfg_path.equals("")) 
        cfg_path = System.getProperty("user.dir");
      DkeyS = cfg_path + File.separator + "DkeyS";
      truststore = cfg_path + File.separator + "truststore";
    }
    initialized = false;
    rsa_enabled = false;
    rsa_long = false;
    // der AuthentifikationsSchlüssel wird nicht in die Datei geschrieben sondern
    // stattdessen direkt in das array
    des_key = new byte[256][16];
    des_sum = new int[256];
    for (int i=0;i<16;i++) {
        des_key[0][i] = (byte)auth_key.charAt(i);
        des_sum[0] += des_key[0][i];
    }

    File dkeyfile = new File(DkeyS);
    File skeyfile = null;
    skeyfile = new File(truststore);
    // A missing or unreadable truststore is only reported; loading the DES keys continues.
    if (!skeyfile.isFile())
      System.err.println("SSL Keyfile not Found: "+skeyfile.getAbsolutePath());
    else if (!skeyfile.canRead())
      System.err.println("Cannot read SSl Keyfile: "+skeyfile.getAbsolutePath());
 
    try {
      if (!dkeyfile.isFile())
        throw new Exception("Keyfile not Found: "+dkeyfile.getAbsolutePath());
      else if (!dkeyfile.canRead())
        throw new Exception("Cannot read Keyfile: "+dkeyfile.getAbsolutePath());

      Inflater inf = new Inflater();
      InflaterInputStream iis = new InflaterInputStream(new FileInputStream(dkeyfile),inf,8192);
      // The queue is sized at twice the compressed file length as a starting capacity.
      StringQueue raf = new StringQueue((int)dkeyfile.length()*2);
            
      byte[] buf = new byte[4096];
      try {
        while ((crc = iis.read(buf)) > 0)
          raf.append(buf, 0, crc);
      } finally {
        iis.close();
        inf.end();
      }
      // crc held the byte count of each read up to this point and is reset here before it becomes
      // the key checksum.
      crc = 0;
      if (!raf.getNext('\n').equals("-----BEGIN KEY CERTIFICATE-----"))
        throw new Exception("Invalid Keyfile");
            
      password = dec(raf.getNext('\n'));
      for (int k = 1; k < 256; k++) {
        sub = dec(raf.getNext('\n'));
        // Each decoded line must yield at least 16 characters. The byte values are summed the same
        // way createKeys summed the codes, which match for printable ASCII.
        for (int i = 0; i < 16; i++) {
          des_key[k][i] = (byte) sub.charAt(i);
          crc += des_key[k][i];
          des_sum[k] += des_key[k][i];
        }
      }
            
      if (!raf.getNext('\n').equals("-----END KEY CERTIFICATE-----"))
        throw new Exception("Invalid Keyfile");
      initialized = get_crc(raf.getNext('\n'),crc);

      // Wenn nach den DES-Schlüsseln noch ein weiterer Key-Auszug beginnt, einlesen
      if (initialized && raf.getNext('\n').equals("-----BEGIN KEY CERTIFICATE-----")) {
        StringQueue key = new StringQueue(256);
        rsa_key = new String[256][3];
        rsa_sum = new int[256];
        crc = 0;
        // initialized is dropped again until the RSA section's own checksum passes.
        initialized = false;
        
        rsa_keysize = Short.parseShort(dec(raf.getNext('\n')));
        rsa_rowlen = Short.parseShort(dec(raf.getNext('\n')));
        // More than 768 bits counts as a long RSA key.
        if (rsa_keysize > 768) rsa_long = true;
        for (int k = 0; k < 256; k++) {
           key.append(raf.getNext('\n'));
           for (int j=0;j<key.length();j++){
             crc += key.charAt(j);
             rsa_sum[k] += key.charAt(j);
           }
           // Splits the line at ESC into three fields, matching the appendEsc calls in createKeys.
           for (int i = 0; i < 3; i++) {
             rsa_key[k][i] = dec(key.getNext('\033'));
           }
           key.deleteAll();
        }
        if (!raf.getNext('\n').equals("-----END KEY CERTIFICATE-----"))
           throw new Exception("Invalid Keyfile");
        // rsa_enabled is set once the section has parsed, independently of this checksum;
        // initialized carries the checksum result.
        initialized = get_crc(raf.getNext('\n'),crc);
        rsa_enabled = true;
      }
    } catch (Exception e) {
      System.err.println("InitializeKeys failed!\r\nKeyfile:"+dkeyfile.getAbsolutePath()+"\r\n" + e.toString());
    }

    if (!initialized)
      System.out.println("Key Initialization failed!");
  }

  /**
   * Expects "<CRC32:" plus encoded text plus ">". The decoded text must end in "\n", and the
   * number before it must equal crc. Any other shape returns false.
   */
  private static boolean get_crc(String sub, int crc) {
    int filecrc = 0;
    if (sub.startsWith("<CRC32:")) {
      sub = sub.substring(7);
      if (sub.endsWith(">")) {
        sub = sub.substring(0, sub.length() - 1);
        sub = dec(sub);
        if (sub.endsWith("\n")) {
          filecrc = Integer.parseInt(sub.substring(0, sub.length() - 1));
          if (crc == filecrc)
            return true;
          System.err.println("InitializeKeys failed, ChecksumError!\r\n");
        }
      }
    }
    // The message shows the path of "DkeyS" relative to the process working directory, not the
    // configured DkeyS path.
    if (filecrc == 0)
      System.err.println("Failed to get Checksum, Invalid Keyfile :"+new File("DkeyS").getAbsolutePath());
    return false;
  }

  /**
   * Same constant that getPing sends as its request.
   */
  final static String p = "EFCA65F9F1653F00B139F27C0AF8FC00";

  /**
   * Undoes enc in reverse order: the front/back interleave, the 'a' pad, the digit shift, the pair
   * substitutions, then the hex bit transposition and the reversal. It cuts the text at the first
   * '\0' unless that character is at index 0.
   */
  private static String dec(String pword) {
    int z, k, mask;
    byte cod;
    char c = 0;
    mask = pword.length();
    StringBuffer sb = new StringBuffer();
    sb.setLength(mask);
    // Even positions fill from the front and odd ones from the back. For example, "AFBE" becomes
    // "ABEF", which reverses enc's final interleave.
    for (z = 0; z < mask; z++) {
      k = z / 2;
      if (z % 2 == 0)
        sb.setCharAt(k, pword.charAt(z));
      else
        sb.setCharAt(mask - k - 1, pword.charAt(z));
    }

    if (sb.charAt(0) == 'a')
      sb.deleteCharAt(0);

    // enc raised the digits '0'..'9' by 55, so anything above 'd' is lowered by 55 again.
    for (z = 0; z < sb.length(); z++) {
      if ((c = sb.charAt(z)) > 'd')
        sb.setCharAt(z, (char) (c - 55));
    }

    // Expands the single letters back into two-character codes range by range, in the opposite
    // order to enc. Codes produced by a later range then contain letters that an earlier range
    // expands.
    for (cod = 2; cod > -1; cod--) {
      for (z = 0; z < sb.length(); z++) {
        c = sb.charAt(z);
        for (k = to_fr[cod * 2]; k < to_fr[cod * 2 + 1]; k++) {
          if (c == fr[k]) {
            sb.replace(z, z + 1, to[k]);
            break;
          }
        }
      }
    }

    pword = sb.toString();
    sb.delete(0, sb.length());
    try {
      while (pword.length() > 0) {
        char val[] = new char[8];
        // Each 14 hex digits (7 bytes) rebuild 8 characters: bit z of byte j sets bit j of
        // character z. Malformed hex ends the loop with whatever was rebuilt so far.
        for (k = 0; k < 14; k = k + 2) {
          z = Integer.parseInt(pword.substring(k, k + 2), 16);
          if (z < 128)
            cod = (byte) z;
          else
            cod = (byte) (z - 256);
          mask = 1;
          for (z = 0; z < 8; z++) {
            if ((byte) (cod & mask) != 0)
              val[z] |= 1 << (k + 2) / 2 - 1;
            mask = mask << 1;
          }
        }
        sb.append(val);
        pword = pword.substring(14);
      }
      sb.reverse();
    } catch (Exception e) {
      System.err.println("dec: Password corrupted\r\n" + e.toString());
    }
    pword = sb.toString();
    if ((z = pword.indexOf('\0')) > 0)
      return pword.substring(0, z);
    return pword;
  }

  /**
   * Turns text into an even-length string of letters and digits. It pads with '\0' to a multiple
   * of 8, reverses, transposes the bits into hex, compresses pairs, shifts digits, pads, and
   * interleaves.
   */
  private static String enc(String pword) {
    int z, k, mask;
    byte cod = 0;
    String code;

    StringBuffer sb = new StringBuffer(pword);
    while (sb.length() % 8 != 0)
      sb.append('\0');
    sb.reverse();
    pword = sb.toString();
    sb.delete(0, sb.length());
    while (pword.length() > 0) {
      mask = 1;
      // For each block of 8 characters, builds 7 bytes in which bit k of byte z is bit z of
      // character k, written as two hex digits each. Only the low 7 bits of each character
      // survive.
      for (z = 0; z < 7; z++) {
        for (k = 0; k < 8; k++) {
          if (((byte) pword.charAt(k) & mask) != 0)
            cod = (byte) (cod | (1 << k));
        }
        sb.append(hd[(cod & 0xF0) >> 4]);
        sb.append(hd[cod & 0x0F]);
        mask = mask << 1;
        cod = 0;
      }
      pword = pword.substring(8);
    }

    // Replaces two-character codes with single letters from fr, range by range in the order given
    // by to_fr, scanning left to right.
    for (cod = 0; cod < 3; cod++) {
      for (z = 0; z < sb.length() - 1; z++) {
        code = sb.substring(z, z + 2);
        for (k = to_fr[cod * 2]; k < to_fr[cod * 2 + 1]; k++) {
          if (code.equals(to[k])) {
            sb.replace(z, z + 2, new String(fr, k, 1));
            break;
          }
        }
      }
    }

    char c;
    // Digits are moved out of the hex range by adding 55; dec reverses this for anything above
    // 'd'.
    for (z = 0; z < sb.length(); z++) {
      if ((c = sb.charAt(z)) < ':')
        sb.setCharAt(z, (char) (c + 55));
    }
    // The leading 'a' makes the length even for the interleave below; dec drops it again.
    if (sb.length() % 2 != 0)
      sb.insert(0, 'a');

    pword = sb.toString();
    sb.delete(0, sb.length());
    // Takes characters alternately from the front and the back: "ABEF" becomes "AFBE".
    for (z = 0; z < pword.length() / 2; z++) {
      sb.append(pword.charAt(z));
      sb.append(pword.charAt(pword.length() - z - 1));
    }
    return sb.toString();
  }

  /**
   * Three index ranges into fr and to, as start and exclusive end pairs.
   */
  final static int[] to_fr = {0, 3, 3, 6, 6, 20};
  final static char[] fr = {'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
      'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
  /**
   * Aligned with fr by index, so fr[k] stands for the two-character code to[k].
   */
  final static String[] to = {"00", "FF", "80", "GG", "HH", "II", "10", "20",
      "30", "40", "50", "60", "70", "90", "A0", "B0", "C0", "D0", "E0", "F0"};

  final static char[] hd = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
      'A', 'B', 'C', 'D', 'E', 'F'};

  /**
   * err3 to err7 carry their number and an ESC character after the text; err1 and err2 have
   * neither.
   */
  final static String err1 = "Connection broken!";

  final static String err2 = "Authentifikation Failed!";

  final static String err3 = "Handshake Failed!3\u001b";

  final static String err4 = "Unknown HeaderFormat!4\u001b";

  final static String err5 = "Unknown CryptFormat!5\u001b";

  final static String err6 = "Unknown CommandFormat!6\u001b";

  final static String err7 = "FileCRC Failed!7\u001b";

}
