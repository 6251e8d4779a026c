package com.velronia.commons.util.logging;

import java.net.InetAddress;

import org.apache.log4j.Logger;
import org.apache.log4j.net.SocketAppender;
import org.apache.log4j.spi.LoggingEvent;

public class CustomSocketAppender extends SocketAppender 
{

	/**
	 * Constructor
	 */
	public CustomSocketAppender(String host, int port) {
		super(host, port);
	}
	
	/**
	 * Constructor
	 * @param remoteHost
	 * @param port
	 */
	public CustomSocketAppender(InetAddress remoteHost, int port) {
		super(remoteHost, port);
	}
	
	/**
	 * Constructor
	 */
	public CustomSocketAppender() {
	}
	
	/**
	 * Replaces the event's logger with a RemoteLogger before sending the event to the socket.
	 * @param event - The logging event to send
	 */
	public void append(LoggingEvent event) {
		// A fresh logger per event puts every remote record under the RemoteLogger name.
		Logger newLogger = new RemoteLogger();
		// Only class name, level and message are copied; the throwable is passed as null, so stack
		// traces are not sent.
		LoggingEvent modifiedEvent = new LoggingEvent(event.fqnOfCategoryClass, newLogger, event.getLevel(), event.getMessage(), null);
		super.append(modifiedEvent);
	}
	
	
}
