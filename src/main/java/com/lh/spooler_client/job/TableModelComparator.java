package com.lh.spooler_client.job;

import java.util.Comparator;
import java.util.Vector;

/**
 * Comparator that compares two vectors containing table data.
 *
 */
public class TableModelComparator implements Comparator
{
	/**
	 * Defaults to false, so without setSortAscending(true) the order is descending.
	 */
	private boolean ascending;
	private int column;

	/**
	 * constructor
	 *
	 * @param	column	column number of table to compare
	 */
	public TableModelComparator(int column)
	{
		this.column = column;
	}
	

	/**
	 * Return a negative integer, zero, or a positive integer as the first argument 
	 * is less than, equal to, or greater than the second.
	 *
	 * @param obj1 first object that will be compared to obj2
	 * @param obj2 second object that will be compared to obj1 
	 * @return a negative integer, zero, or a positive
	 */
	public int compare(Object obj1, Object obj2)
	{
		if( !(obj1 instanceof Vector) || !(obj2 instanceof Vector) )
		{
			throw new ClassCastException("passed objects not of type Vector.");
		}
		
		Vector v1 = (Vector)obj1;
		Vector v2 = (Vector)obj2;
		// Each row needs at least column+1 entries, or Vector.get throws
		// ArrayIndexOutOfBoundsException.
		Object o1 = v1.get(column);
		Object o2 = v2.get(column);
		
		// Null cells compare as the empty string, so in ascending order they sort before any
		// non-empty text.
		String s1 = o1 == null ? "" : o1.toString();
		String s2 = o2 == null ? "" : o2.toString();

		int retval = s1.compareTo(s2);
		
		if(ascending == false)
		{
			retval *= -1;
		}
		
		return retval;
	}

    /**
     * determines sorting order
     * @return <code>true</code> if sortable ascending
     */
    public boolean isSortAscending()
    {
        return this.ascending;
    }

    /**
     * specifies sorting order
     * @param ascending <code>true</code> if sortable ascending
     */
    public void setSortAscending(boolean ascending)
    {
        this.ascending = ascending;
    }

}
