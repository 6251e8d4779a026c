/*
 * Sends each event to the RemoteViewer as one string of level, formatted timestamp and message,
 * plus the logger name and numeric level; no layout is used.
 */
package com.velronia.commons.util.logging;

import com.velronia.commons.util.TGlob;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Forwards logging events to a RemoteViewer.
 */
public class RemoteLogAppender extends AppenderSkeleton 
{
	private RemoteViewer viewer;

	public RemoteLogAppender(RemoteViewer viewer) {
		this.viewer = viewer;
	}
	
	protected void append(LoggingEvent event) {
		// Any exception here is swallowed, so it does not leave append.
		try {
			viewer.receiveLogMessage(
					event.getLevel().toString() + ": " + TGlob.formatDate(event.timeStamp) 
					+ " - " + event.getMessage().toString(), event.getLoggerName(), event.getLevel().toInt());
		} catch ( Exception e ) { }
	}

	public void close() {
	}

	public boolean requiresLayout() {
		return false;
	}

}
