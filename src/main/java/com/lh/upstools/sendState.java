package com.lh.upstools;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

class sendState extends Thread {
   int len;                                       // hilfszähler für die subfunktionen
   int i = 0;                                       // hilfszähler in der haupfunktion
   int counter;                                     // Wichtige Zählvariable für DES.
   int code;                                        // codiergroesse(des oder rsa) und blockgröße
   int t_port;                                        // DomainServer (JobServer)Portnummer
   int crc = 0;                                       // numerische Prüfsumme
   byte bb = 0;                                        // Hilfsbyte, Für bitmanipilation bei DES.
   byte alternate_mod = 0;                             //Modus zu dem eventuell gewechselt werden soll, vor dem connect
   boolean success = true;                               // ErrorCode
   boolean streamopen;
   boolean crypt;                                   // Flag für verschlüsseltes Paket
   boolean none;                                    // Flag für connect ohne Verschlüsselung
   boolean hello;
   private String  t_address;                          // DomainServer (JobServer)Netzwerkadresse (IP)
   private String  log;                                // Hilfsstring für Logging
   private DataInputStream binput;                       // Eingangsstream zur Überprüfung der angekommenen Pakete
   private DataOutputStream  boutput;                      // ausgangsstream zum Senden von Daten an den DomainServer (JobServer)
   private upsjob  tj;                                    // Transportjob, der Transportinhalt
   private StringQueue  sq;                                // der Gesamtauftrag
   private StringQueue  data;                              // die Daten-auftrag
   private StringQueue errsub;
   private BigInteger db;
   private BigInteger dbc;
   private BigInteger ex,d,pq;                          // schlüssel für RSA
   private SocketFactory sof2 = null;                    // verbindetechnik in abhängigkeit der Parameter (null=normal)
   private Socket  client = null;                          // verbindeobjekt zwischen ups_server und DomainServer (JobServer)
   StringBuffer result = new StringBuffer(64);
   String err = "";

