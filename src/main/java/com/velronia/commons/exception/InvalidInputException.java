package com.velronia.commons.exception;

/**
 * Thrown when a value passed to a method is not in the form that the method accepts.
 */
public class InvalidInputException extends Exception 
{

	/**
	 * Constructor
	 * @param message describes the invalid input
	 */
	public InvalidInputException(String message) {
		// Only the message is kept; no cause is attached.
		super(message);
	}

}
