package com.velronia.commons.util.logging;

/**
 * Holds the current value of a sequence.
 */
class SequenceValue 
{
	long value = 0;

	
	/**
	 * Gets the current value of the sequence
	 */
	long getValue() { return value; }
	
	/**
	 * Increments and returns the sequence value
	 */
	long incValue() { return ++value; }
	
}
