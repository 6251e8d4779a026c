package com.velronia.commons.util.logging;

import org.apache.log4j.Logger;

/**
 * The logger that CustomSocketAppender puts on every event it sends, so that all remote
 * records arrive under the one name "RemoteLogger".
 */
public class RemoteLogger extends Logger 
{

	/**
	 * Constructor
	 */
	public RemoteLogger() {
		// Fixed name, so every instance logs as RemoteLogger.
		super("RemoteLogger");
	}

}
