package com.velronia.commons.util.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Logging front end. Levels are log4j's level numbers (10000 DEBUG, 20000 INFO, 30000 WARN,
 * 40000 ERROR), and the logger is named by a String or by the class of the calling object.
 */
public class LoggingFW 
{

	/**
	 * Logs a message.
	 * @param level log4j level number
	 * @param caller logger name, or the object whose class names the logger
	 * @param message the message
	 */
	public static void log(int level, Object caller, String message) {
		log(level, caller, message, null);
	}

	/**
	 * Logs a message with a throwable.
	 * @param level log4j level number
	 * @param caller logger name, or the object whose class names the logger
	 * @param message the message
	 * @param t the throwable to log, may be null
	 */
	public static void log(int level, Object caller, String message, Throwable t) {
		// A null caller throws NullPointerException here.
		String name = (caller instanceof String) ? (String)caller : caller.getClass().getName();
		// Level.toLevel maps an unknown number to DEBUG. With a null t, only the message is
		// logged.
		Logger.getLogger(name).log(Level.toLevel(level), message, t);
	}

}
