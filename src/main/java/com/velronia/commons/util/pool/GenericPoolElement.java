package com.velronia.commons.util.pool;

/**
 * Holds an individual pool element together with its availability and the time the object was assigned.
 */
public class GenericPoolElement implements Comparable {

	public boolean  available;
	public long startedAt;
	public Object theObject;

	/**
	 * Compares this object to the specified object for order. Returns a negative integer, zero, or a positive integer as this object is less than, equal to,
	 * or greater than the specified object. 
	 * @param obj
	 */
	public int compareTo(Object obj) {
		if ( obj instanceof GenericPoolElement ) {
			// Elements sort by the time their object was set, oldest first.
			return Long.compare( startedAt, ( (GenericPoolElement ) obj ).startedAt );
		}
		else {
			// Comparing against any other type reports them as equal.
			return 0;
		}
	}
	
	/**
	 * Sets the theObject. This method also updates the start time
	 * @param obj
	 */
	public void setObject ( Object obj ) {
		theObject = obj;
		// Each call restarts the timestamp, so startedAt records the most recent assignment.
		startedAt = System.currentTimeMillis();
	}




}
