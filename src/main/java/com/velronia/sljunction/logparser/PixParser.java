package com.velronia.sljunction.logparser;

import com.velronia.commons.util.regex.MatchingEngine;

import java.util.HashSet;

public class PixParser implements LogParser {
	private final String PIX_4_106023 = "%PIX-4-106023";
	private final String PIX_6_106015 = "%PIX-6-106015";		   // Denied TCP
	private final String PIX_6_106011 = "%PIX-6-106011";
	private final String PIX_6_302013 = "%PIX-6-302013";
	private final String PIX_6_302015 = "%PIX-6-302015";
	private final String PIX_3_313001 = "%PIX-3-313001"; // ICMP

	private HashSet handledMsgNumbers;
	
	public PixParser() {
		handledMsgNumbers = new HashSet(23);
		handledMsgNumbers.add ("302013");
		handledMsgNumbers.add ("302014");
		handledMsgNumbers.add ("302015");
		handledMsgNumbers.add ("302016");		
	}

	/**
	 * Creates a built or teardown record for the log.
	 *
	 * @param atLog the log to parse
	 * @return the record, or null if the log has no PIX message number
	 */
	public PixBuiltAndTeardownLogRecord createLogRecord(String atLog) {
		String pixMsgNumber = getMsgNo(atLog);
		// A valid number like "%PIX-6-302014" is exactly 13 characters, and substring(7) leaves
		// "302014".
		if (pixMsgNumber == null || pixMsgNumber.length() != 13 ) return null;
		boolean isTearDown = (pixMsgNumber.substring(7).equals("302014") || pixMsgNumber.substring(7).equals("302016") );
		PixBuiltAndTeardownLogRecord aRecord = new PixBuiltAndTeardownLogRecord(atLog, pixMsgNumber, isTearDown);
		
		return aRecord;
	}

	public String getMsgNo(String data) {
		if ( data == null || data.length() == 0 )  {
			return null;
		}
		// Pattern is "%PIX-", a severity digit 1 to 7, '-', and six digits, which totals 13
		// characters.
		String pixMsgNo = MatchingEngine.extract(data,"%PIX-[1-7]-[0-9]{6}");
		if ( pixMsgNo == null || pixMsgNo.length()  != 13 ) {
			return null;
		}
		return pixMsgNo;
	}

	/* 
	 * @see com.velronia.sljunction.logparser.LogParser#getName()
	 */
	public String getName() {
		return "PIX";
	}
	
	public boolean isHandled(String pixMsgNo) {
		if ( pixMsgNo == null || pixMsgNo.length() != 13 ) return false;		
		return handledMsgNumbers.contains(pixMsgNo.substring(7));
	}
	
	/* 
	 * @see com.velronia.sljunction.logparser.LogParser#parse(java.lang.String)
	 * 
	 */
	public void parse(String data) {
		String pixMsgNo = getMsgNo(data);
		if ( pixMsgNo == null) return;
		// Keep only the six-digit message number, which is the form stored in handledMsgNumbers.
		pixMsgNo = pixMsgNo.substring(7);
		
		// Only the built and teardown message numbers are handled
		if ( handledMsgNumbers.contains( pixMsgNo ) ) {
			// Extract just the PIX log portion. Ignore the IP, date stamp and other
			// stuff which comes prefixed to the actual PIX log
			int pos = data.indexOf("%PIX");
			PixLogManager.getInstance().addALog(data.substring(pos), pixMsgNo );
		}
	}
	
	/* 
	 * @see com.velronia.sljunction.logparser.LogParser#searchString()
	 */
	public String searchString() {
		return "%PIX";
	}	
}