   public sendState(upsjob tj,String target_address,int target_port) {
      this.tj=tj;
      t_address = target_address;
      t_port = target_port;
   }

// Verbindung aufbauen
   @Override
   public void run() {              // Stream Aufbau
      try{
         sq=new StringQueue(4096);
         data=new StringQueue(tj.daten.length()+512);
         if (ups.ssl && (alternate_mod == 3 || alternate_mod == 0)) {
            sof2 = SSLSocketFactory.getDefault();
            client = sof2.createSocket(t_address,t_port); // eventuell müssen die sockets für Transportpartner hier alterniert werden. für Optionen!!!
         }else{
            client = new Socket(t_address,t_port);         // hier kann für mehrere threads ein timeOut übergeben werden.
         }
         client.setSoTimeout(ups.time_out);
         binput = new DataInputStream(client.getInputStream());
         boutput = new DataOutputStream(new BufferedOutputStream(client.getOutputStream(),4096));
         streamopen =true;
         if(ups.connect_log){
            log = client.getInetAddress().toString();
         }

// Ausgangsparametenblock BlockbildungDouble
         String auth = authentificate();
         data.appendLine(Integer.toString(auth.length() + 1));
         data.append(auth);
         data.append('\u0000');
         data.appendLine(tj.time = ups.date());          // Anmeldeparameter
         des128(data.getBytes(), data.length(), true,0);
         boutput.writeInt(sq.length());                  // Senden des Initial Headers
         boutput.write(sq.getBytes(),0,sq.length());
         boutput.flush();

         yield();

         i=(int)(binput.readByte());                      // Antwort von ProfiFormsManager abwarten
         switch(i){
            case 0:
               break;
            case 1:
               throw new Exception("Authentifikation failed!");
            case 2:
               throw new Exception("Key Index failed!");
            case 3:
               throw new Exception("RSA Key not defined!");
            case 4:
               throw new Exception("Key Checksum failed!");
            case 5:
               throw new Exception("AuthentifikateOperation failed!");
            default:
               throw new Exception("Handshake Failed!, RC="+i+"3"+'\u001b');
         }
         hello = true;
         if(code < 0){//code ist negativ bei rsa und im connectmodus 2 (siehe authentificate)
            pq = new BigInteger(ups.rsa_key[-code][2]);  // -code wegen rsa
            ex = new BigInteger(ups.rsa_key[-code][1]);  // -code wegen rsa
            d = new BigInteger(ups.rsa_key[-code][0]);
         }
         data.deleteAll();
         data.appendLine(Integer.toString(tj.daten.length()+4)); // Größe des Blockes (z.B. die dokumente)
         data.append(tj.daten.getBytes(),0,tj.daten.length());
         if(tj.completed){
            data.appendLine("00");
         }else{
            data.appendLine("FF");
         }
         data.append('\u001b');
         crc128(data.getBytes(),data.length()); // crc Summe über die unverschlüsselten Daten
         if(code<0 && ups.rsa_rowlen > 16){      // Falls RSA und langer Block gibt es ein Problem mit dem Block bei zu kurz
            checkLength(data);
         }
         des128(data.getBytes(), data.length(), true, code); // verschlüsseln
         boutput.writeInt(sq.length());   // Senden des Blockes und der Hex Prüfsumme
         boutput.write(sq.getBytes(),0,sq.length());
         boutput.write(csum());
         boutput.flush();
         i = (int)(binput.readByte());
         if(i != 0) {                              // Antwort von ProfiFormsManager abwarten und anzeigen
            throw new Exception ("Handshake Failed!"+", RC="+i);
         }
      } catch (Exception e) {
         success = false;
         sq.deleteAll();
         err = e.toString().replace('\n',' ');
         if (err.startsWith("java.")){err = err.substring(5);}
         i=9;
         if (err.charAt(err.length() - 1) == '\u001b') {
            try{
               i=Byte.parseByte(err.substring(err.length() - 2, err.length() - 1));
            }catch(Exception exc){
               i=10;
            }
            err = err.substring(0, err.length() - 2);
         }

         try{
            boutput.write(i);
            boutput.flush();
         }catch(Exception f){}
         sq.insert(0,"upsserver: Failure JobStateRequest!  ID:"+tj.owner+":"+tj.ident+", "+tj.time+"\r\n");
         sq.appendLine(err);
         if (errsub != null) sq.append(errsub.getBytes(),0,errsub.length());
         ups.protocoll(sq.toString());                       // Fehlerprotokoll
      }

      try{
         if (streamopen){
            binput.close();
            boutput.close();
         }
         client.close();                               // verbindung schliessen.
      }catch(Exception g){}

      result.append(err);
      if(result.length()==0 && !success){
         result.append("*** Handshake failed ***");
      }
      synchronized(result) { // wartenden Thread benachrichtigen
         result.notify();
      }
      if(ups.connect_log) upslog.clog.append(success + log+"\n");
   }

// Methode um die anfänglichen Parameter für die Authentifikation zu bestimmen
   private String authentificate (){
      String s = "";
      code = (byte)(ups.rdm.nextInt());
      if(code<=0) code=(-code)+127;
      if(alternate_mod == 0) {                         // alternate_mod ist ein alternatives flag über die art der connection
         if(ups.rsa) code=-code;
         if (ups.none){
            s = "#";
            none = true;
         }
      }
      else{
         if(alternate_mod == 2)code=-code;
         if(alternate_mod == 4){
            s = "#";
            none = true;
         }
      }
      if (code < 0){
         i=ups.rsa_sum[-code];
      }else{
         i=ups.des_sum[code];
      }
      return (s+code+";ProfiForms"+ups.thishostname) + '\u001b' + tj.ident + '\u001b' + i +'\n';
   }

// Sonderlösung, da RSA an der alternativen Blockgrösse scheitert
   private void checkLength(StringQueue sqs) { // mit Nullbytes auf volle RSA-Blocklänge auffüllen
      while(sqs.length() % ups.rsa_rowlen != 0)
         sqs.append('\u0000');
   }

// Methode daten verschlüsseln / entschlüsseln
   private void des128(byte daten[], int len, boolean encrypt, int code){
      sq.deleteAll();
      if (none && hello){
         sq.append(daten,0,len);
         return;
      }
      if (encrypt) {
         int e = len%16;
         if (e != 0) {
            int d;
            for (d=len;d<len+16-e;d++) daten[d] = (byte) '\u0000';
            len=d;
         }
      }
      if (code < 0){
         if (encrypt){ // RSA verschlüsseln.
            final byte[] bufd = new byte[ups.rsa_rowlen];
            for( int bytez = 0; bytez < len; bytez += bufd.length){
               System.arraycopy(daten,bytez,bufd,0,bufd.length);
               db = new BigInteger(1,bufd);
               dbc = db.modPow(ex,pq);
               int l = 1 +dbc.bitLength()/8;
               if(ups.rsa_long) sq.append((char)(l >> 8));
               sq.append((char)l);
               sq.append(dbc.toByteArray());
            }
         } else { //RSA entschlüsseln
            int byt = 0;
            while(byt < len){
               int swap;
               if ((swap = (int)daten[byt]) < 0){
                  swap += 256;
               }
               if (ups.rsa_long){ // falls noch ein byte reinpasst.
                  swap <<= 8;
                  byt++;
                  if(daten[byt] < 0){
                     swap += 256 + daten[byt];
                  }else{
                     swap |=  daten[byt];
                  }
               }
               final byte[] bufd = new byte[swap];
               System.arraycopy(daten,byt + 1,bufd,0,bufd.length);
               byt += bufd.length + 1;
               dbc = new BigInteger(bufd);
               db = dbc.modPow(d,pq);
               final byte[] xbufd = db.toByteArray();
               for (swap = xbufd.length;swap<ups.rsa_rowlen;swap++) sq.append('\u0000');
               if (swap == ups.rsa_rowlen){
                  sq.append(xbufd);
               }else{
                  sq.append(xbufd,1,xbufd.length);
               }
            }
         }
      } else {
         int counter = 0;
         byte bb = (byte)0;
         if(encrypt){ // DES
            for(int byt = 0; byt < len; byt+=8){
               for(int b = 0; b < 8; b++) daten[byt+b] ^= ups.des_key[code][counter+b];
               counter +=8; if(counter==16){counter=0;}
               for(int egalbyte=1,row=0; row<8; egalbyte <<= 1,row++){
                  for(int b=0; b<8; b++) if((daten[byt + b] & egalbyte) != 0) bb |= 1 << b;
                  sq.append(ups.hd[(bb & 240) >> 4]);
                  sq.append(ups.hd[bb & 15]); bb = 0;
               }
            }
         } else { //DES zurückwandeln
           byte buf[] = new byte[8];
           try{
             for(int byt = 0; byt < len; byt+=16){
               for(int b = 0; b < 16; b+=2){
                  int value = Integer.parseInt(new String(daten,byt+b,2),16);
                  if(value < 128){
                     bb=(byte)value;
                  }else{
                     bb=(byte)(value-256);
                  }
                  for(int egalbyte = 1,row=0; row<8; egalbyte <<= 1, row ++)
                     if((byte) (bb & egalbyte) != 0)buf[row] |= 1<<(b>>1);
               }
               for(int b = 0; b < 8; b++) buf[b] ^= ups.des_key[code][counter+b];
               counter += 8; if(counter==16) counter=0;
               sq.append(buf);
               for (int b = 0; b < 8; b++) buf[b]='\u0000';
            }
           } catch (Exception e){
              String err = e.toString().replace('\n',' ');
              if (err.startsWith("java.")) err = err.substring(5);
              errsub = new StringQueue("\r\nSubFunction: des128 Failure while decoding DataStream!\r\n");
              errsub.append(err);
              crypt = true;
           }
         }
      }
   }

// Methode um nummerische CheckSum zu bilden und Datenfeld zu verschlüssel.
   private  byte[] csum(){
      data.deleteAll();
      data.appendLine("#"+crc);
      if(code<0 && ups.rsa_rowlen > 16){  // Falls RSA und langer Block gibt es ein Problem mit dem Block bei zu kurz
         checkLength(data);
      }
      des128(data.getBytes(), data.length(), true,code); // Daten verschlüsseln
      data.deleteAll();
      data.append(magnitude(sq.length()));               // Größe des Blockes
      data.append(sq.getBytes(),0,sq.length());
      crc = 0;
      return data.getArray(0,data.length());
   }

// Hilfmethode für die Konvertierung
   private byte[] magnitude(int i) {
      byte[] mag = new byte[4];
      mag[0] = (byte)(i >> 24);
      mag[1] = (byte)(i >> 16);
      mag[2] = (byte)(i >> 8);
      mag[3] = (byte)i;
      return mag;
   }

// Methode, um eine nummerische CRC Prüfsumme zu erstellen
   private void crc128(byte buf[],int len){
           if(none) return;
      i = 0;
      while (i < len) crc += buf[i++];
   }
   ///////////////////////
   // public Methoden
   ///////////////////////

   public void set_cryptmethod(byte modus){
      alternate_mod = modus;
   }
}
