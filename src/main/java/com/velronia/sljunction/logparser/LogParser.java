package com.velronia.sljunction.logparser;

public interface LogParser {
		
	/**
	 * An individual log record is expected to contain the following string
	 * otherwise discard the log (how does the implementing class mark it for
	 * discard?)
	 */
	public String searchString();
    
    /**
     * Parse the incoming Log packet.
     * 
     * @param atLog
     */
	public void parse(String atLog);
	
    /**
     * Name under which a parser is identified, for example "PIX".
     */
    public String getName();
}
