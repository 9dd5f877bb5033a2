package com.lh.upstools;

/**
*Array of growable int elements.
*add(int in, boolean sign) stores in when sign is set, otherwise -in.
*/
class IntegerQueue {
private int size,i,isize;
private int [] value;
// Shared data.
private int wrap_around,count,start=0;
private final int wrap_max=512;

public IntegerQueue(int newsize) {
	// int array to hold the elements
	size = newsize;
	value = new int[size];
	count = 0;
	isize=newsize; //initial Size to reset to
	wrap_around=size/2; //wrap at queue
	if(wrap_around>wrap_max) wrap_around=wrap_max;
}

/**
* Initializes the buffer Queue array with size 16, holding in as its first element.
*/
public IntegerQueue(int in,boolean add) {
	size = 16;
	value = new int[size];
	count = 1;
	value[0] = in;
	isize=size; //initial Size to reset to
}

/**
Appends one integer to the buffer.
@param in Integer to append to buffer.
*/
public void add(int in) {
        if(size==count)
                expandCapacity(size+size);
        value[count++]=in;
}

/**
Appends one integer to the buffer, negated if sign is not set.
@param in Integer to append to buffer.
*/
public synchronized void add(int in,boolean sign) {
	// End of buffer?
	if(size==count)
              	expandCapacity(size+size);
	if(sign) value[count++]=in;
	else value[count++]=-in;
}

/**
Changes the size of the IntegerQueue.
@param newsize new Array length.
*/
private void expandCapacity(int newsize) {
	size = newsize;
	int [] bb=new int[size];
	i=0;
        while(i<count) {
                bb[i]=value[i];
                i++;
        }
        wrap_around=size/2; //wrap at queue
        if(wrap_around>wrap_max) wrap_around=wrap_max;
        value=bb;
}

public int capacity() {
	return size;
}

/**
Checks if differenz between actual Position and length of IntegerQueue is Null.
@return TRUE, if Position is equal length of IntegerQueue, else FALSE.
*/
public boolean isEmpty() {
        if((count-start)==0)
                return true;
	else
                return false;
}

public int length() {
	return count-start;
}

public int get(int idx){
        return value[idx];
}

/**
Reading Element at Head of Queue. Overflows Pos at wrap_around are handled here.
*/
public int removeNext () {
	/**If End of Buffer, qQueue Position at Head-Position (wrap_around) */
	if(start==wrap_around) {
		i=start;
		while(i<count) {
			value[i-start]=value[i];
			i++;
		}
		count-=start;
		start=0;
        }
        //Return&Increment Queue Position;
	return value[start++];
}

public void setLength(int lenge) {
	if(lenge==0) {//  reset internal buffer!
	    value = new int[isize];
	    size=isize;
	    start=0;
	    wrap_around=size/2; //wrap at queue
	    if(wrap_around>wrap_max) wrap_around=wrap_max;
	}
	count=lenge;
}

public String toString() {
	StringQueue sq=new StringQueue(4*count);
	i=0;
	while(i<count) {
		sq.append(Integer.toString(value[i]));
		sq.append(',');
		i++;
	}
	return sq.toString();
}

/**
Set Value at position.
@param pos Position
@param val Value
**/
public void set(int pos,int val) {
	value[pos]=val;
}

/**
Add 1 to Value at position.
@param pos position
@return new Value
**/
public int addOne(int pos) {
	return ++value[pos];
}
}
