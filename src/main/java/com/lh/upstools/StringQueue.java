package com.lh.upstools;

import java.io.Serializable;

/**
*Array of growable Bytes, just like a StringBuffer. Only use Bytes.
*/
class StringQueue implements Serializable{
// Used for character storage.
private int size,i,len,isize,next=0;
private byte [] value;
// Shared data.
private int count;
private char c;
// for special Escape and EndOfSQ chars
private static final char esc=(char)92;
private static final char lf=(char)10;
private static final char ESC=(char)27;
private final int exp=256;	// add more capacity to Queue on expandCapacity.

/**
* Initializes an empty string queue with size and pointer at position 0
* Parameter newsize Internal Buffer Size.
*/
public StringQueue(int newsize) {
	// byte array to hold character data
	size = newsize;
	value = new byte[size];
	count = 0;
	isize=newsize; //initial Size to resetto
}

/**
* Initializes an string queue that contains the same sequence of characters as the
* specified string with size and pointer at position 0.
*/
public StringQueue(String appendstring) {
	// byte array to hold character data
	len=appendstring.length();
	size = len+exp;
	value = new byte[size];
	i=0;
	while(i<len){
		value[i]=(byte)appendstring.charAt(i);
		i++;
	}
	// initialize shared data
	count = len;
	isize=size; //initial Size to resetto
}

/**
Read Byte at position and return as char.
@param pos position
@return char (byte as Char)
*/
public char charAt (int pos) {
	return (char)value[pos];
}

public String substring(int start, int end) {
	return new String(value,start,end-start);
}

public String substring(int start) {
	return new String(value,start,count-start);
}

public String toString() {
	//no need to copy Bytes, Buffer is bigger to avoid hight Realocation Cost.
	return new String(value,0,count);
}

public byte [] getBytes() {
	//no need to copy Bytes, Buffer is bigger to avoid hight Realocation Cost.
	return value;
}

public void setLength(int lenge) {
	if(lenge==0) {// reset internal charBuf!
	    value = new byte[isize];
	    size=isize;
	    next=0;
	}
	count=lenge;
}

public void setCharAt(int pos,char ch) {
	value[pos]=(byte)ch;
}

public int length() {
	return count;
}

public int indexOf(int start, char ch) {
	i=start;
	while(i<count) {
		if(value[i]==(byte)ch) return i;
		i++;
	}
	return -1;
}

public int lastIndexOf(char ch) {
	i=count-1;
	while(i>=0) {
		if(value[i]==(byte)ch) return i;
		i--;
	}
	return -1;
}

public void deleteCharAt(int index) {
	System.arraycopy(value,index+1,value,index,count-index-1);
	count--;
}

/**
Changes the size of the StringQueue, adding exp spare bytes.
@param newsize new Array length.
*/
private void expandCapacity(int newsize) {
	size = newsize+exp;
	byte [] bb=new byte[size];
	i=0;
        while(i<count) {
                bb[i]=value[i];
                i++;
        }
        value=bb;
}

/**
Appends String of Length(unescaped String) to the buffer, plus one ESC Byte.<br>
@param appendstring String to append to buffer.
*/
public void appendEsc(String appendstring) {
	append(appendstring);
	append(ESC);
}

/**
Appends String of Length(unescaped String) to the buffer, plus one LF Byte.<br>
@param appendstring String to append to buffer.
*/
public void appendLine(String appendstring) {
	append(appendstring);
	append(lf);
}

public void append(String append) {
	len=append.length();
	if (size < (count + len)) expandCapacity((size + len));
	i=0;
	while(i<len) {
		value[count++]=(byte)append.charAt(i);
		i++;
	}
}

public void append(char ch) {
	if (size < (count + 1)) expandCapacity((size + 1));
	value[count++]=(byte)ch;
}

public void append(byte [] bb) {
	len=bb.length;
	if (size < (count + len)) expandCapacity((size + len));
	i=0;
	while(i<len) {
		value[count++]=bb[i];
		i++;
	}
}

public void append(byte [] bb,int start,int end) {
	len=end-start;
	if (size < (count + len)) expandCapacity((size + len));
	i=0;
	while(i<len) {
		value[count++]=bb[i+start];
		i++;
	}
}

public void insert(int offset, String str) {
	len=str.length();
	if (size < (count + len)) expandCapacity((size + len));
	System.arraycopy(value,offset,value,offset+len,count-offset);
	i=0;
	while (i<len) {
		value[i+offset]=(byte)str.charAt(i);
		i++;
	}
	count+=len;
}

/**
* Replace the characters in a substring of this StringQueue with
* characters in the specified String. The substring begins at the
* specified start and extends to the character at index end - 1.
* First the characters in the substring are removed and then the specified
* String is inserted at start. (This sometimes results in substring
* being longer than the old substring.)
*
* @param str String that will replace previous contents.
* @param start int that indicates beginning index to delete (inclusive).
* @param end int that indicates ending index to delete (exclusive).
*/
public void replace(int start, int end, String str) {
	len=str.length();
	int newCount=count+len-(end-start);
	if (newCount>value.length) expandCapacity(newCount);
	System.arraycopy(value,end,value,start+len,count-end);
	i=0;
	while (i<len) {
		value[i+start]=(byte)str.charAt(i);
		i++;
	}
	count = newCount;
}

public void delete(int start, int end) {
	len=end-start;
	if(len>0) {
		System.arraycopy(value,start+len,value,start,count-end);
		count-=len;
	}
}

/**
Delete all Records.
*/
public void deleteAll() {
	count=0;
	next=0;
}

public void lfill(char c,int length,String str) {
	if (size < (count + length)) expandCapacity((size + length));
	length-=str.length();
	while(length-->0) value[count++]=(byte)c;
	i=0;
	while(i<str.length()) {
		value[count++]=(byte)str.charAt(i);
		i++;
	}
}

public void rfill(char c,int length,String str) {
	if (size < (count + length)) expandCapacity((size + length));
	i=0;
	while(i<str.length()) {
		value[count++]=(byte)str.charAt(i);
		i++;
	}
	length-=str.length();
	while(length-->0) value[count++]=(byte)c;
}
/**
* Append Log/Protokoll State.
*/
public void appendState(String state) {
	if (size < (count + state.length()*2 + 1)) expandCapacity((size + state.length()*2 + 1));
	if((len=state.lastIndexOf(10))>=0) len+=1; else len=0;
	i=len;
	while (i<state.length()) {
		if((c=state.charAt(i))==' ') value[count++]=esc;
		value[count++]=(byte)c;
		i++;
	}
	value[count++]=10; //lf
}

/**
Create State String out of Protokoll.
*/
public synchronized static String toState(String state) {
	byte [] vv=new byte[state.length()*2+1];
	int i,counter=0,len;
	char c;
	if((len=state.lastIndexOf(10))>=0) len+=1; else len=0;
	for (i=len;i<state.length();i++) {
		if((c=state.charAt(i))==' ') vv[counter++]=esc;
		vv[counter++]=(byte)c;
	}
	vv[counter++]=10;
	return new String(vv,0,counter);
}

/**
* Splits the content at the delimiter Bytes into elements of a String[] Array.<br>
* Element 0 is the text before the first delimiter; text after the last delimiter is dropped.
*/
public String[] toArray(char ch) {
	IntegerQueue iq=new IntegerQueue(-1,true);
	i=0;
	while(i<count) {
		if(value[i]==(byte)ch) iq.add(i);
		i++;
	}
	String [] array= new String[iq.length()-1];
	i=1;
	while(i<iq.length()) {
		array[i-1]=substring(1+iq.get(i-1),iq.get(i));
		i++;
	}
	return array;
}

/**
Get char String from position until Delimiter is found.
Bufferpointer increments automatically after each call!
@param ch Delimiter
*/
public String getNext(char ch) {
	i=next;
	while(i<count) {
		if(value[i]==(byte)ch) {
			String sub = new String(value,next,i-next);
			next=i+1;
			return sub;
		}
		i++;
	}
	return "";
}

/**
Get length of encoded BIG Integer Chunck.
@return Length of Chunck
*/
public int getRsaLength() {
        next=0;
	do {
		if((i=value[next])<0) i+=256;
		len=next;
                next+=i+1;
	} while (next<count);
        return len;
}

/**
Get Copy of the bytes from start (inclusive) to end (exclusive).
@param start first position
@param end position after the last byte
*/
public byte[] getArray(int start,int end) {
	byte[] bb=new byte[end-start];
	i=start;
	while(i<end) {
		bb[i-start]=value[i];
		i++;
	}
	return bb;
}

}
