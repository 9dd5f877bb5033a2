/*
 * Holds one job for upsclient: a file name, owner, ident and daten, a text of fields closed by a
 * one-letter type. The constructors differ in what comes before that letter: a state string (P),
 * key/value pairs (J), request strings (R), raw bytes (B) or strings sent with a file (S).
 * upsclient sends daten and waits for a reply when the letter is R. toString formats a job for
 * logs.
 */
package com.lh.upstools;

import java.io.Serializable;

class upsjob implements Serializable {
	String filename,owner,various,time;
	StringQueue daten;
	int ident;
	boolean printjob,completed;

	public upsjob(String state) {
		// upsclient treats the name "none" as "no file to send".
		filename="none";
		ident=-1;
		daten = new StringQueue(state);
		daten.append("P");
	}

	public upsjob(String[][] smsg, String xowner) {
		filename="";
		ident=0;
		daten = new StringQueue(512);
		owner=xowner;
		daten.appendEsc(xowner);
		for(int i=0;i<smsg.length;i++) {
			daten.appendEsc(smsg[i][0]);
			daten.appendEsc(smsg[i][1]);
		}
		daten.append("J");
	}
	public upsjob(String[] smsg, String xowner) {
		filename="";
		ident=0;
		daten = new StringQueue(256);
		owner=xowner;
		daten.appendEsc(xowner);
		for(int i=0;i<smsg.length;i++) {
			daten.appendEsc(smsg[i]);
		}
		daten.append("R");
	}

	public upsjob(byte[] buf,String filename, String owner, int ident, String lf) {
		this.filename=filename;
		this.owner=owner;
		this.ident=ident;
		various=lf;
		daten = new StringQueue(buf.length+1);
		daten.appendEsc(owner);
		daten.append(buf,0,buf.length);
		daten.append('B');
	}

	public upsjob(String[] strings,String filename, String owner, int ident, String lf) {
		this.filename=filename;
		this.owner=owner;
		this.ident=ident;
		various=lf;
		daten = new StringQueue(256);
		daten.appendEsc(owner);
		for(int i=0;i<strings.length;i++)
			daten.appendEsc(strings[i]);
		daten.append('S');
	}

	public String toString() {
		StringQueue sq = new StringQueue(256+daten.length());
		sq.append("\r\nFile:"+filename);
		sq.append(", Ident:"+ident);
		sq.append(", Owner:"+owner);
		sq.append(", Various:"+various);
		sq.append("\r\nHeader:\r\n");
		// Raw-byte jobs print unchanged, and the others show ESC separators as commas.
		if(daten.charAt(daten.length()-1)=='B')
			sq.append(daten.toString());
		else
			sq.append(daten.toString().replace('\33',','));
		return sq.toString();
	}
}
