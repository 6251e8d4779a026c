package com.velronia.commons.util.logging;

import java.util.Hashtable;

/**
 *	Keeps named sequences of increasing values.
 */
public class Sequence 
{
	/**
	 * The methods below are synchronized, so each value is given out once.
	 */
	private static Hashtable allSequences = new Hashtable();
	
	/**
	 * Gets the latest value of the sequence
	 * @param sequenceName - String - 
	 * @return long
	 */
	public static synchronized long getCurVal(String sequenceName) {
		SequenceValue curVal = (SequenceValue)allSequences.get(sequenceName);
		if ( curVal == null ) {
			curVal = new SequenceValue();
			allSequences.put(sequenceName, curVal);
		}
		// An unknown name is created at 0, so the first current value is 0 and the first next
		// value is 1.
		return curVal.getValue();
	}
	
	/**
	 * Gets the next value of the sequence
	 * @param sequenceName - String - 
	 * @return long
	 */
	public static synchronized long getNextVal(String sequenceName) {
		SequenceValue curVal = (SequenceValue)allSequences.get(sequenceName);
		if ( curVal == null ) {
			curVal = new SequenceValue();
			allSequences.put(sequenceName, curVal);
		}
		return curVal.incValue();
	}
	
}
