/*
 * Turns each event's rendered message, a comma-separated performance record, into a
 * PerformanceInfo and passes it to the PerformanceViewer given at construction; no layout is
 * needed and close has nothing to release.
 */
package com.velronia.commons.util.logging;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Writes the performance logs out to a special viewer. This viewer is used to diagnose problems and
 * help perform application analysis. 
 */
public class PerfViewerAppender extends AppenderSkeleton 
{
	
	PerformanceViewer myViewer;
	
	public PerfViewerAppender(PerformanceViewer aViewer) {
		myViewer = aViewer;
	}
	
	protected void append(LoggingEvent event) {
		myViewer.addRecord(parseRecord(event.getRenderedMessage()));
	}

	public void close() {
		
	}

	private PerformanceInfo parseRecord(String aRecord) 
	{
		String[] tempResult = new String[10];
		StringBuffer tempBuf = new StringBuffer(512);
		int curIndex = 0;
		
		// Fills at most ten trimmed fields, one per comma; later commas stay in the buffer, so the
		// text after the tenth comma, or after the last one if there are fewer, is left over as
		// the message, e.g. "ip,100,250,x,main,3,42,y,Foo,msg" gives field 8 "Foo" and message
		// "msg".
		for ( int i = 0; i < aRecord.length(); i++ ) {
			if ( (aRecord.charAt(i) == ',') && (curIndex < 10) ) {
				tempResult[curIndex] = tempBuf.toString().trim();
				curIndex++;
				tempBuf.setLength(0);
			} else {
				tempBuf.append(aRecord.charAt(i));
			}
		}
		
		// Create the object
		PerformanceInfo sentInfo = new PerformanceInfo(Integer.parseInt(tempResult[5]), Long.parseLong(tempResult[6]));
		// Field 8 is both class names and the leftover text both messages; fields 1, 2, 5 and 6
		// must be numbers or parsing throws NumberFormatException out of append.
		sentInfo.setEnterClassName(tempResult[8]);
		sentInfo.setEnterMessage(tempBuf.toString().trim());
		sentInfo.setExitClassName(tempResult[8]);
		sentInfo.setExitMessage(tempBuf.toString().trim());
		sentInfo.setSourceIP(tempResult[0]);
		sentInfo.setThreadName(tempResult[4]);
		sentInfo.setEnterTime(Long.parseLong(tempResult[1]));
		sentInfo.setExitTime(Long.parseLong(tempResult[2]));	
		
		return sentInfo;	
	}

	public boolean requiresLayout() {
		return false;
	}

}
