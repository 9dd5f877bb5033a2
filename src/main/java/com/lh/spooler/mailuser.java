/*
 * Holds a host name and port and resolves the name once in the constructor; if the lookup fails,
 * the error is printed and adress stays null.
 */
package com.lh.spooler;

import java.net.InetAddress;

 /**
 * Objektklasse zum speichern der userdaten
 */
class  mailuser  {

    InetAddress adress;
    String hostadress;
    int hostport;

    public  mailuser(String s,int p) {
        hostadress=s;
        hostport=p;
        try{
            adress=InetAddress.getByName(hostadress);
        }catch (Exception e){System.err.println("module lpd3_mailuser\n:"+e.toString( ));}
    }
}
