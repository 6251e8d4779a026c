package com.velronia.sljunction.logparser;

import java.util.Hashtable;

public class LogParserFactory {
    private Hashtable parsers = new Hashtable();
    
	private static LogParserFactory singleton = null;
	
	/**
	 * Lazy creation without synchronization, so concurrent first calls may build two factories.
	 */
	public static LogParserFactory getInstance() {
		if ( singleton == null ) {
			singleton = new LogParserFactory();
		}	    
		return singleton;
	}	
	
	/** 
	 * <code>getParser</code> returns the Log parser for the log. Currently this is always the
	 * PIX parser, which is created on first use and cached afterwards.
	 *
	 * @param data the data which needs to be parsed
	 * @return the parser instance
	 */	
	public LogParser getParser( String data ) {
		// Every input gets the same cached PIX parser; the data argument is not consulted.
		LogParser candidate = (LogParser) parsers.get("PIX");
		if ( candidate == null ) {
			candidate = new PixParser();
			parsers.put (  "PIX", candidate );
		}
		return candidate;
	}
}
