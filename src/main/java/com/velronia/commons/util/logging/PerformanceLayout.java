/*
 * Writes each event as the timestamp from the %d pattern, a separator, the message text and the
 * platform line separator, which is read once when the class loads.
 */
package com.velronia.commons.util.logging;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class PerformanceLayout extends PatternLayout {
	private static final String LINE_SEP = System.getProperty("line.separator");
	
	public PerformanceLayout() 
	{
		// With only %d, super.format yields just the date.
		super("%d");
	}
	
	public String format(LoggingEvent event) 
	{
		String result = super.format(event);
		if ( event.getMessage() instanceof PerformanceInfo ) {
			PerformanceInfo anInfo = (PerformanceInfo)event.getMessage();
			// Performance records get a tag and their own formatting; other events show their
			// message.
			return result + " - [PERFORMANCE] " + anInfo.format() + LINE_SEP;
		} else {
			return result + " - " + event.getRenderedMessage() + LINE_SEP;
		}
	}	
		
}
