/*
 * Runs the server side as a thread. It opens a listening socket with a backlog of 50, either plain
 * and bound to ups.thisaddress or SSL from the default factory, then accepts connections until
 * ups.exit is set. Each accepted socket may be checked against ups.clientlist and is then served
 * by its own upsserver thread. Accept errors are logged through ups.protocoll and counted, and
 * passing ups.error_amount sets ups.locked and ends the loop; ups.server_up stays true while run
 * is active.
 */
package com.lh.upstools;

import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocketFactory;

class ups_servermanager extends Thread {
	/**
	 * err_count restarts at zero on each run; threadamount changes only through threadcounter.
	 */
	static int err_count=0, threadamount=0;
	boolean success=true;
	ServerSocketFactory ssf = null;
	Socket sos;
	static int i;
	String workdir, host, ipaddress;
	ServerSocket scs;

	public ups_servermanager() {
	}

	public void run() {
		ups.server_up=true;
		err_count=0;
		try {
			if(!ups.ssl)
				scs = new ServerSocket(ups.target_port,50,ups.thisaddress);
			else {
				ssf = SSLServerSocketFactory.getDefault();
				scs = ssf.createServerSocket(ups.target_port,50);
			}
		} catch (Exception e) {
			success = false;
			// Newlines become spaces and a leading "java." is cut, so "java.net.BindException: x"
			// is logged as "net.BindException: x".
			String err = e.toString().replace('\n',' ');
			if(err.startsWith("java."))
				err=err.substring(5);
			StringQueue ers = new StringQueue("ups_servermanager: Failure creating ServerSocket\r\n");
			ers.append(err);
			ups.protocoll(ers.toString());
			ups.stop();
		}
		while(!ups.exit) {
			try {
				sos = scs.accept();
				if(ups.server_partner_check)
					if(!validate_client()) {
						sos.close();
						continue;
					}
				upsserver server = new upsserver(sos);
				server.start();
			} catch(InterruptedIOException e1) {
			} catch(Exception e) {
				// Only failures other than InterruptedIOException get here and count toward
				// err_count.
				String err = e.toString().replace('\n',' ');
				if(err.startsWith("java."))
					err=err.substring(5);
				StringQueue ers = new StringQueue("ups_servermanager: Failure getting Client\r\n");
				ers.append(err);
				ups.protocoll(ers.toString());
				if(++err_count > ups.error_amount) {
					ups.locked=true;
					break;
				}
			}
		}
		try {
			scs.close();
		}catch(Exception e) {
		}
		System.out.println("upsserver stopped");
		ups.server_up=false;
	}

	private boolean validate_client() {
		host = sos.getInetAddress().getHostName();
		ipaddress = sos.getInetAddress().getHostAddress();
		// entries starting with 'H' are host names, all others IP addresses
		for(i=0;i<ups.clientlist.length;i++) {
			// Entry "Hgate" matches host "GATE" or "gate"; for any other first character that
			// character is dropped and the rest must equal the dotted address exactly.
			if(ups.clientlist[i].charAt(0)=='H') {
				if(host.equalsIgnoreCase(ups.clientlist[i].substring(1))) return true;
			} else
				if(ipaddress.equals(ups.clientlist[i].substring(1))) return true;
		}
		ups.protocoll("ups: Unauthorized Client:"+host+"/"+ipaddress);
		return false;
	}

	/**
	 * Runs under the class lock, so concurrent callers adding or subtracting k lose no updates.
	 */
	static synchronized public void threadcounter(int k) {
		threadamount+=k;
	}
}
